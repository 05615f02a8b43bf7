/*
 * Contract for reading profiles and uploading profile images for CRM users and for engage web
 * users.
 */
package com.dortedex.admin.service.api.impl;

import com.dortedex.admin.service.entity.CRMUser;
import com.dortedex.admin.service.entity.EngageUser;

import org.springframework.web.multipart.MultipartFile;

public interface UserService {

	public String uploadProfileImage(String userName, MultipartFile profileImage);

	public CRMUser getProfile(String userName);
	
	public String uploadProfileImageForWeb(String userName, MultipartFile profileImage);
	
	public EngageUser getProfileForWeb(String userName);

}
