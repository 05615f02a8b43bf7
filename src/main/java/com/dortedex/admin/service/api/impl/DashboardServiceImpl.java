/*
 * Returns dashboard figures by picking one of three repository queries based on the caller's role.
 * The super-admin query takes no user or client. The admin and SPOC queries are scoped by user
 * name and client id.
 */
package com.dortedex.admin.service.api.impl;

import com.dortedex.admin.service.api.utils.Role;
import com.dortedex.admin.service.exception.ServiceException;
import com.dortedex.admin.service.projection.DashboardContent;
import com.dortedex.admin.service.repository.DashboardRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DashboardServiceImpl implements DashboardService {

    @Autowired
    private DashboardRepository dashboardRepository;

    @Override
    public DashboardContent getContent(String username, String clientId, String userRole) {
        // Switching on a null role throws NullPointerException before any case is tried.
        switch (userRole) {
            case Role.SUPER_ADMIN:
                return dashboardRepository.getDashboardForSuperAdmin();
            case Role.ADMIN:
                return dashboardRepository.getDashboardForAdmin(username, clientId);
            case Role.SPOC:
                return dashboardRepository.getDashboardForSpocAdmin(username, clientId);
            // Any other role string is refused with a 403 through ServiceException, including one
            // that differs only in letter case, because string cases match exactly.
            default:
                throw new ServiceException("Invalid access!", HttpStatus.FORBIDDEN);
        }
    }
}
