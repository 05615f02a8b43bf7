/*
 * Exposes REST endpoints under /admin/expert to list, search, read, create, update and delete
 * experts, and to read a CRM user. Each handler times its steps with a StopWatch and runs a
 * Request check first, so a check that throws stops the request before ExpertService or
 * SpocService reads or writes anything. The list and search handlers look up the caller's role
 * through SpocService.getUserRole and pass that same role both to the service query and to
 * ExpertMapper. The create and update handlers first convert the incoming ExpertRequestDto into an
 * Expert entity with ExpertMapper and only then hand it to the service.
 */
package com.dortedex.admin.service.api;

import com.dortedex.admin.service.api.dto.CRMUserDto;
import com.dortedex.admin.service.api.dto.ExpertDto;
import com.dortedex.admin.service.api.dto.ExpertRequestDto;
import com.dortedex.admin.service.api.impl.ExpertService;
import com.dortedex.admin.service.api.impl.SpocService;
import com.dortedex.admin.service.api.utils.Header;
import com.dortedex.admin.service.api.utils.Request;
import com.dortedex.admin.service.api.utils.StopWatch;
import com.dortedex.admin.service.entity.CRMUser;
import com.dortedex.admin.service.entity.Expert;
import com.dortedex.admin.service.mappers.CRMUserMapper;
import com.dortedex.admin.service.mappers.ExpertMapper;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * This class provides the APIs for performing operations on Expert.
 * 
 */
@RestController
@RequestMapping("/admin/expert")
@Api(tags = {"Expert APIs"}, description = "Web API's of Expert management")
public class ExpertApi {

	// Handles every expert read and write, and is also passed into the Request checks.
	@Autowired
	private ExpertService expertService;

	// Supplies the caller's role and CRM users, and is also passed to the create check and the
	// user check.
	@Autowired
	private SpocService spocService;

	/**
	 * This method retrieves paginated Experts for given user name and page number.
	 * 
	 * @param userName
	 * @param pageNum
	 * @return List of ExpertDto objects
	 */
	@GetMapping
	@ApiOperation(value = "Get paginated Expert according to user name and page number", response = ExpertDto.class, responseContainer = "list", code = 200)
	public ResponseEntity<List<ExpertDto>> getAllExpertsByUser(@RequestHeader(Header.AUTH_USER_NAME) final String userName, @RequestParam("pageno") final int pageNum) {
		// The label includes both the caller and the page, so concurrent printouts can be told
		// apart.
		StopWatch stopWatch = StopWatch.newStopWatch(String.format("getting all expert(%s,%d)", userName, pageNum));

		stopWatch.start(String.format("verify getAllExpertsByUser(%d)", pageNum));
		Request.verifyPageNumber(pageNum);
		stopWatch.stop();

		stopWatch.start("service call getUserRole");
		// The role is looked up once per request and reused below for both the query and the DTO
		// mapping, so they cannot disagree.
		String role = spocService.getUserRole(userName);
		stopWatch.stop();

		stopWatch.start("service call getExperts");
		// The page, the role and the caller's name are all passed on, so the service can choose
		// which experts this caller sees.
		List<Expert> experts = expertService.getExperts(pageNum, role, userName);
		stopWatch.stop();

		stopWatch.prettyPrint();
		// The same role string shapes the DTOs; for example, a role fetched as X here yields DTOs
		// built for X.
		return new ResponseEntity<>(ExpertMapper.toExpertDto(experts, role), HttpStatus.OK);
	}

	/**
	 * This method retrieves specific Expert for given id.
	 * 
	 * @param expertId
	 *            the expert id of the specific Expert
	 * @param userName
	 * 
	 * @return ExpertDto object
	 */
	@GetMapping("/{expertid}")
	@ApiOperation(value = "Get specific Expert for given Id", response = ExpertDto.class, code = 200)
	public ResponseEntity<ExpertDto> getExpertByUser(@PathVariable("expertid") String expertId, @RequestHeader(Header.AUTH_USER_NAME) final String userName) {

		StopWatch stopWatch = StopWatch.newStopWatch(String.format("getting Expert(%s,%s)", userName, expertId));

		stopWatch.start(String.format("verify getExpertByUser(%s,%s)", userName, expertId));
		// The check receives the caller's name as well as the id, so the decision can depend on
		// who is asking, not only on whether the expert exists.
		Request.verifyExpertId(expertId, userName, expertService, "Invalid GET request");
		stopWatch.stop();

		stopWatch.start("service call getExpert");
		Expert expert = expertService.getExpert(expertId);
		stopWatch.stop();

		stopWatch.prettyPrint();
		// An empty role is passed to the mapper here, unlike the list and search handlers, which
		// pass the caller's looked-up role.
		return new ResponseEntity<>(ExpertMapper.toExpertDto(expert, ""), HttpStatus.OK);
	}

	/**
	 * This method saves Expert.
	 * 
	 * @param userName
	 * @param expert
	 * 
	 * @return ExpertRequestDto object
	 */
	@PostMapping
	@ApiOperation(value = "Create Expert", response = ExpertRequestDto.class, code = 201)
	public ResponseEntity<ExpertRequestDto> saveExpert(@RequestHeader(Header.AUTH_USER_NAME) String userName, @RequestBody ExpertRequestDto expert) {

		StopWatch stopWatch = StopWatch.newStopWatch(String.format("saving Expert"));

		stopWatch.start("verify saveExpert");
		// Both services are passed in so the check can consult expert and Spoc data before
		// anything is mapped or saved.
		Request.verifyExpertPost(expertService, spocService, expert);
		stopWatch.stop();

		stopWatch.start("ExpertMapper");
		// Mapping happens only after the check, so an ExpertRequestDto is never converted unless
		// it was accepted.
		Expert expertInfo = ExpertMapper.toExpert(expert);
		stopWatch.stop();

		stopWatch.start("service call saveExpert");
		// The caller's name goes with the entity to the service.
		expertService.saveExpert(expertInfo, userName);
		stopWatch.stop();

		stopWatch.prettyPrint();
		// The response body is the request DTO object itself with status 201, not a mapping of the
		// saved expertInfo entity.
		return new ResponseEntity<>(expert, HttpStatus.CREATED);
	}

	/**
	 * This method updates Expert.
	 * 
	 * @param expert
	 * @param userName
	 * 
	 * @return ExpertRequestDto object
	 */
	@PutMapping
	@ApiOperation(value = "Update Expert", response = ExpertRequestDto.class, code = 200)
	public ResponseEntity<ExpertRequestDto> updateExpert(@RequestBody ExpertRequestDto expert, @RequestHeader(Header.AUTH_USER_NAME) String userName) {

		StopWatch stopWatch = StopWatch.newStopWatch(String.format("updating Expert"));

		stopWatch.start("verify updateExpert");
		// This three-argument overload checks the request body against the caller; it differs from
		// the id-only overload used by AdminApi.
		Request.verifyExpertPut(userName, expertService, expert);
		stopWatch.stop();

		stopWatch.start("ExpertMapper");
		Expert expertInfo = ExpertMapper.toExpert(expert);
		stopWatch.stop();

		stopWatch.start("service call updateExpert");
		// The same mapped-entity-plus-caller pattern as saveExpert, but routed to updateExpert.
		expertService.updateExpert(expertInfo, userName);
		stopWatch.stop();

		stopWatch.prettyPrint();
		// Like saveExpert, this echoes the request DTO back, here with status 200.
		return new ResponseEntity<>(expert, HttpStatus.OK);
	}

	/**
	 * This method deletes Expert.
	 * @param userName 
	 * 
	 * @param expertId
	 *            the expert id of the specific expert
	 * @return Status of successful/failed
	 */
	@DeleteMapping("/{expertid}")
	@ApiOperation(value = "Delete Expert", code = 204)
	public ResponseEntity<String> deleteExpert(@RequestHeader(Header.AUTH_USER_NAME) String userName, @PathVariable("expertid") String expertId) {

		StopWatch stopWatch = StopWatch.newStopWatch(String.format("deleting Expert(%s)", expertId));

		stopWatch.start("verify deleteExpert");
		// Reuses the same id-and-caller check as getExpertByUser, message text included, before
		// any deletion.
		Request.verifyExpertId(expertId, userName, expertService, "Invalid GET request");
		stopWatch.stop();

		stopWatch.start("service call  deleteExpert");
		// The caller's name is passed along with the id.
		expertService.deleteExpert(expertId, userName);
		stopWatch.stop();

		stopWatch.prettyPrint();
		// Status 204 with no body is returned once deleteExpert has returned.
		return new ResponseEntity<>(HttpStatus.NO_CONTENT);
	}

	/**
	 * This method retrieves the specific user for given id.
	 * 
	 * @param userId
	 *            the user id
	 * @return CRMUserDto object
	 */
	@GetMapping("/user/{userid}")
	@ApiOperation(value = "Get specific User for given Id", response = CRMUserDto.class, code = 200)
	public ResponseEntity<CRMUserDto> getUser(@PathVariable("userid") final String userId) {

		StopWatch stopWatch = StopWatch.newStopWatch(String.format("getting user(%s)", userId));

		stopWatch.start("verify getUser");
		// No caller header is read here; the check is given only the two services and the userId.
		Request.verifyExpert(expertService, spocService, userId, "Inavlid GET request");
		stopWatch.stop();

		stopWatch.start("service call getCrmUser");
		// The CRM user is loaded through SpocService even though this endpoint sits under the
		// expert path.
		CRMUser crmUser = spocService.getCrmUser(userId);
		stopWatch.stop();

		stopWatch.prettyPrint();
		// The CRMUser entity is turned into a CRMUserDto for the response.
		return new ResponseEntity<>(CRMUserMapper.toCRMUserDto(crmUser), HttpStatus.OK);
	}

	/** 
	 * This method searches paginated Experts for given user name, page number and search
	 * term.
	 * 
	 * @param userName
	 * @param pageNo
	 * @param searchTerm
	 * 
	 * @return List of ExpertDto objects
	 */
	@GetMapping("/search/{searchterm}")
	@ApiOperation(value = "Get paginated Expert according to user name and page number and search term", response = ExpertDto.class, responseContainer = "list", code = 200)
	public ResponseEntity<List<ExpertDto>> search(@RequestHeader(Header.AUTH_USER_NAME) String userName, 
														 @RequestParam("pageno") int pageNo,
														 @PathVariable("searchterm") String searchTerm) {
		StopWatch stopWatch = StopWatch.newStopWatch(String.format("Searching Experts(%s,%s)", userName, searchTerm));

		stopWatch.start("verify search");
		// Uses the same page-and-term check as the admin search, and the role lookup below happens
		// only after it passes.
		Request.verifySearch(pageNo, searchTerm);
		stopWatch.stop();

		stopWatch.start("service call getUserRole");
		String role = spocService.getUserRole(userName);
		stopWatch.stop();

		stopWatch.start("service call searchExpertByName");
		// The role narrows the name search exactly as it narrows the plain list in
		// getAllExpertsByUser.
		List<Expert> experts = expertService.searchExpertByName(pageNo, searchTerm, role, userName);
		stopWatch.stop();

		stopWatch.prettyPrint();
		// The DTOs are built with the same role used for the search, as in the list handler.
		return new ResponseEntity<>(ExpertMapper.toExpertDto(experts, role), HttpStatus.OK);
	}
}
