/*
 * Data access for engage users linked to roles through the user-role join table. It covers paged
 * listing and name search into GenericProjection rows, counts that test role membership and the
 * string is_deleted flag, soft deletion by updating that flag, and native lookups and deletes over
 * the announcement mapping tables. The lookups climb a location hierarchy from category to branch,
 * cluster, circle and region, and each returns distinct ids for the next level. The @Modifying
 * methods declare no transaction here, so callers must supply one.
 */
package com.dortedex.admin.service.repository;

import com.dortedex.admin.service.entity.EngageUser;
import com.dortedex.admin.service.projection.GenericProjection;

import java.sql.Timestamp;
import java.util.List;
import java.util.Optional;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface EngageUserRepository extends JpaRepository<EngageUser, String> {

	/**
	 * Derived query that follows the engageRole association to roleName. Spring Data finds the
	 * Pageable by its type, so its leading position works, and it also derives the count used for
	 * the page total.
	 */
	Page<GenericProjection> findByEngageRoleRoleName(Pageable page, String role);

	/**
	 * Native form of the role lookup. The column aliases must match the GenericProjection getters,
	 * and countQuery gives the Page its total instead of leaving Spring Data to derive one from
	 * native SQL.
	 */
	@Query(value = "Select u.user_name as userName, u.first_name as firstName, u.last_name as lastName, u.is_deleted as isDeleted from neo_engagepro_engage_user u inner join neo_engagepro_enagage_user_role r on u.user_name = r.user_name where r.role_name = :role", countQuery = "select count(*) from neo_engagepro_engage_user u inner join neo_engagepro_enagage_user_role r on u.user_name = r.user_name where r.role_name = :role", nativeQuery = true)
	Page<GenericProjection> findAllByEngageRoleRoleName(@Param("role") String role, Pageable page);

	/**
	 * And binds tighter than Or, so this reads as three branches, each pairing the role with one
	 * name match; the role is passed three times. Example: E_ADMIN with jo for every name finds
	 * that role's users whose userName, firstName or lastName contains jo.
	 */
	Page<GenericProjection> findByEngageRoleRoleNameAndUserNameContainingOrEngageRoleRoleNameAndFirstNameContainingOrEngageRoleRoleNameAndLastNameContaining(
			Pageable page, String role, String userName, String role1, String firstName, String role2, String lastName);

	/**
	 * A single :name feeds all three LIKE tests and is wrapped in % by Spring Data. The
	 * parentheses keep the role filter on every branch, and the count query repeats the same WHERE
	 * so page totals match the content.
	 */
	@Query(value = "Select u.user_name as userName, u.first_name as firstName, u.last_name as lastName, u.is_deleted as isDeleted from neo_engagepro_engage_user u inner join neo_engagepro_enagage_user_role r on u.user_name = r.user_name where r.role_name = :role and (u.user_name like %:name% or u.first_name like %:name% or u.last_name like %:name%)", countQuery = "select count(*) from neo_engagepro_engage_user u inner join neo_engagepro_enagage_user_role r on u.user_name = r.user_name where r.role_name = :role and (u.user_name like %:name% or u.first_name like %:name% or u.last_name like %:name%)", nativeQuery = true)
	Page<GenericProjection> findAllByNameContainingAndRole(@Param("name") String name, @Param("role") String role,
			Pageable page);

	/**
	 * Derived existence check through the role association.
	 */
	public boolean existsByUserNameAndEngageRoleRoleName(String userName, String roleName);

	/**
	 * Returns the number of matching user-role rows; any value above zero means the user holds
	 * that role.
	 */
	@Query(value = "SELECT count(*) FROM neo_engagepro_engage_user u inner join neo_engagepro_enagage_user_role r on u.user_name = r.user_name WHERE u.user_name = :userName and r.role_name = :role", nativeQuery = true)
	int countIfExist(@Param("userName") String userName, @Param("role") String role);
	
	/**
	 * Nonzero only when the user holds the role and is_deleted is the string 'true'; a user
	 * without the role gives zero.
	 */
	@Query(value = "SELECT count(*) FROM neo_engagepro_engage_user u inner join neo_engagepro_enagage_user_role r on u.user_name = r.user_name WHERE u.user_name = :userName and r.role_name = :role and u.is_deleted = 'true'", nativeQuery = true)
	int isSpocDisabled(@Param("userName") String userName, @Param("role") String role);
	
	/**
	 * Role-independent variant: nonzero when the user row exists with is_deleted equal to 'true'.
	 */
	@Query(value = "SELECT count(*) FROM neo_engagepro_engage_user WHERE user_name = :userName and is_deleted = 'true'", nativeQuery = true)
	int isEngageUserDisabled(@Param("userName") String userName);
	
	@Modifying
	@Query(value = "UPDATE EngageUser u SET u.isDeleted = 'true', u.updatedBy = :user, u.updatedOn = :timestamp WHERE u.userName = :id", nativeQuery = false)
	public void softDelete(String id, String user, Timestamp timestamp);
	
	/**
	 * Same update with the flag supplied, so one call can disable or re-enable a user while
	 * stamping updatedBy and updatedOn.
	 */
	@Modifying
	@Query(value = "UPDATE EngageUser u SET u.isDeleted = :isDeleted, u.updatedBy = :user, u.updatedOn = :timestamp WHERE u.userName = :id", nativeQuery = false)
	public void updateIsDeleted(String id, boolean isDeleted, String user, Timestamp timestamp);
	
	/**
	 * Empty when the user does not exist or lacks that role.
	 */
	public Optional<EngageUser> findByUserNameAndEngageRoleRoleName(String userName, String roleName);
	
	
	/**
	 * Every announcement the user created, deleted or not; the list fits the announcementIds
	 * parameters of the removals below.
	 */
	@Query(value = "SELECT id from neo_engagepro_announcement where created_by = :userName", nativeQuery = true)
	public List<Long> findAnnouncementIdsForSpoc(@Param("userName") String spocId);
	
	/**
	 * Deletes only rows that pair a listed announcement with a listed category, so other
	 * announcements keep their mappings to those categories.
	 */
	@Modifying
	@Query(value ="DELETE from neo_engagepro_announcement_category where announcement_id IN :announcementIds and category_id IN :categoryIds", nativeQuery = true)
	public void removeAnnouncementCategoryMappingForSpoc(@Param("announcementIds") List<Long> announcementIds, @Param("categoryIds") List<Long> categoryIds);
	
	/**
	 * Same pairing rule, applied to channel mappings.
	 */
	@Modifying
	@Query(value ="DELETE from neo_engagepro_announcement_channel where announcement_id IN :announcementIds and channel_id IN :channelIds", nativeQuery = true)
	public void removeAnnouncementChannelMappingForSpoc(@Param("announcementIds") List<Long> announcementIds, @Param("channelIds") List<Long> channelIds);
	
	/**
	 * Same pairing rule for role mappings; roles are matched by Long id here, not by name.
	 */
	@Modifying
	@Query(value ="DELETE from neo_engagepro_announcement_role where announcement_id IN :announcementIds and role_id IN :roleIds", nativeQuery = true)
	public void removeAnnouncementRoleMappingForSpoc(@Param("announcementIds") List<Long> announcementIds, @Param("roleIds") List<Long> roleIds);
	
	/**
	 * First step of the hierarchy: the distinct branches linked to any given category.
	 */
	@Query(value = "SELECT distinct branch_id from neo_engagepro_branch_category where category_id in (:categoryIds)", nativeQuery = true)
	public List<Long> findBranchIdsForCategories(@Param("categoryIds") List<Long> categoryIds);
	
	@Query(value = "SELECT distinct branch_id from neo_engagepro_announcement_branch where announcement_id in (:announcementIds)", nativeQuery = true)
	public List<Long> findBranchIdsForAnnouncements(@Param("announcementIds") List<Long> announcementIds);
	
	/**
	 * Removes a branch mapping only when both its ids are listed.
	 */
	@Modifying
	@Query(value = "DELETE from neo_engagepro_announcement_branch where announcement_id IN :announcementIds and branch_id IN :branchIds", nativeQuery = true)
	public void removeAnnouncementBranchMappingForSpoc(@Param("announcementIds") List<Long> announcementIds, @Param("branchIds") List<Long> branchIds);
	
	/**
	 * One level up: the distinct clusters of the given branches.
	 */
	@Query(value = "SELECT distinct cluster_id from neo_engagepro_branch where id in (:branchIds)", nativeQuery = true)
	public List<Long> findClusterIdsForBranches(@Param("branchIds") List<Long> branchIds);
	
	@Query(value = "SELECT distinct cluster_id from neo_engagepro_announcement_cluster where announcement_id in (:announcementIds)", nativeQuery = true)
	public List<Long> findClusterIdsForAnnouncements(@Param("announcementIds") List<Long> announcementIds);
	
	@Modifying
	@Query(value = "DELETE from neo_engagepro_announcement_cluster where announcement_id IN :announcementIds and cluster_id IN :clusterIds", nativeQuery = true)
	public void removeAnnouncementClusterMappingForSpoc(@Param("announcementIds") List<Long> announcementIds, @Param("clusterIds") List<Long> clusterIds);
	
	/**
	 * Next level: the distinct circles of the given clusters.
	 */
	@Query(value = "SELECT distinct circle_id from neo_engagepro_cluster where id in (:clusterIds)", nativeQuery = true)
	public List<Long> findCircleIdsForClusters(@Param("clusterIds") List<Long> clusterIds);
	
	@Query(value = "SELECT distinct circle_id from neo_engagepro_announcement_circle where announcement_id in (:announcementIds)", nativeQuery = true)
	public List<Long> findCircleIdsForAnnouncements(@Param("announcementIds") List<Long> announcementIds);
	
	@Modifying
	@Query(value = "DELETE from neo_engagepro_announcement_circle where announcement_id IN :announcementIds and circle_id IN :circleIds", nativeQuery = true)
	public void removeAnnouncementCircleMappingForSpoc(@Param("announcementIds") List<Long> announcementIds, @Param("circleIds") List<Long> circleIds);

	/**
	 * Top level: the distinct regions of the given circles.
	 */
	@Query(value = "SELECT distinct region_id from neo_engagepro_circle where id in (:circleIds)", nativeQuery = true)
	public List<Long> findRegionIdsForCircles(@Param("circleIds") List<Long> circleIds);
	
	@Query(value = "SELECT distinct region_id from neo_engagepro_announcement_region where announcement_id in (:announcementIds)", nativeQuery = true)
	public List<Long> findRegionIdsForAnnouncements(@Param("announcementIds") List<Long> announcementIds);
	
	@Modifying
	@Query(value = "DELETE from neo_engagepro_announcement_region where announcement_id IN :announcementIds and region_id IN :regionIds", nativeQuery = true)
	public void removeAnnouncementRegionMappingForSpoc(@Param("announcementIds") List<Long> announcementIds, @Param("regionIds") List<Long> regionIds);
	
	
}
