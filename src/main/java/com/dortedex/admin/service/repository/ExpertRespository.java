/*
 * Data access for experts keyed by name. It provides per-creator and global paged lists and
 * searches into GenericExpert rows, flag updates through JPQL, and count-based existence and
 * disabled checks against the string is_deleted column.
 */
package com.dortedex.admin.service.repository;

import com.dortedex.admin.service.entity.Expert;
import com.dortedex.admin.service.projection.GenericExpert;

import java.sql.Timestamp;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface ExpertRespository extends JpaRepository<Expert, String> {

	/**
	 * Derived query that returns only experts whose createdBy equals userName, with a derived
	 * count.
	 */
	Page<GenericExpert> findByCreatedBy(Pageable page, String userName);

	/**
	 * Lists every expert regardless of creator or deletion flag; the aliases match the
	 * GenericExpert getters.
	 */
	@Query(value = "SELECT name as name, first_name as firstName, last_name as lastName, mobile_no as mobileNumber, email as email, is_deleted as isDeleted from neo_engagepro_expert", countQuery = "SELECT count(*) from neo_engagepro_expert", nativeQuery = true)
	Page<GenericExpert> findAllBy(Pageable page);

	/**
	 * And binds before Or, giving three creator-plus-match branches. Example: (page, u, ab, u, ab,
	 * u, ab) finds u's experts whose name, firstName or lastName contains ab.
	 */
	Page<GenericExpert> findAllByCreatedByAndNameContainingOrCreatedByAndFirstNameContainingOrCreatedByAndLastNameContaining(
			Pageable page, String userName, String name, String userName1, String name2, String userName2,
			String name3);
	
	/**
	 * Global search across all creators. The one :name is wrapped in % for each LIKE, and the
	 * count query repeats the WHERE.
	 */
	@Query(value = "SELECT name as name, first_name as firstName, last_name as lastName, mobile_no as mobileNumber, email as email, is_deleted as isDeleted FROM neo_engagepro_expert WHERE first_name like %:name% or name like %:name% or last_name like %:name%", countQuery = "SELECT count(*) FROM neo_engagepro_expert WHERE first_name like %:name% or name like %:name% or last_name like %:name%", nativeQuery = true)
	Page<GenericExpert> findAllExpertsByNameContaining(Pageable page, @Param("name") String name);
	
	/**
	 * Sets the flag to the given value, so one call can disable or restore an expert.
	 */
	@Modifying
	@Query(value = "UPDATE Expert e SET e.isDeleted = :isDeleted, e.updatedBy = :user, e.updatedOn = :timeStamp WHERE e.name = :id", nativeQuery = false)
	public void updateIsDeleted(String id, boolean isDeleted, String user, Timestamp timeStamp);
	
	@Modifying
	@Query(value = "UPDATE Expert e SET e.isDeleted = 'true', e.updatedBy = :user, e.updatedOn = :timeStamp WHERE e.name = :id", nativeQuery = false)
	public void softDeleteById(String id, String user, Timestamp timeStamp);
	
	/**
	 * Zero means no expert has that name, whatever its creator or flag.
	 */
	@Query(value = "SELECT count(*) FROM neo_engagepro_expert WHERE name = :name", nativeQuery = true)
	int countIfExist(@Param("name") String name);
	
	@Query(value = "SELECT count(*) FROM neo_engagepro_expert WHERE name = :name and is_deleted = 'true'", nativeQuery = true)
	int isExpertDisabled(@Param("name") String name);
	
	boolean existsByNameAndCreatedBy(String name, String createdBy);

}
