package com.dortedex.admin.service.api.impl;

import com.dortedex.admin.service.entity.Expert;

import java.util.List;

/**
 * Expert operations. Most of them take the acting user name, and the listings also take that
 * user's role.
 */
public interface ExpertService {

    List<Expert> getExperts(int pageNo, String userRole, String userName);

    List<Expert> searchExpertByName(int pageNo, String name, String userRole, String userName);

    boolean isExpertExist(String id);

    boolean isExpertExistForUser(String id, String userName);

    boolean isExpertExistForSuperAdmin(String userName);

    boolean isExpertDisabled(String id);

    void deleteExpert(String id, String userName);

    void enableExpert(String expertId, boolean isDeleted, String userName);

    Expert getExpert(String id);

    String saveExpert(Expert expert, String userId);

    String updateExpert(Expert expert, String userId);

}
