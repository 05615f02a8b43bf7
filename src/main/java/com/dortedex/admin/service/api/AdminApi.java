/*
 * Exposes REST endpoints under /admin for listing and searching admin users page by page, and for
 * enabling or disabling admins, Spocs and experts. Every handler keeps the same order: create a
 * StopWatch, time a Request check, time a single service call, print the timings, then build the
 * response. Because of that order, the check always runs before any service call reads or changes
 * data. Lists come back as EngageUser entities and are turned into AdminDto objects by
 * AdminMapper, while status changes take the acting user from the Header.AUTH_USER_NAME request
 * header.
 */
package com.dortedex.admin.service.api;

import com.dortedex.admin.service.api.dto.AdminDto;
import com.dortedex.admin.service.api.impl.AdminService;
import com.dortedex.admin.service.api.impl.ExpertService;
import com.dortedex.admin.service.api.impl.SpocService;
import com.dortedex.admin.service.api.utils.Header;
import com.dortedex.admin.service.api.utils.Request;
import com.dortedex.admin.service.api.utils.StopWatch;
import com.dortedex.admin.service.entity.EngageUser;
import com.dortedex.admin.service.mappers.AdminMapper;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.AbstractMap;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * This class provides the APIs for performing operations on Admin.
 * 
 */
@RestController
@RequestMapping("/admin")
@Api(tags = {
		"Admin's APIs"
}, description = "Web API's of Admin management")
public class AdminApi {

	// Serves the admin list and search queries, and is also handed to Request.verifyAdminPut so
	// the check can consult it.
	@Autowired
	private AdminService adminService;

	// Used only by the Spoc status endpoint, both for its check and for the status change.
	@Autowired
	private SpocService spocService;

	// Used only by the expert status endpoint, both for its check and for the status change.
	@Autowired
	private ExpertService expertService;

	/**
	 * This method retrieves paginated Admins for a given page number.
	 *@param pageNo
	 * @return List of AdminDto objects
	 */
	@GetMapping
	@ApiOperation(value  = "Get paginated Admins according to page number", response = AdminDto.class, responseContainer = "list", code = 200)
	public ResponseEntity<List<AdminDto>> getAllAdmin(@RequestParam("pageno") final int pageNo) {
		// The StopWatch label carries the page number, so each timing printout can be matched to
		// its request.
		StopWatch stopWatch = StopWatch.newStopWatch(String.format("getting All Admin(%d)", pageNo));

		stopWatch.start(String.format("verify getAllAdmin(%d)", pageNo));
		// Runs before the service call, so any exception raised here ends the request before a
		// query is made, and prettyPrint is then skipped too.
		Request.verifyPageNumber(pageNo);
		stopWatch.stop();

		stopWatch.start("service call getAdmins");
		// The page number is passed on unchanged, so the query sees the value that
		// verifyPageNumber accepted.
		List<EngageUser> admins = adminService.getAdmins(pageNo);
		stopWatch.stop();

		stopWatch.prettyPrint();
		// Entities are mapped to DTOs only after the timings are printed, so the mapping time is
		// not part of the printout.
		return new ResponseEntity<>(AdminMapper.toAdminDto(admins), HttpStatus.OK);
	}

	/**
	 * This method searches paginated Admin for given page number and search term.
	 * 
	 * @param pageNo 
	 * @param searchTerm 
	 * @return List of AdminDto objects
	 */
	@GetMapping("/search/{searchterm}")
	@ApiOperation(value  = "Get paginated Admins according to page number and search term", response = AdminDto.class, responseContainer = "list", code = 200)
	public ResponseEntity<List<AdminDto>> search(@RequestParam("pageno") int pageNo, @PathVariable("searchterm") String searchTerm) {
		// Unlike getAllAdmin, the label records only the search term, while the page number
		// appears in the verify step label.
		StopWatch stopWatch = StopWatch.newStopWatch(String.format("Searching Admins(%s)", searchTerm));

		stopWatch.start(String.format("verify search(%d,%s)", pageNo, searchTerm));
		// Page number and search term are checked together before any search runs.
		Request.verifySearch(pageNo, searchTerm);
		stopWatch.stop();

		stopWatch.start("service call searchAdminByName");
		List<EngageUser> admins = adminService.searchAdminByName(pageNo, searchTerm);
		stopWatch.stop();

		stopWatch.prettyPrint();
		return new ResponseEntity<>(AdminMapper.toAdminDto(admins), HttpStatus.OK);
	}

	/**
	 * This method sets status(enable/disable) for specific Admin
	 * 
	 * @param userName 
	 * @param adminId 
	 * @param isDeleted 
	 * @return Status of successful/failed
	 */
	@PutMapping("/{adminid}/changestatus")
	@ApiOperation(value  = "to set status(enable/disable) for specific Admin.", response = AbstractMap.SimpleEntry.class, code = 200)
	public ResponseEntity<AbstractMap.SimpleEntry<String, String>> changeStatusOfAdmin(@RequestHeader(Header.AUTH_USER_NAME) String userName,
																					   @PathVariable("adminid") String adminId,
																					   @RequestBody Boolean isDeleted) {
		StopWatch stopWatch = StopWatch.newStopWatch(String.format("Changing Status(%s)", adminId));

		stopWatch.start(String.format("verify changeStatusOfAdmin(%s)", adminId));
		// The check gets the service itself so it can consult stored admins for adminId before
		// enableAdmin is reached.
		Request.verifyAdminPut(adminService, adminId);
		stopWatch.stop();

		stopWatch.start("service call enableAdmin");
		// The isDeleted body value and the header user name go to the service as received; this
		// handler never reads or alters them.
		adminService.enableAdmin(adminId, isDeleted, userName);
		stopWatch.stop();

		stopWatch.prettyPrint();
		// The body is always the fixed pair status=success, so a failure reaches the client only
		// as an exception thrown by an earlier step.
		return new ResponseEntity<>(new AbstractMap.SimpleEntry<String,String>("status", "success"), HttpStatus.OK);
	}


	/**
	 * This method sets status(enable/disable) for specific SpocAdmin
	 * 
	 * @param userName 
	 * @param spocId 
	 * @param isDeleted 
	 * @return Status of successful/failed
	 */
	@PutMapping("/{spocid}/spoc/changestatus")
	@ApiOperation(value  = "to set status(enable/disable) for specific SpocAdmin.", response = AbstractMap.SimpleEntry.class, code = 200)
	public ResponseEntity<AbstractMap.SimpleEntry<String, String>> changeStatusOfSpoc(@RequestHeader(Header.AUTH_USER_NAME) String userName,
																					   @PathVariable("spocid") String spocId,
																					   @RequestBody Boolean isDeleted) {
		// The label records both the acting user and the target Spoc id.
		StopWatch stopWatch = StopWatch.newStopWatch(String.format("changing status(%s,%s)", userName, spocId));

		stopWatch.start("verify changeStatusOfSpoc");
		// Must come before enableSpoc so that a rejected spocId never reaches the status change.
		Request.verifySpocPut(spocService, spocId);
		stopWatch.stop();

		stopWatch.start("service call enableSpoc");
		// Same contract as the admin variant: id, the raw isDeleted flag and the acting user go to
		// SpocService unchanged.
		spocService.enableSpoc(spocId, isDeleted, userName);
		stopWatch.stop();

		stopWatch.prettyPrint();
		// Returns the same fixed success pair as the other status endpoints.
		return new ResponseEntity<>(new AbstractMap.SimpleEntry<String,String>("status", "success"), HttpStatus.OK);
	}


	/**
	 * This method sets status(enable/disable) for specific Expert
	 * 
	 * @param userName 
	 * @param expertId 
	 * @param isDeleted 
	 * @return Status of successful/failed
	 */
	@PutMapping("/{expertid}/expert/changestatus")
	@ApiOperation(value  = "to set status(enable/disable) for specific Expert.", response = AbstractMap.SimpleEntry.class, code = 200)
	public ResponseEntity<AbstractMap.SimpleEntry<String, String>> changeStatusOfExpert(@RequestHeader(Header.AUTH_USER_NAME) String userName,
																					   @PathVariable("expertid") String expertId,
																					   @RequestBody Boolean isDeleted) {
		// The label records both the acting user and the target expert id.
		StopWatch stopWatch = StopWatch.newStopWatch(String.format("changing status(%s,%s)", userName, expertId));

		stopWatch.start("verify changeStatusOfExpert");
		// This is the two-argument overload that takes ExpertService and the id;
		// ExpertApi.updateExpert uses a different three-argument overload.
		Request.verifyExpertPut(expertService, expertId);
		stopWatch.stop();

		stopWatch.start("service call enableExpert");
		// The change goes through ExpertService, the same service that ExpertApi uses for expert
		// CRUD.
		expertService.enableExpert(expertId, isDeleted, userName);
		stopWatch.stop();

		stopWatch.prettyPrint();
		// Returns the fixed success pair; no expert data is sent back.
		return new ResponseEntity<>(new AbstractMap.SimpleEntry<String,String>("status", "success"), HttpStatus.OK);
	}
}
