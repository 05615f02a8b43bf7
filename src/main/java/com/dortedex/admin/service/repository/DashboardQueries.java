/*
 * Native SQL for the three dashboard repository methods, one query per role level. Each query
 * cross-joins COUNT subqueries that return one row each, so the result is a single row whose
 * column aliases match the DashboardContent getters. A query that mentions :userName and :clientId
 * needs both bound.
 */
package com.dortedex.admin.service.repository;

public interface DashboardQueries {
	
	/**
	 * Counts every expert, product and module with no deletion filter, and the users holding
	 * E_SPOC_ADMIN or E_ADMIN through the role join. It returns no announcementCount or taskCount
	 * column and takes no parameters.
	 */
	public static final String DASHBOARD_CONTENT_FOR_SUPER_ADMIN = "SELECT * FROM (SELECT COUNT(name) as expertCount FROM neo_engagepro_expert) as expert "
			+ ",(SELECT COUNT(id) as productCount FROM neo_engagepro_product product) as product "
			+ ",(SELECT COUNT(spoc.user_name) as spocCount FROM neo_engagepro_engage_user spoc INNER JOIN neo_engagepro_enagage_user_role spocrole on spoc.user_name = spocrole.user_name where spocrole.role_name = 'E_SPOC_ADMIN') as spocadmin"
			+ ",(SELECT COUNT(admin.user_name) as adminCount FROM neo_engagepro_engage_user admin INNER JOIN neo_engagepro_enagage_user_role adminrole on admin.user_name = adminrole.user_name where adminrole.role_name = 'E_ADMIN') as admin"
			+ ",(SELECT COUNT(id) as moduleCount FROM neo_engagepro_module) as module";

	/**
	 * Expert and task counts are limited to rows the user created, and tasks also to user_type
	 * equal to :clientId. The announcement, spoc, module and product counts filter only on
	 * is_deleted.
	 */
	public static final String DASHBOARD_CONTENT_FOR_ADMIN = "SELECT * FROM (SELECT COUNT(id) as announcementCount FROM neo_engagepro_announcement where is_deleted = 'FALSE') as announcement "
			+ ",(SELECT COUNT(spoc.user_name) as spocCount FROM neo_engagepro_engage_user spoc INNER JOIN neo_engagepro_enagage_user_role spocrole on spoc.user_name = spocrole.user_name where spoc.is_deleted = 'false' and spocrole.role_name = 'E_SPOC_ADMIN') as spocadmin "
			+ ",(SELECT COUNT(name) as expertCount FROM neo_engagepro_expert where is_deleted = 'false' and created_by = :userName) as expert"
			+ ",(SELECT COUNT(id) as moduleCount FROM neo_engagepro_module where is_deleted = 'false') as module"
			+ ",(SELECT COUNT(id) as productCount FROM neo_engagepro_product where is_deleted = 'false') as product"
			+ ",(SELECT COUNT(id) as taskCount FROM neo_engagepro_task where is_deleted = 'false' and created_by = :userName and user_type = :clientId) as task";

	/**
	 * Every count is scoped to the caller: announcements, experts and tasks by created_by, and
	 * products through the product-spoc join where the spoc is :userName. It returns no spoc,
	 * admin or module column.
	 */
	public static final String DASHBOARD_CONTENT_FOR_SPOC_ADMIN = "SELECT * FROM (SELECT COUNT(id) as announcementCount FROM neo_engagepro_announcement where is_deleted = 'false' AND created_by = :userName) as announcement "
			+ ",(SELECT COUNT(name) as expertCount FROM neo_engagepro_expert where is_deleted = 'false' and created_by = :userName) as expert "
			+ ",(SELECT COUNT(id) as productCount FROM neo_engagepro_product product INNER JOIN neo_engagepro_product_spoc spoc on product.id = spoc.product_id where product.is_deleted = 'false' and spoc.user_name = :userName) as product "
			+ ",(SELECT COUNT(id) as taskCount FROM neo_engagepro_task where is_deleted = 'false' and created_by = :userName and user_type = :clientId) as task";

}
