/*
 * Starts the Spring Boot admin service, limiting component scanning to the admin service package,
 * entity scanning to its entity package and JPA repositories to its repository package, with
 * transaction management, the discovery client and @EnableIpBlocker switched on.
 */
package com.dortedex.admin.service;

import com.dortedex.ip.blocker.EnableIpBlocker;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.cloud.client.discovery.EnableDiscoveryClient;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * Bootstrapping the Admin service application.
 * 
 */
@SpringBootApplication(
		scanBasePackages = {
				"com.dortedex.admin.service"
						})
@EntityScan(basePackages = {
		"com.dortedex.admin.service.entity"
				})
@EnableJpaRepositories(basePackages = {
		"com.dortedex.admin.service.repository"
				})
@EnableTransactionManagement
@EnableDiscoveryClient
@EnableIpBlocker
public class EngageProAdminServiceApplication {
	// Hands this class and the command-line arguments to SpringApplication.run, which builds the
	// context from the annotations above.
	public static void main(String[] args) {
		SpringApplication.run(EngageProAdminServiceApplication.class, args);
	}
}
