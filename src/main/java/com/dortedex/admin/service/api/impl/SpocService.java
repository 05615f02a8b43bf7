/*
 * Declares SPOC operations that mirror the expert service: role-based paged listing and name
 * search of engage users, and lookup of a user's role and CRM record. It also declares existence
 * and disabled checks across engage users, SPOCs and CRM users, plus soft delete, re-enable,
 * fetch, save and update.
 */
package com.dortedex.admin.service.api.impl;

import com.dortedex.admin.service.api.dto.UpdateSpocRequestDto;
import com.dortedex.admin.service.entity.CRMUser;
import com.dortedex.admin.service.entity.EngageUser;

import java.util.List;

public interface SpocService {

	List<EngageUser> getSpocs(int pageNo, String userRole);

	List<EngageUser> searchSpocByName(int pageNo, String name, String userRole);

	String getUserRole(String userName);

	CRMUser getCrmUser(String userName);

	boolean isEngageUserExist(String userName);

	boolean isSpocExist(String userName);

	boolean isSpocExistForSuperAdmin(String userName);

	boolean isSpocDisabled(String userName);

	boolean isEngageUserDisabled(String userName);

	boolean isCRMUserExist(String userName);

	void deleteSpoc(String id, String userName);

	void enableSpoc(String id, boolean isDeleted, String userName);

	EngageUser getSpoc(String userName);

	String saveSpoc(EngageUser user, String userName);

	/**
	 * Unlike saveSpoc, an update also receives the request DTO along with the user and the acting
	 * user name.
	 */
	String updateSpoc(EngageUser user, String userName, UpdateSpocRequestDto requestDto);

}
