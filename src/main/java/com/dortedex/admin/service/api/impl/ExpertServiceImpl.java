/*
 * Serves the expert screens: paged listing and name search, existence and disabled checks, soft
 * delete and re-enable, a single lookup, and save or update. Listing and search both branch on the
 * caller's role. ADMIN and SPOC see only experts whose creator is the given user name. SUPER_ADMIN
 * sees experts from any creator and also gets the isDeleted flag. Any other role gets an empty
 * list. Each paged query writes its total page count to the injected response as the TOTAL_PAGES
 * header, so a caller gets the rows in the returned list and the page count only in that header.
 */
package com.dortedex.admin.service.api.impl;

import com.dortedex.admin.service.api.utils.Header;
import com.dortedex.admin.service.api.utils.Role;
import com.dortedex.admin.service.api.utils.StopWatch;
import com.dortedex.admin.service.entity.CRMUser;
import com.dortedex.admin.service.entity.Expert;
import com.dortedex.admin.service.exception.ServiceException;
import com.dortedex.admin.service.projection.GenericExpert;
import com.dortedex.admin.service.repository.CRMUserRepository;
import com.dortedex.admin.service.repository.ExpertRespository;

import java.sql.Timestamp;
import java.time.Instant;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * implementation class for {@link ExpertService}
 */
@Service
@Transactional
public class ExpertServiceImpl implements ExpertService {

	/**
	 * Page size for every paged query. PageRequest.of needs a size of at least one, so a smaller
	 * configured value makes each listing fail.
	 */
	@Value("${response.data.max.pagination.size}")
	private int size;
	
	@Autowired private ExpertRespository expertRespository;
	
	@Autowired private CRMUserRepository crmUserRepository;
	
	/**
	 * Only the paged methods use this, and only to set the TOTAL_PAGES header.
	 */
	@Autowired
	private HttpServletResponse response;
	
	@Override
	public List<Expert> getExperts(int pageNo, String userRole, String userName) {

		List<Expert> experts;
		StopWatch stopWatch = StopWatch.newStopWatch(String.format("getExpertsForUserWithRoleAndUserNameAndPage(%s,%s,%d)", userRole, userName, pageNo));
		
		// A null userRole throws NullPointerException here, because equals is called on it.
		if(userRole.equals(Role.ADMIN) || userRole.equals(Role.SPOC)) {
			
			stopWatch.start(String.format("getExpertsForUserWithRoleAndUserNameAndPage(%s,%s,%d)", 
					userRole, userName, pageNo));
			// pageNo is one-based and PageRequest is zero-based. For example, pageNo 3 with size
			// 20 asks for page index 2, which is rows 40 to 59. A pageNo of 0 becomes index -1,
			// and PageRequest.of rejects it.
			Page<GenericExpert> genericExperts = expertRespository.findByCreatedBy(PageRequest.of(pageNo-1, size), 
					userName);
			stopWatch.stop();
			stopWatch.prettyPrint();
			
			// The header is set from the page itself. For example, 45 matching rows with size 20
			// give 3 pages.
			response.setIntHeader(Header.TOTAL_PAGES, genericExperts.getTotalPages());
			
			// The admin and SPOC mapping leaves isDeleted unset, so those callers get the
			// builder's default for that field.
			experts = genericExperts.getContent().stream().map(genericExpert -> 
				Expert.builder().name(genericExpert.getName())
					.firstName(genericExpert.getFirstName()).lastName(genericExpert.getLastName())
					.mobileNumber(genericExpert.getMobileNumber())
					.email(genericExpert.getEmail())
					.build()
			).collect(Collectors.toList());
		}
		else if(userRole.equals(Role.SUPER_ADMIN)) {
			
			// No creator filter is used here, so userName only matters in the ADMIN and SPOC
			// branch.
			stopWatch.start(String.format("getExpertsForSuperAdminWithPage(%d)", pageNo));
			Page<GenericExpert> genericExperts = expertRespository.findAllBy(PageRequest.of(pageNo-1, size));
			stopWatch.stop();
			stopWatch.prettyPrint();
			
			response.setIntHeader(Header.TOTAL_PAGES, genericExperts.getTotalPages());
			
			experts = genericExperts.getContent().stream().map(genericExpert -> 
				Expert.builder().name(genericExpert.getName())
					.firstName(genericExpert.getFirstName()).lastName(genericExpert.getLastName())
					.mobileNumber(genericExpert.getMobileNumber())
					.email(genericExpert.getEmail())
					.isDeleted(genericExpert.getIsDeleted())
					.build()
			).collect(Collectors.toList());
		}
		else
			return Collections.emptyList();
		
		return experts;
		
	}
	
	@Override
	public List<Expert> searchExpertByName(int pageNo, String name, String userRole, String userName) {
		
		List<Expert> experts;
		StopWatch stopWatch = StopWatch.newStopWatch(String.format("searchExpertsForUserWithRoleAndUserNameAndPageAndName(%s,%s,%d,%s)", userRole, userName, pageNo, name));
		if(userRole.equals(Role.ADMIN) || userRole.equals(Role.SPOC)) {
			
			stopWatch.start(String.format("searchExpertsForUserWithRoleAndUserNameAndPageAndName(%s,%s,%d,%s)", 
					userRole, userName, pageNo, name));

			// The derived query has three OR groups, each pairing the creator with one name field.
			// That is why userName and name are passed three times in that order. A row matches if
			// its name, firstName or lastName contains the term and the given user created it.
			Page<GenericExpert> genericExperts = expertRespository
					.findAllByCreatedByAndNameContainingOrCreatedByAndFirstNameContainingOrCreatedByAndLastNameContaining(
							PageRequest.of(pageNo-1, size), userName, name, userName, name, userName, name);
			
			stopWatch.stop();
			stopWatch.prettyPrint();
			
			response.setIntHeader(Header.TOTAL_PAGES, genericExperts.getTotalPages());
			
			experts = genericExperts.getContent().stream().map(genericExpert -> 
				Expert.builder().name(genericExpert.getName())
					.firstName(genericExpert.getFirstName()).lastName(genericExpert.getLastName())
					.mobileNumber(genericExpert.getMobileNumber())
					.email(genericExpert.getEmail())
					.build()
			).collect(Collectors.toList());
		}
		else if(userRole.equals(Role.SUPER_ADMIN)) {
			
			stopWatch.start(String.format("searchExpertsForSuperAdminWithPageAndName(%d,%s)", pageNo, name));
			// Only the search term is passed, not the creator.
			Page<GenericExpert> genericExperts = expertRespository.findAllExpertsByNameContaining(PageRequest.of(pageNo-1, size),
					name);
			stopWatch.stop();
			stopWatch.prettyPrint();
			
			response.setIntHeader(Header.TOTAL_PAGES, genericExperts.getTotalPages());
			
			experts = genericExperts.getContent().stream().map(genericExpert -> 
				Expert.builder().name(genericExpert.getName())
					.firstName(genericExpert.getFirstName()).lastName(genericExpert.getLastName())
					.mobileNumber(genericExpert.getMobileNumber())
					.email(genericExpert.getEmail())
					.isDeleted(genericExpert.getIsDeleted())
					.build()
			).collect(Collectors.toList());
		}
		else
			return Collections.emptyList();
		
		return experts;
		
		
	}
	
	@Override
	public boolean isExpertExist(String userName) {
		// This checks the key only. isExpertExistForUser also requires the creator to match.
		return expertRespository.existsById(userName);
	}
	
	@Override
	public boolean isExpertExistForSuperAdmin(String userName) {
		// The count becomes a boolean, so two or more matching rows still give true.
		int count = expertRespository.countIfExist(userName);

		return count>=1;
	}
	
	@Override
	public boolean isExpertDisabled(String userName) {
		// The result is true when the repository count is one or more.
		int count = expertRespository.isExpertDisabled(userName);

		return count>=1;
	}
	
	@Override
	public void deleteExpert(String id, String userName) {
		// The acting user and the current instant are passed with the id, as a SQL Timestamp.
		expertRespository.softDeleteById(id, userName, Timestamp.from(Instant.now()));
	}
	
	@Override
	public void enableExpert(String id, boolean isDeleted, String userName) {
		// The same call serves both enabling and disabling, depending on the isDeleted value
		// passed in.
		expertRespository.updateIsDeleted(id, isDeleted, userName, Timestamp.from(Instant.now()));
	}
	
	@Override
	public Expert getExpert(String userName) {
		StopWatch stopWatch = StopWatch.newStopWatch(String.format("getExpertById(%s)", userName));
		stopWatch.start(String.format("getExpertByIdFromCRMUserTableForUpdation(%s)", userName));
		// The expert is read from the CRM user table, not the expert repository. An unknown user
		// name ends in a ServiceException carrying NOT_FOUND.
		CRMUser crmUser = crmUserRepository.findById(userName).orElseThrow(() -> new ServiceException("User does not exist.", HttpStatus.NOT_FOUND));
		stopWatch.stop();
		stopWatch.prettyPrint();
		
		// The CRM user name becomes the expert's name.
		return Expert.builder().name(crmUser.getUserName())
		.firstName(crmUser.getFirstName()).lastName(crmUser.getLastName())
		.mobileNumber(crmUser.getMobileNumber())
		.email(crmUser.getEmail())
		.build();
	}
	
	@Override
	public String saveExpert(Expert user, String userName) {
		// On create, the acting user is recorded as both creator and last updater. The returned
		// value is the saved entity's name.
		user.setCreatedBy(userName);
		user.setUpdatedBy(userName);
		return expertRespository.save(user).getName();
	}
	
	@Override
	public String updateExpert(Expert user, String userName) {
		// Only updatedBy is set, so createdBy is whatever the incoming object already carries when
		// it is saved.
		user.setUpdatedBy(userName);
		return expertRespository.save(user).getName();
	}
	
	@Override
	public boolean isExpertExistForUser(String id, String userName) {
		return expertRespository.existsByNameAndCreatedBy(id, userName);
	}

	/**
	 * These setters let the injected values and repositories be set directly instead of by field
	 * injection.
	 */
	public void setSize(final int size) {
		this.size = size;
	}

	public void setExpertRespository(final ExpertRespository expertRespository) {
		this.expertRespository = expertRespository;
	}

	public void setCrmUserRepository(final CRMUserRepository crmUserRepository) {
		this.crmUserRepository = crmUserRepository;
	}

	public void setResponse(final HttpServletResponse response) {
		this.response = response;
	}
	
}
