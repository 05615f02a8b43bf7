/*
 * Projection of one dashboard row; each getter reads the count column with the matching alias.
 */
package com.dortedex.admin.service.projection;

public interface DashboardContent {
	
	public Integer getAnnouncementCount();
	public Integer getSpocCount();
	public Integer getAdminCount();
	public Integer getProductCount();
	public Integer getModuleCount();
	public Integer getTaskCount();
	public Integer getExpertCount();
}
