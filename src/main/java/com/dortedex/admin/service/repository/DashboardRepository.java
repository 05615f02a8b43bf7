/*
 * Dashboard reads, one per role. Each runs a DashboardQueries native query and maps its single row
 * to DashboardContent by column alias. Because it extends EngageUserRepository, it is also an
 * EngageUser repository with all of those methods.
 */
package com.dortedex.admin.service.repository;

import com.dortedex.admin.service.projection.DashboardContent;

import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface DashboardRepository extends EngageUserRepository {

	@Query(value = DashboardQueries.DASHBOARD_CONTENT_FOR_SUPER_ADMIN, nativeQuery = true)
	DashboardContent getDashboardForSuperAdmin();

	@Query(value = DashboardQueries.DASHBOARD_CONTENT_FOR_ADMIN, nativeQuery = true)
	DashboardContent getDashboardForAdmin(@Param("userName") String userName, @Param("clientId") String clientId);

	@Query(value = DashboardQueries.DASHBOARD_CONTENT_FOR_SPOC_ADMIN, nativeQuery = true)
	DashboardContent getDashboardForSpocAdmin(@Param("userName") String userName, @Param("clientId") String clientId);
}
