/*
 * Stores and removes uploaded images on a remote file host, either through multipart and JSON
 * calls over HTTP or through SFTP. uploadImage is the entry point. It builds the target path from
 * a FileRequest, then either upload writes a new image, or replace writes the new image and
 * deletes the old one. Both pick the transport from the request's sftp flag. The SFTP helpers open
 * a fresh session and channel through establishConnection on every call and close both when done.
 * All HTTP calls share one static RestTemplate, and failures come back as FileException or
 * ServiceException with status 500.
 */
package com.dortedex.admin.service.api.utils;

import com.dortedex.admin.service.api.dto.FileDeleteDto;
import com.dortedex.admin.service.api.dto.FileRequest;
import com.dortedex.admin.service.exception.FileException;
import com.dortedex.admin.service.exception.ServiceException;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.time.Instant;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestClientResponseException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.multipart.MultipartFile;

public class Files {
	private static final Logger log = LoggerFactory.getLogger(Files.class);
	/**
	 * Host key checking is strict, so the connection fails unless the host's key is already listed
	 * in the knownHosts file passed to establishConnection.
	 */
	private static final String CONFIG_KEY = "StrictHostKeyChecking";
	private static final String CONFIG_VALUE = "yes";
	private static final String CHANNEL_TYPE = "sftp";

	private static RestTemplate restTemplate = new RestTemplate();
	/**
	 * Sent as the type field with every upload and delete request.
	 */
	private static final String TYPE = "file";

	public static void uploadFile(MultipartFile imageToUpload, String path, String url) {
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.MULTIPART_FORM_DATA);

			MultiValueMap<String, Object> map = new LinkedMultiValueMap<String, Object>();
			// The stream is wrapped with the original name and size so the multipart part carries
			// a filename and length, which a plain stream would not.
			map.add("file", new MultipartInputStreamFileResource(imageToUpload.getInputStream(),
					imageToUpload.getOriginalFilename(), imageToUpload.getSize()));
			map.add("path", path);
			map.add("type", TYPE);

			HttpEntity<MultiValueMap<String, Object>> request = new HttpEntity<MultiValueMap<String, Object>>(map,
					headers);

			restTemplate.postForEntity(url, request, String.class);
		} catch (RestClientResponseException ex) {
			log.error("Image upload failed: {}", ex.getResponseBodyAsString());
			throw new FileException("Image upload failed.", HttpStatus.INTERNAL_SERVER_ERROR);
		} catch (Exception ex) {
			log.error("Image upload failed", ex);
			throw new FileException("Image upload failed.", HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}
	
	public static void deleteFile(String path, String url) {
		try {
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.APPLICATION_JSON);

			FileDeleteDto requestDto = FileDeleteDto.builder().path(path).type(TYPE).build();

			HttpEntity<FileDeleteDto> request = new HttpEntity<FileDeleteDto>(requestDto, headers);

			// This sends DELETE with a JSON body; exchange is used because RestTemplate's plain
			// delete method takes no request entity.
			restTemplate.exchange(url, HttpMethod.DELETE, request, Void.class);
		} catch (RestClientResponseException ex) {
			log.error("Image upload failed: {}", ex.getResponseBodyAsString());
			throw new FileException("Image upload failed.", HttpStatus.INTERNAL_SERVER_ERROR);
		} catch (Exception ex) {
			log.error("Image delete failed", ex);
			throw new FileException("Image delete failed.", HttpStatus.INTERNAL_SERVER_ERROR);
		}
	}

	public static void uploadFileSftp(MultipartFile imageToUpload, String path, String user, String pass, String host,
			String knownHosts) throws SftpException, IOException, JSchException {
		ChannelSftp sftpChannel = establishConnection(user, pass, host, knownHosts);

		// Try-with-resources closes the stream, then the finally block closes the channel and its
		// session even when put throws.
		try (InputStream image = imageToUpload.getInputStream()) {
			sftpChannel.put(image, path);
		} finally {
			sftpChannel.disconnect();
			sftpChannel.getSession().disconnect();
		}
	}

	public static void deleteFileSftp(String path, String user, String pass, String host, String knownHosts)
			throws SftpException, JSchException {
		ChannelSftp sftpChannel = establishConnection(user, pass, host, knownHosts);
		try {
			sftpChannel.rm(path);
		} finally {
			// Both the channel and the session are closed, because disconnecting a JSch channel
			// alone leaves the SSH session open.
			sftpChannel.disconnect();
			sftpChannel.getSession().disconnect();
		}
	}

	/**
	 * Connects in a fixed order: known hosts are loaded before the session connects, and the
	 * session connects before the SFTP channel can be opened. The caller owns the returned channel
	 * and must disconnect both it and its session.
	 */
	private static ChannelSftp establishConnection(String user, String password, String host, String knownHosts)
			throws JSchException {

		Session session = null;
		try {
			JSch jsch = new JSch();
			jsch.setKnownHosts(knownHosts);
			session = jsch.getSession(user, host);
			session.setConfig(CONFIG_KEY, CONFIG_VALUE);
			session.setPassword(password);
			session.connect();
			ChannelSftp sftpChannel = (ChannelSftp) session.openChannel(CHANNEL_TYPE);
			sftpChannel.connect();
			return sftpChannel;
		} catch (JSchException e) {
			// If the session was created but a later step failed, it is closed here so no
			// half-open connection is left; the original cause is kept in the rethrown exception.
			if (session != null) {
				session.disconnect();
			}
			throw new JSchException("Connection Failed.", e);
		}

	}

	/**
	 * Returns only the generated name; the full path written is imagePathToStore followed by that
	 * name.
	 */
	public static String uploadImage(FileRequest request) {
		String imageName;
		String profileImagePath;
		String imagePathToStore = request.getImagePathToStore();
		MultipartFile moduleImage = request.getModuleImage();
		if (!request.isTestCase()) {
			// Example: format "%s_%d_%s" with user "user1", time 1000 and file "pic.png" gives
			// "user1_1000_pic.png"; the epoch-millisecond part makes names differ between uploads
			// made at different milliseconds.
			imageName = String.format(request.getFileNameFormat(), request.getUserName(),
					Timestamp.from(Instant.now()).getTime(), fileNameOf(moduleImage.getOriginalFilename()));

			profileImagePath = imagePathToStore + imageName;
		} else {
			imageName = "";
			profileImagePath = imagePathToStore + fileNameOf(moduleImage.getOriginalFilename());
		}
		// A non-empty old image name switches from a plain upload to replace, which also removes
		// the old file.
		if (StringUtils.isEmpty(request.getOldImageName()))
			upload(request, profileImagePath);
		else
			replace(request, profileImagePath);
		return imageName;
	}

	private static void upload(FileRequest request, String profileImagePath) {
		if (!request.isSftp()) {
			uploadFile(request.getModuleImage(), profileImagePath, request.getApiUrl());
		} else {
			try {
				uploadFileSftp(request.getModuleImage(), profileImagePath, request.getFtpUser(),
						request.getFtpPassword(), IpAddressFinder.getIpAddress(request.getHost()), request.getKnownHosts());
			} catch (SftpException | IOException | JSchException ex) {
				log.error("Image upload failed through sftp", ex);
				throw new ServiceException("Image upload failed.", HttpStatus.INTERNAL_SERVER_ERROR);
			}
		}
	}

	/**
	 * The new image is written before the old one is deleted, so a failed upload leaves the old
	 * image in place, while a failed delete after a good upload still raises an error. The SFTP
	 * branch opens a separate connection for each step.
	 */
	private static void replace(FileRequest request, String profileImagePath) {
		if (!request.isSftp()) {
			uploadFile(request.getModuleImage(), profileImagePath, request.getApiUrl());
			deleteFile(request.getImagePathToStore() + fileNameOf(request.getOldImageName()), request.getApiUrl());
		} else {
			try {
				uploadFileSftp(request.getModuleImage(), profileImagePath, request.getFtpUser(),
						request.getFtpPassword(), IpAddressFinder.getIpAddress(request.getHost()), request.getKnownHosts());
				deleteFileSftp(request.getImagePathToStore() + fileNameOf(request.getOldImageName()), request.getFtpUser(),
						request.getFtpPassword(), IpAddressFinder.getIpAddress(request.getHost()), request.getKnownHosts());
			} catch (SftpException | JSchException | IOException ex) {
				log.error("Image upload failed through sftp", ex);
				throw new ServiceException("Image upload failed.", HttpStatus.INTERNAL_SERVER_ERROR);
			}
		}
	}

	/**
	 * Reduces a client-supplied name to its last path element, so no directory parts from the
	 * client reach the stored path. Example: "a/b/../c.png" cleans to "a/c.png" and yields
	 * "c.png". A null or empty name is returned unchanged, and a name ending in "/" or resolving
	 * to "." or ".." is rejected with 400.
	 */
	private static String fileNameOf(String name) {
		if (!StringUtils.hasLength(name)) {
			return name;
		}
		String fileName = StringUtils.getFilename(StringUtils.cleanPath(name));
		if (!StringUtils.hasLength(fileName) || ".".equals(fileName) || "..".equals(fileName)) {
			throw new FileException("Invalid file name.", HttpStatus.BAD_REQUEST);
		}
		return fileName;
	}

}
