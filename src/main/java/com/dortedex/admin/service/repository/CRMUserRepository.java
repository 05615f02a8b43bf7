/*
 * Spring Data repository that gives standard CRUD and paging for CRMUser entities keyed by a
 * String id.
 */
package com.dortedex.admin.service.repository;

import com.dortedex.admin.service.entity.CRMUser;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CRMUserRepository extends JpaRepository<CRMUser, String> {

}
