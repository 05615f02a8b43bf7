/*
 * Declares fetching dashboard content for a user, chosen by that user's role.
 */
package com.dortedex.admin.service.api.impl;

import com.dortedex.admin.service.projection.DashboardContent;

public interface DashboardService {

    DashboardContent getContent(String username, String clientId, String userRole);

}
