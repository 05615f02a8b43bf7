/*
 * Declares admin-user operations: paged listing and name search, an existence check by user name,
 * and setting an admin's deleted flag.
 */
package com.dortedex.admin.service.api.impl;

import com.dortedex.admin.service.entity.EngageUser;

import java.util.List;

public interface AdminService {

    List<EngageUser> getAdmins(int pageNo);

    List<EngageUser> searchAdminByName(int pageNo, String name);

    boolean isAdminExistForSuperAdmin(String userName);

    void enableAdmin(String id, boolean isDeleted, String userName);
}
