/*
 * Uploads and reads profile images for two kinds of users, CRM users and engage web users. Each
 * upload loads the user or fails with NOT_FOUND. It then builds a FileRequest from the old image
 * name, the new file, the configured storage path and file name format, the upload URL and the FTP
 * or SFTP settings, and passes it to Files.uploadImage. The returned name is stored on the user
 * and saved. Reads load the user and replace a non-empty image name with a full URL built by
 * getProfileImagePath, whose form depends on the SFTP flag.
 */
package com.dortedex.admin.service.api.impl;

import com.dortedex.admin.service.api.dto.FileRequest;
import com.dortedex.admin.service.api.utils.Files;
import com.dortedex.admin.service.api.utils.StopWatch;
import com.dortedex.admin.service.entity.CRMUser;
import com.dortedex.admin.service.entity.EngageUser;
import com.dortedex.admin.service.exception.ServiceException;
import com.dortedex.admin.service.repository.CRMUserRepository;
import com.dortedex.admin.service.repository.EngageUserRepository;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

@Service
@Transactional
public class UserServiceImpl implements UserService {

	@Autowired
	private CRMUserRepository crmUserRepository;
	
	@Autowired
	private EngageUserRepository engageUserRepository;
	
	@Value("${axis.ftp.upload.profile.image.realpath}")
	private String profileImageOpenUrl;
	
	@Value("${axis.ftp.upload.profile.image.path}")
	private String profileImageBasePath;
	
	/**
	 * Chooses the transfer mode passed to Files.uploadImage and also the URL form built by
	 * getProfileImagePath.
	 */
	@Value("${issftp}")
	private boolean isSftp;

	@Value("${axis.ftp.upload.user}")
	private String user;

	@Value("${axis.ftp.upload.password}")
	private String password;

	@Value("${axis.ftp.upload.host}")
	private String host;

	@Value("${axis.ftp.upload.knownhosts}")
	private String knownHosts;
	
	@Value("${file.name.format}")
	private String fileNameFormat;
	
	@Value("${file_upload_url}")
	private String apiUrl;
	
	/**
	 * Static flag shared by all instances and copied into each FileRequest; it defaults to false.
	 */
	static boolean isTestCase = false;
	
	@Override
	public String uploadProfileImage(String userName, MultipartFile profileImage) {
		StopWatch stopWatch = StopWatch.newStopWatch(String.format("uploadProfileImageForDeviceUser(%s)", userName));
		stopWatch.start(String.format("getDeviceUser(%s)", userName));
		
		// An unknown user fails with NOT_FOUND before any file is sent.
		CRMUser crmUser = crmUserRepository.findById(userName)
				.orElseThrow(() -> new ServiceException("User does not exist.", HttpStatus.NOT_FOUND));
		
		stopWatch.stop();
		stopWatch.start(String.format("uploadImage"));
		
		final FileRequest request = FileRequest.builder()
									.oldImageName(crmUser.getProfileImage())
									.userName(userName)
									.moduleImage(profileImage)
									.imagePathToStore(profileImageBasePath)
									.fileNameFormat(fileNameFormat)
									.isTestCase(isTestCase)
									.apiUrl(apiUrl)
									.ftpUser(user)
									.ftpPassword(password)
									.host(host)
									.knownHosts(knownHosts)
									.isSftp(isSftp)
									.build();
		
		// The returned name, not the original file name, is what gets stored on the user.
		String uploadedImageName = Files.uploadImage(request);
		crmUser.setProfileImage(uploadedImageName);
		crmUser.setUpdatedBy(userName);
		
		stopWatch.stop();
		stopWatch.prettyPrint();
		
		// Returns the full image URL built from the saved name, not the bare name.
		return getProfileImagePath(crmUserRepository.save(crmUser).getProfileImage());
	}
	
	
	@Transactional(readOnly = true) 
	@Override
	public CRMUser getProfile(String userName) {
		StopWatch stopWatch = StopWatch.newStopWatch(String.format("getProfileForDeviceUser(%s)", userName));
		stopWatch.start(String.format("getDeviceUser(%s)", userName));
		
		CRMUser crmUser = crmUserRepository.findById(userName)
				.orElseThrow(() -> new ServiceException("User does not exist.", HttpStatus.NOT_FOUND));
		stopWatch.stop();
		// StringUtils.isEmpty treats both null and empty as no image, so those profiles keep the
		// raw value.
		if(!StringUtils.isEmpty(crmUser.getProfileImage())) {
			crmUser.setProfileImage(getProfileImagePath(crmUser.getProfileImage()));
		}
		stopWatch.prettyPrint();
		return crmUser;
	}

	@Override
	public String uploadProfileImageForWeb(String userName, MultipartFile profileImage) {
		StopWatch stopWatch = StopWatch.newStopWatch(String.format("uploadProfileImageForWebUser(%s)", userName));
		stopWatch.start(String.format("getWebUser(%s)", userName));
		
		EngageUser engageUser = engageUserRepository.findById(userName)
				.orElseThrow(() -> new ServiceException("User does not exist.", HttpStatus.NOT_FOUND));
		
		stopWatch.stop();
		stopWatch.start(String.format("uploadImage"));
		
		final FileRequest request = FileRequest.builder()
									.oldImageName(engageUser.getProfileImage())
									.userName(userName)
									.moduleImage(profileImage)
									.imagePathToStore(profileImageBasePath)
									.fileNameFormat(fileNameFormat)
									.isTestCase(isTestCase)
									.apiUrl(apiUrl)
									.ftpUser(user)
									.ftpPassword(password)
									.host(host)
									.knownHosts(knownHosts)
									.isSftp(isSftp)
									.build();
		
		String uploadedImageName = Files.uploadImage(request);
		engageUser.setProfileImage(uploadedImageName);
		engageUser.setUpdatedBy(userName);
		
		stopWatch.stop();
		stopWatch.prettyPrint();
		
		// Same as the CRM path, but the name is saved on the engage user record.
		return getProfileImagePath(engageUserRepository.save(engageUser).getProfileImage());
	}


	@Override
	@Transactional(readOnly = true)
	public EngageUser getProfileForWeb(String userName) {
		StopWatch stopWatch = StopWatch.newStopWatch(String.format("getProfileForWebUser(%s)", userName));
		stopWatch.start(String.format("getWebUser(%s)", userName));
		
		EngageUser engageUser = engageUserRepository.findById(userName)
				.orElseThrow(() -> new ServiceException("User does not exist.", HttpStatus.NOT_FOUND));
		stopWatch.stop();
		// The loaded entity's field is overwritten with the URL, so the returned object carries a
		// URL rather than the stored name.
		if(!StringUtils.isEmpty(engageUser.getProfileImage())) {
			engageUser.setProfileImage(getProfileImagePath(engageUser.getProfileImage()));
		}
		stopWatch.prettyPrint();
		return engageUser;
	}
	
	/**
	 * Plain concatenation with no separator added, so configured values must end with any needed
	 * slash; e.g. apiUrl "A/", base path "p/" and name "x.png" give "A/p/x.png" when SFTP is off.
	 */
	private String getProfileImagePath(final String imageName) {
		if(!isSftp) {
			return apiUrl+profileImageBasePath+imageName;
		}
		return this.profileImageOpenUrl + imageName;
	}
}
