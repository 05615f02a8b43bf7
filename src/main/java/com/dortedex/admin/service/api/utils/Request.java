/*
 * Validates incoming admin, spoc and expert requests before the services act on them. Most checks
 * build an Errors list and throw ClientException with status 400 at the first failure. The DTO
 * field checks are the exception: they gather every missing name, email and mobile field into one
 * response. Existence checks against SpocService, AdminService or ExpertService run only after the
 * cheap null and empty checks pass. The static lists allowedImageTypes and USER_TYPES must be
 * filled before the image and user-type checks are used.
 */
package com.dortedex.admin.service.api.utils;

import com.dortedex.admin.service.api.dto.ExpertRequestDto;
import com.dortedex.admin.service.api.dto.SpocRequestDto;
import com.dortedex.admin.service.api.dto.UpdateSpocRequestDto;
import com.dortedex.admin.service.api.impl.AdminService;
import com.dortedex.admin.service.api.impl.ExpertService;
import com.dortedex.admin.service.api.impl.SpocService;
import com.dortedex.admin.service.exception.ClientException;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

public class Request {

	/**
	 * Content types accepted for profile images; null until assigned, and compared exactly against
	 * the uploaded file's content type.
	 */
	public static List<String> allowedImageTypes;
	/**
	 * Starts empty, so verifyUserType rejects every user type until values are added.
	 */
	public static List<String> USER_TYPES = new ArrayList<String>();

	/**
	 * Pages count from 1; zero and negative numbers are rejected.
	 */
	public static void verifyPageNumber(int pageNo) {
		Errors errors = new Errors();
		if (pageNo <= 0) {
			errors.addError(Errors.Error.builder().title("Inavlid GET request")
					.detail("Page number must be greater than zero").build());
			throw new ClientException(HttpStatus.BAD_REQUEST, errors);
		}
	}

	/**
	 * Checks for creating a spoc, in this order: the id is present, no active engage user has it,
	 * no disabled engage user has it, and a CRM user with that id exists. Each failure throws at
	 * once, so only the first problem is reported.
	 */
	public static void verifySpoc(SpocService spocService, String userId, String title) {
		Errors errors = new Errors();
		if (StringUtils.isEmpty(userId)) {
			errors.addError(Errors.Error.builder().title(title).detail("Id cannot be null or empty").build());
			throw new ClientException(HttpStatus.BAD_REQUEST, errors);
		}

		if (spocService.isEngageUserExist(userId)) {
			errors.addError(Errors.Error.builder().title(title).detail("Engage user already exist").build());
			throw new ClientException(HttpStatus.BAD_REQUEST, errors);
		}

		if (spocService.isEngageUserDisabled(userId)) {
			errors.addError(Errors.Error.builder().title("Inavlid GET request")
					.detail("Engage user already exist and is disabled, please ask super admin to enable Engage user")
					.build());
			throw new ClientException(HttpStatus.BAD_REQUEST, errors);
		}

		if (!spocService.isCRMUserExist(userId)) {
			errors.addError(Errors.Error.builder().title("Inavlid GET request").detail("Crm user does not exist")
					.build());
			throw new ClientException(HttpStatus.BAD_REQUEST, errors);
		}
	}

	public static void verifySpocGet(SpocService spocService, String id) {
		verifySpocId(spocService, "Invalid GET request", id);
	}

	public static void verifySpocDelete(SpocService spocService, String id) {
		verifySpocId(spocService, "Invalid Delete request", id);
	}

	/**
	 * Shared by the GET and DELETE checks, which differ only in the title; existence is tested
	 * through isSpocExist.
	 */
	public static void verifySpocId(SpocService spocService, String title, String id) {
		Errors errors = new Errors();
		if (StringUtils.isEmpty(id)) {
			errors.addError(Errors.Error.builder().title(title).detail("Id cannot be null or empty").build());
			throw new ClientException(HttpStatus.BAD_REQUEST, errors);
		}
		if (!spocService.isSpocExist(id)) {
			errors.addError(Errors.Error.builder().title(title).detail("Spoc does not exist").build());
			throw new ClientException(HttpStatus.BAD_REQUEST, errors);
		}
	}

	/**
	 * Update checks run in order: the spoc id must exist, the spoc fields must be complete, and
	 * any removed-mapping lists must be valid.
	 */
	public static void verifySpocPut(SpocService spocService, UpdateSpocRequestDto request) {
		verifySpocId(spocService, "Invalid PUT request", request.getSpocRequestDto().getUserId());

		verifySpocDto(request.getSpocRequestDto(), "Invalid PUT request");

		verifyRemovedMappings(request, "Invalid PUT request");

	}

	public static void verifySpocPost(SpocService spocService, SpocRequestDto request) {
		verifySpoc(spocService, request.getUserId(), "Invalid POST request");

		verifySpocDto(request, "Invalid POST request");
	}

	public static void verifyIdList(List<Long> id) {
		verifyIdListForNullAndEmpty(id, "Atleast one id expected", "Invalid POST request");
	}

	/**
	 * A null or empty list fails with the caller's message; otherwise each element is checked.
	 * Example: [4, 7] passes, [] fails with the message, and [4, 0] fails as an invalid list.
	 */
	public static void verifyIdListForNullAndEmpty(List<Long> id, String message, String title) {
		Errors errors = new Errors();
		if (id == null || id.size() < 1) {
			errors.addError(Errors.Error.builder().title(title).detail(message).build());
			throw new ClientException(HttpStatus.BAD_REQUEST, errors);
		} else {
			verifyIdListForNegativeAndNullElement(id, title);
		}
	}

	public static void verifyIdListForNegativeAndNullElement(List<Long> id, String title) {
		Errors errors = new Errors();
		// Null is tested first so that i <= 0 never unboxes a null element.
		if (id.stream().anyMatch(i -> i == null || i <= 0)) {
			errors.addError(Errors.Error.builder().title(title).detail("Invalid List of Id").build());
			throw new ClientException(HttpStatus.BAD_REQUEST, errors);
		}
	}

	/**
	 * Precondition: the list is non-null; verifyRemovedMappings checks that before calling.
	 */
	public static void verifyIdListForEmptyList(List<Long> id, String title) {
		Errors errors = new Errors();
		if (id.isEmpty()) {
			errors.addError(Errors.Error.builder().title(title).detail("Removed id list can not be empty").build());
			throw new ClientException(HttpStatus.BAD_REQUEST, errors);
		}
	}

	/**
	 * Removed-mapping lists are optional. A null list means nothing is removed and is skipped, but
	 * a list that is present must be non-empty and hold only positive ids. Example: removedRoles
	 * null passes, [] fails, [3, null] fails.
	 */
	public static void verifyRemovedMappings(UpdateSpocRequestDto request, String title) {

		List<Long> idList = request.getRemovedCategories();
		if (idList != null) {
			verifyIdListForEmptyList(idList, title);
			verifyIdListForNegativeAndNullElement(idList, title);
		}

		idList = request.getRemovedChannels();
		if (idList != null) {
			verifyIdListForEmptyList(idList, title);
			verifyIdListForNegativeAndNullElement(idList, title);
		}

		idList = request.getRemovedRoles();
		if (idList != null) {
			verifyIdListForEmptyList(idList, title);
			verifyIdListForNegativeAndNullElement(idList, title);
		}

		idList = request.getRemovedProducts();
		if (idList != null) {
			verifyIdListForEmptyList(idList, title);
			verifyIdListForNegativeAndNullElement(idList, title);
		}

		idList = request.getRemovedSubProducts();
		if (idList != null) {
			verifyIdListForEmptyList(idList, title);
			verifyIdListForNegativeAndNullElement(idList, title);
		}

	}

	/**
	 * Collects every missing name, email and mobile field into one error response. Only when all
	 * are present are the mapped categories, channels, roles and products required, one list at a
	 * time.
	 */
	public static void verifySpocDto(SpocRequestDto spocRequestDto, String title) {
		Errors errors = new Errors();
		if (spocRequestDto == null) {
			errors.addError(Errors.Error.builder().title(title).detail("Request cannot be empty").build());
			throw new ClientException(HttpStatus.BAD_REQUEST, errors);
		} else {
			if (StringUtils.isEmpty(spocRequestDto.getFirstName())) {
				errors.addError(Errors.Error.builder().title(title).detail("First name expected").build());
			}
			if (StringUtils.isEmpty(spocRequestDto.getLastName())) {
				errors.addError(Errors.Error.builder().title(title).detail("Last name expected").build());
			}
			if (StringUtils.isEmpty(spocRequestDto.getEmail())) {
				errors.addError(Errors.Error.builder().title(title).detail("Email expected").build());
			}
			if (StringUtils.isEmpty(spocRequestDto.getMobile())) {
				errors.addError(Errors.Error.builder().title(title).detail("Mobile number expected").build());
			}

			if (errors.getErrors().size() > 0) {
				throw new ClientException(HttpStatus.BAD_REQUEST, errors);
			}

			verifyIdListForNullAndEmpty(spocRequestDto.getMappedCategories(), "mapped categories expected", title);
			verifyIdListForNullAndEmpty(spocRequestDto.getMappedChannels(), "mapped channels expected", title);
			verifyIdListForNullAndEmpty(spocRequestDto.getMappedRoles(), "mapped roles expected", title);
			verifyIdListForNullAndEmpty(spocRequestDto.getMappedProducts(), "mapped products expected", title);
		}
	}

	/**
	 * The page is checked first, so a bad page number is reported even when the search term is
	 * also missing.
	 */
	public static void verifySearch(int pageNo, String searchTerm) {
		Errors errors = new Errors();
		verifyPageNumber(pageNo);

		if (StringUtils.isEmpty(searchTerm)) {
			errors.addError(Errors.Error.builder().title("Invalid GET request")
					.detail("Search Term can not be null or empty").build());
			throw new ClientException(HttpStatus.BAD_REQUEST, errors);
		}

	}

	/**
	 * Id-only overload that tests existence through isSpocExistForSuperAdmin instead of
	 * isSpocExist.
	 */
	public static void verifySpocPut(SpocService spocService, String spocId) {
		Errors errors = new Errors();
		if (StringUtils.isEmpty(spocId)) {
			errors.addError(Errors.Error.builder().title("Invalid PUT request").detail("Id cannot be null or empty")
					.build());
			throw new ClientException(HttpStatus.BAD_REQUEST, errors);
		}
		if (!spocService.isSpocExistForSuperAdmin(spocId)) {
			errors.addError(Errors.Error.builder().title("Invalid PUT request").detail("Spoc does not exist").build());
			throw new ClientException(HttpStatus.BAD_REQUEST, errors);
		}
	}

	/**
	 * Same pattern for admins: an empty id fails first, then existence is tested through
	 * isAdminExistForSuperAdmin.
	 */
	public static void verifyAdminPut(AdminService adminService, String adminId) {
		Errors errors = new Errors();
		if (StringUtils.isEmpty(adminId)) {
			errors.addError(Errors.Error.builder().title("Invalid PUT request").detail("Id cannot be null or empty")
					.build());
			throw new ClientException(HttpStatus.BAD_REQUEST, errors);
		}
		if (!adminService.isAdminExistForSuperAdmin(adminId)) {
			errors.addError(Errors.Error.builder().title("Invalid PUT request").detail("Admin does not exist").build());
			throw new ClientException(HttpStatus.BAD_REQUEST, errors);
		}
	}

	/**
	 * Existence is checked for the pair of expertId and userName through isExpertExistForUser.
	 */
	public static void verifyExpertId(String expertId, String userName, ExpertService expertService, String title) {
		Errors errors = new Errors();
		if (StringUtils.isEmpty(expertId)) {
			errors.addError(Errors.Error.builder().title("Invalid Request").detail("Id cannot be null or empty").build());
			throw new ClientException(HttpStatus.BAD_REQUEST, errors);
		}
		if (!expertService.isExpertExistForUser(expertId, userName)) {
			errors.addError(Errors.Error.builder().title("Invalid Request").detail("Expert Not Exist").build());
			throw new ClientException(HttpStatus.BAD_REQUEST, errors);
		}
	}

	/**
	 * Create checks mirror verifySpoc: the id is present, no active expert has it, no disabled
	 * expert has it, and a CRM user with that id exists, looked up through SpocService.
	 */
	public static void verifyExpert(ExpertService expertService, SpocService spocService, String userId, String title) {
		Errors errors = new Errors();
		if (StringUtils.isEmpty(userId)) {
			errors.addError(Errors.Error.builder().title(title).detail("Id cannot be null or empty").build());
			throw new ClientException(HttpStatus.BAD_REQUEST, errors);
		}
		if (expertService.isExpertExist(userId)) {
			errors.addError(Errors.Error.builder().title(title).detail("Expert already exist").build());
			throw new ClientException(HttpStatus.BAD_REQUEST, errors);
		}

		if (expertService.isExpertDisabled(userId)) {
			errors.addError(Errors.Error.builder().title(title)
					.detail("Expert already exist and is disabled, please ask super admin to enable expert").build());
			throw new ClientException(HttpStatus.BAD_REQUEST, errors);
		}

		if (!spocService.isCRMUserExist(userId)) {
			errors.addError(Errors.Error.builder().title(title).detail("Crm user does not exist").build());
			throw new ClientException(HttpStatus.BAD_REQUEST, errors);
		}
	}

	public static void verifyExpertPost(ExpertService expertService, SpocService spocService, ExpertRequestDto request) {
		verifyExpert(expertService, spocService, request.getUserId(), "Invalid POST request");
		
		verifyExpertDto(request, "Invalid POST request");
	}
	
	/**
	 * Unlike the POST path, PUT requires the expert to exist already rather than to be new.
	 */
	public static void verifyExpertPut(String userName, ExpertService expertService, ExpertRequestDto request) {
		verifyExpertId(request.getUserId(), userName, expertService, "Invalid PUT request");
		
		verifyExpertDto(request, "Invalid PUT request");
	}
	
	/**
	 * Every missing field is collected before throwing, so one response lists them all; no mapped
	 * lists are required for experts.
	 */
	public static void verifyExpertDto(ExpertRequestDto request, String title) {
		Errors errors = new Errors();
		if (request == null) {
			errors.addError(Errors.Error.builder().title(title).detail("Request cannot be empty").build());
			throw new ClientException(HttpStatus.BAD_REQUEST, errors);
		} else {
			if (StringUtils.isEmpty(request.getFirstName())) {
				errors.addError(Errors.Error.builder().title(title).detail("First name expected").build());
			}
			if (StringUtils.isEmpty(request.getLastName())) {
				errors.addError(Errors.Error.builder().title(title).detail("Last name expected").build());
			}
			if (StringUtils.isEmpty(request.getEmail())) {
				errors.addError(Errors.Error.builder().title(title).detail("Email expected").build());
			}
			if (StringUtils.isEmpty(request.getMobile())) {
				errors.addError(Errors.Error.builder().title(title).detail("Mobile number expected").build());
			}

			if (errors.getErrors().size() > 0) {
				throw new ClientException(HttpStatus.BAD_REQUEST, errors);
			}
			
		}
	}

	/**
	 * Id-only overload that tests existence through isExpertExistForSuperAdmin.
	 */
	public static void verifyExpertPut(ExpertService expertService, String id) {
		Errors errors = new Errors();
		if (StringUtils.isEmpty(id)) {
			errors.addError(Errors.Error.builder().title("Invalid PUT request").detail("Id cannot be null or empty")
					.build());
			throw new ClientException(HttpStatus.BAD_REQUEST, errors);
		}
		if (!expertService.isExpertExistForSuperAdmin(id)) {
			errors.addError(Errors.Error.builder().title("Invalid PUT request").detail("Expert dose not exist")
					.build());
			throw new ClientException(HttpStatus.BAD_REQUEST, errors);
		}
	}
	
	/**
	 * Checks run in order: user type, then a non-empty file, then an allowed content type;
	 * allowedImageTypes must be set before this runs.
	 */
	public static void verifyUploadProfileImage(MultipartFile profileImage, String userType) {
		Errors errors = new Errors();
		verifyUserType(userType, "invalid POST request");
		if (profileImage == null || profileImage.isEmpty()) {
			errors.addError(Errors.Error.builder().title("Invalid POST request").detail("Profile Image expected").build());
			throw new ClientException(HttpStatus.BAD_REQUEST, errors);
		}
		if (!allowedImageTypes.contains(profileImage.getContentType())) {
			errors.addError(Errors.Error.builder().title("Invalid POST request").detail("Invalid Image Type").build());
			throw new ClientException(HttpStatus.BAD_REQUEST, errors);
		}
	}
	
	/**
	 * An empty type is rejected before the list lookup, and any type not listed in USER_TYPES is
	 * rejected too.
	 */
	public static void verifyUserType(String userType, String title) {
		Errors errors = new Errors();
		if (StringUtils.isEmpty(userType) || !USER_TYPES.contains(userType)) {
			errors.addError(Errors.Error.builder().title(title).detail("Invalid user type").build());
			throw new ClientException(HttpStatus.BAD_REQUEST, errors);
		}
	}

}
