/*
 * Manages SPOC users: it lists and searches them page by page, loads one with its CRM contact data
 * and assignments, checks whether they exist or are disabled, and saves, updates, enables or
 * soft-deletes them. The list and search methods branch on the caller's role. Admins get user name
 * and names only, super admins also get the deleted flag, and any other role gets an empty list.
 * Paged queries turn the 1-based page number into a 0-based PageRequest of the configured size,
 * and write the total page count into a response header. An update rebuilds the product and
 * sub-product assignments, then prunes announcement mappings that the changed roles, channels or
 * categories no longer cover.
 */
package com.dortedex.admin.service.api.impl;

import com.dortedex.admin.service.api.dto.UpdateSpocRequestDto;
import com.dortedex.admin.service.api.utils.Header;
import com.dortedex.admin.service.api.utils.Role;
import com.dortedex.admin.service.api.utils.StopWatch;
import com.dortedex.admin.service.entity.CRMUser;
import com.dortedex.admin.service.entity.Category;
import com.dortedex.admin.service.entity.EngageUser;
import com.dortedex.admin.service.entity.Product;
import com.dortedex.admin.service.entity.SubProduct;
import com.dortedex.admin.service.exception.ServiceException;
import com.dortedex.admin.service.projection.GenericProjection;
import com.dortedex.admin.service.repository.CRMUserRepository;
import com.dortedex.admin.service.repository.EngageUserRepository;
import com.dortedex.admin.service.repository.ProductRespository;
import com.dortedex.admin.service.repository.SubProductRepository;

import java.sql.Timestamp;
import java.time.Instant;
import java.util.ArrayList;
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

@Transactional
@Service
public class SpocServiceImpl implements SpocService {
	
	@Autowired
	private EngageUserRepository engageUserRepository;
	
	@Autowired
	private CRMUserRepository crmUserRepository;
	
	@Autowired
	private SubProductRepository subProductRepository;
	
	@Autowired
	private ProductRespository productRespository;
	
	/**
	 * Response object that the list and search methods write the total-pages header into, next to
	 * their returned body.
	 */
	@Autowired
	private HttpServletResponse response;
	
	/**
	 * Page size for every list and search query, read from configuration.
	 */
	@Value("${response.data.max.pagination.size}")
	private int size;
	
	/**
	 * Sub-product level that, together with productType, picks which sub-products are loaded,
	 * cleared and reassigned for a SPOC.
	 */
	@Value("${subproduct.level}")
	private int categoryLevel;
	
	@Value("${product.type}")
	private String productType;
	
	@Override
	public List<EngageUser> getSpocs(int pageNo, String userRole) {
		// Times the repository query and prints the timing; the outer name records role and page
		// for the log.
		StopWatch stopWatch = StopWatch.newStopWatch(String.format("getSpocsWithUserRoleAndPage(%s,%d)", userRole, pageNo));
		
		// Exact string match on the role; a null userRole throws NullPointerException here.
		if(userRole.equals(Role.ADMIN)) {
			stopWatch.start(String.format("getSpocsWithUserRoleAsAdminAndPage(%s,%d)", userRole, pageNo));
			// Page numbers from callers start at 1, so page 1 becomes index 0; pageNo 0 gives
			// index -1, which PageRequest.of rejects with IllegalArgumentException.
			final Page<GenericProjection> genericSpocs = engageUserRepository.findByEngageRoleRoleName(PageRequest.of(pageNo - 1, this.size), Role.SPOC);
			stopWatch.stop();
			
			stopWatch.prettyPrint();
			// The header carries the page count so the client can page without a separate count
			// call.
			response.setIntHeader(Header.TOTAL_PAGES, genericSpocs.getTotalPages());
			
			// Each projection row becomes a new EngageUser holding only user name, first and last
			// name; isDeleted stays unset for admins.
			return genericSpocs.getContent()
					.stream()
					.map(genericSpoc -> EngageUser.builder()
							.userName(genericSpoc.getUserName())
							.firstName(genericSpoc.getFirstName())
							.lastName(genericSpoc.getLastName())
							.build())
					.collect(Collectors.toList());
		}
		
		if(userRole.equals(Role.SUPER_ADMIN)) {
			stopWatch.start(String.format("getSpocsWithUserRoleAsSuperAdminAndPage(%s,%d)", userRole, pageNo));
			// The super-admin query also maps isDeleted, so the caller can tell soft-deleted SPOCs
			// apart.
			final Page<GenericProjection> genericSpocs = engageUserRepository.findAllByEngageRoleRoleName(Role.SPOC, PageRequest.of(pageNo - 1, this.size));
			stopWatch.stop();
			
			stopWatch.prettyPrint();
			response.setIntHeader(Header.TOTAL_PAGES, genericSpocs.getTotalPages());
			
			return genericSpocs.getContent()
					.stream()
					.map(genericSpoc -> EngageUser.builder()
							.userName(genericSpoc.getUserName())
							.firstName(genericSpoc.getFirstName())
							.lastName(genericSpoc.getLastName())
							.isDeleted(genericSpoc.getIsDeleted())
							.build())
					.collect(Collectors.toList());
		}
		
		// Roles other than admin and super admin get an empty list and no total-pages header.
		return Collections.emptyList();
	}
	
	@Override
	public String getUserRole(String userName) {
		StopWatch stopWatch = StopWatch.newStopWatch(String.format("getUserRoleForUserName(%s)", userName));
		
		stopWatch.start(String.format("getUserRoleForUserName(%s)", userName));
					
		// An unknown user or a user without a role both fail with NOT_FOUND, thrown before the
		// stopwatch is stopped.
		final EngageUser engageUser = engageUserRepository.findById(userName)
					.orElseThrow(() -> new ServiceException("User does not exist.", HttpStatus.NOT_FOUND));
		
		if(engageUser.getEngageRole() == null)
			throw new ServiceException("No role found for user.", HttpStatus.NOT_FOUND);
			
		stopWatch.stop();
		
		stopWatch.prettyPrint();
		
		return engageUser.getEngageRole().getRoleName();
	}
	
	@Override
	public CRMUser getCrmUser(String userName) {
		// Shared with getSpoc, which relies on it to fail with NOT_FOUND when the CRM record is
		// absent.
		return crmUserRepository.findById(userName)
				.orElseThrow(() -> new ServiceException("User does not exist.", HttpStatus.NOT_FOUND));
	}
	
	@Transactional(readOnly = true)
	@Override
	public EngageUser getSpoc(String userName) {
		StopWatch stopWatch = StopWatch.newStopWatch(String.format("getSpocById(%s)", userName));
		
		stopWatch.start(String.format("getSpocByIdFromEngageUserTable(%s)", userName));
		
		// Only a user whose role is SPOC is found; any other user name fails with NOT_FOUND.
		final EngageUser engageUser = engageUserRepository.findByUserNameAndEngageRoleRoleName(userName, Role.SPOC)
				.orElseThrow(() -> new ServiceException("SPOCAdmin does not exist.", HttpStatus.NOT_FOUND));
		
		stopWatch.stop();
		
		stopWatch.start(String.format("getSpocByIdFromCRMUserTableForUpdation(%s)", userName));
				
		// A SPOC that exists in the engage table but not in the CRM table fails here with
		// NOT_FOUND.
		final CRMUser crmUser = getCrmUser(userName);
		
		// Builds a new object that merges the engage user name with CRM contact fields instead of
		// returning the loaded entity.
		final EngageUser spoc = EngageUser.builder()
						.userName(engageUser.getUserName())
						.firstName(crmUser.getFirstName())
						.lastName(crmUser.getLastName())
						.email(crmUser.getEmail())
						.mobileNumber(crmUser.getMobileNumber())
						.build();
		
		// Channels and roles are copied only when the SPOC has at least one category; otherwise
		// all three stay at the builder's values.
		if(!engageUser.getCategories().isEmpty()) {
			spoc.setCategories(engageUser.getCategories());
			spoc.setChannels(engageUser.getChannels());
			spoc.setRoles(engageUser.getRoles());
		}
		
		if(!engageUser.getProducts().isEmpty()) {
			final List<Product> productList = engageUser.getProducts();
			// The list is the one held by the loaded entity, so each product object gets its
			// sub-products at the configured type and level set on it directly.
			productList.forEach(product ->
				product.setSubProducts(subProductRepository.findByRootIdAndTypeAndLevel(product.getId(), productType, categoryLevel)));
			spoc.setProducts(productList);
			
			// Separately lists the sub-products assigned to this SPOC at the same type and level,
			// apart from the per-product lists.
			spoc.setSubProducts(subProductRepository.findByLevelAndTypeAndSpocsUserName(categoryLevel, productType, engageUser.getUserName()));
		}
		
		stopWatch.stop();
		stopWatch.prettyPrint();
		
		return spoc;
	}
	
	@Override
	public List<EngageUser> searchSpocByName(int pageNo, String name, String userRole) {
		StopWatch stopWatch = StopWatch.newStopWatch(String.format("searchSpocsWithUserRoleAndNameAndPage(%s,%s,%d)", userRole, name, pageNo));
		
		if(userRole.equals(Role.ADMIN)) {
			stopWatch.start(String.format("searchSpocsWithUserRoleAsAdminAndNameAndPage(%s,%s,%d)", userRole, name, pageNo));
			final Page<GenericProjection> genericSpocs = engageUserRepository.findByEngageRoleRoleNameAndUserNameContainingOrEngageRoleRoleNameAndFirstNameContainingOrEngageRoleRoleNameAndLastNameContaining(PageRequest.of(pageNo - 1, this.size), Role.SPOC, name, Role.SPOC, name, Role.SPOC, name);
			stopWatch.stop();
			
			stopWatch.prettyPrint();
			response.setIntHeader(Header.TOTAL_PAGES, genericSpocs.getTotalPages());
			
			return genericSpocs.getContent()
					.stream()
					.map(genericSpoc -> EngageUser.builder()
							.userName(genericSpoc.getUserName())
							.firstName(genericSpoc.getFirstName())
							.lastName(genericSpoc.getLastName())
							.build())
					.collect(Collectors.toList());
		}
		
		if(userRole.equals(Role.SUPER_ADMIN)) {
			stopWatch.start(String.format("searchSpocsWithUserRoleAsSuperAdminAndNameAndPage(%s,%s,%d)", userRole, name, pageNo));
			final Page<GenericProjection> genericSpocs = engageUserRepository.findAllByNameContainingAndRole(name, Role.SPOC, PageRequest.of(pageNo - 1, this.size));
			stopWatch.stop();
			
			stopWatch.prettyPrint();
			response.setIntHeader(Header.TOTAL_PAGES, genericSpocs.getTotalPages());
			
			return genericSpocs.getContent()
					.stream()
					.map(genericSpoc -> EngageUser.builder()
							.userName(genericSpoc.getUserName())
							.firstName(genericSpoc.getFirstName())
							.lastName(genericSpoc.getLastName())
							.isDeleted(genericSpoc.getIsDeleted())
							.build())
					.collect(Collectors.toList());
		}
		
		return Collections.emptyList();
	}
	
	@Override
	public boolean isEngageUserExist(String userName) {
		return engageUserRepository.existsById(userName);
	}
	
	@Override
	public boolean isSpocExist(String userName) {
		return engageUserRepository.existsByUserNameAndEngageRoleRoleName(userName, Role.SPOC);
	}
	
	@Override
	public boolean isSpocExistForSuperAdmin(String userName) {
		// Any matching row counts as existing; the count itself is not used.
		int count = engageUserRepository.countIfExist(userName, Role.SPOC);
		return count >= 1;
	}

	@Override
	public boolean isSpocDisabled(String userName) {
		// True when at least one matching disabled SPOC row is counted.
		int count = engageUserRepository.isSpocDisabled(userName, Role.SPOC);
		return count >= 1;
	}
	
	@Override
	public boolean isEngageUserDisabled(String userName) {
		int count = engageUserRepository.isEngageUserDisabled(userName);
		return count >= 1;
	}
	
	@Override
	public boolean isCRMUserExist(String userName) {
		return crmUserRepository.existsById(userName);
	}
	
	@Override
	public void enableSpoc(String spocId, boolean isDeleted, String userName) {
		// Writes the given isDeleted value as is, so the same call both enables and disables,
		// recording the acting user and the current time.
		engageUserRepository.updateIsDeleted(spocId, isDeleted, userName, Timestamp.from(Instant.now()));
	}
	
	@Override
	public void deleteSpoc(String id, String userName) {
		// Soft delete: the row stays and is marked with the acting user and the current time.
		engageUserRepository.softDelete(id, userName, Timestamp.from(Instant.now()));
	}
	
	@Override
	public String saveSpoc(EngageUser user, String userName) {
		StopWatch stopWatch = StopWatch.newStopWatch(String.format("saveSpoc"));
		stopWatch.start(String.format("saveSpoc"));
		
		user.setCreatedBy(userName);
		user.setUpdatedBy(userName);
		// The user row is saved first, then each product and sub-product is linked by id to the
		// user name.
		final EngageUser savedSpoc = engageUserRepository.save(user);
		// getProducts must be non-null here, while a null sub-product list is simply skipped
		// below.
		user.getProducts().forEach(product -> productRespository.assignProductToSpoc(product.getId(), user.getUserName()));
		List<SubProduct> subProducts = user.getSubProducts();
		if(subProducts != null)
			subProducts.forEach(subProduct -> subProductRepository.assignSubProductToSpoc(subProduct.getId(), user.getUserName()));
		
		stopWatch.stop();
		stopWatch.prettyPrint();
		
		return savedSpoc.getUserName();
	}

	@Override
	public String updateSpoc(EngageUser user, String userName, final UpdateSpocRequestDto spocDetails) {
		StopWatch stopWatch = StopWatch.newStopWatch(String.format("updateSpoc"));
		stopWatch.start(String.format("updateSpoc"));
		
		user.setUpdatedBy(userName);
		// Order matters: save, drop all product links, drop sub-product links under removed
		// products, relink products, drop removed sub-products and descendants, rebuild level
		// sub-product links, then prune announcements.
		final EngageUser updatedUser = engageUserRepository.save(user);
		// All product links for the user are deleted and rebuilt from user.getProducts, so that
		// list must be the full desired set.
		productRespository.deleteProductSpocMappingByUserName(user.getUserName());
		if(spocDetails.getRemovedProducts() != null && !spocDetails.getRemovedProducts().isEmpty())
		{
			// Removing a product also removes this SPOC's sub-product assignments under those
			// product ids.
			this.subProductRepository
			.deleteSubProductAssignmentByProductIds(spocDetails.getRemovedProducts(), user.getUserName());
		}
		user.getProducts().forEach(product -> productRespository.assignProductToSpoc(product.getId(), user.getUserName()));
		if(spocDetails.getRemovedSubProducts() != null && !spocDetails.getRemovedSubProducts().isEmpty()) {
			List<Long> removeIds = new ArrayList<>();
			List<Long> parentIds = spocDetails.getRemovedSubProducts();
			removeIds.addAll(parentIds);
			// Runs at most twice, each pass fetching children of the previous batch and stopping
			// early when none exist; e.g. removed [10] with children [11,12] and grandchild [13]
			// gives removeIds [10,11,12,13].
			for(int level = 2; level < 4; level++) {
				parentIds = subProductRepository.findChildrenIds(parentIds);
				if(parentIds.isEmpty()) {
					break;
				} else {
					removeIds.addAll(parentIds);
				}
			}
			subProductRepository.deleteSpocsAssignment(removeIds, user.getUserName());
		}
		// Then every sub-product link at the configured type and level is cleared and rebuilt from
		// user.getSubProducts.
		subProductRepository.deleteSubProductSpocMappingByUserName(user.getUserName(), productType, categoryLevel);
		List<SubProduct> subProducts = user.getSubProducts();
		if(subProducts != null)
			subProducts.forEach(subProduct -> subProductRepository.assignSubProductToSpoc(subProduct.getId(), user.getUserName()));
		
		stopWatch.stop();
		stopWatch.prettyPrint();
		
		// Runs after the stopwatch stops, so announcement pruning is not in the printed timing.
		this.updateAnnouncementMappingForSpoc(user, spocDetails);
		
		return updatedUser.getUserName();
	}
	
	/**
	 * Acts only on announcements already linked to this SPOC; with none it does nothing, and each
	 * removed list is applied only when non-null.
	 */
	private void updateAnnouncementMappingForSpoc(EngageUser user, UpdateSpocRequestDto spocDetails) {
		List<Long> announcementIds = engageUserRepository.findAnnouncementIdsForSpoc(user.getUserName());
		
		if(!announcementIds.isEmpty()) {
			if(spocDetails.getRemovedRoles() != null)
				engageUserRepository.removeAnnouncementRoleMappingForSpoc(announcementIds, spocDetails.getRemovedRoles());
			
			if(spocDetails.getRemovedChannels() != null)
				engageUserRepository.removeAnnouncementChannelMappingForSpoc(announcementIds, spocDetails.getRemovedChannels());
			
			if(spocDetails.getRemovedCategories() != null) {
				engageUserRepository.removeAnnouncementCategoryMappingForSpoc(announcementIds, spocDetails.getRemovedCategories());
				
				// Branches of the SPOC's current categories are kept; e.g. announcements mapped to
				// branches [1,2,3] with current categories giving [2,3] lose branch 1.
				List<Long> categoryIds = user.getCategories().stream().map(Category::getId).collect(Collectors.toList());
				List<Long> newBranchIds = engageUserRepository.findBranchIdsForCategories(categoryIds);
				List<Long> oldMappedBranchIds = engageUserRepository.findBranchIdsForAnnouncements(announcementIds);
				// removeAll changes the list returned by the repository, which must therefore be
				// modifiable.
				oldMappedBranchIds.removeAll(newBranchIds);
				
				if(!oldMappedBranchIds.isEmpty())
					engageUserRepository.removeAnnouncementBranchMappingForSpoc(announcementIds, oldMappedBranchIds);
				
				// Re-reads branches after pruning so clusters come from what remains; circles and
				// regions below follow the same order, each level from the pruned level under it.
				List<Long> mappedBranchIds = engageUserRepository.findBranchIdsForAnnouncements(announcementIds);
				List<Long> newClusterIds = engageUserRepository.findClusterIdsForBranches(mappedBranchIds);
				List<Long> oldMappedClusterIds = engageUserRepository.findClusterIdsForAnnouncements(announcementIds);
				oldMappedClusterIds.removeAll(newClusterIds);
				
				if(!oldMappedClusterIds.isEmpty())
					engageUserRepository.removeAnnouncementClusterMappingForSpoc(announcementIds, oldMappedClusterIds);
				
				List<Long> mappedClusterIds = engageUserRepository.findClusterIdsForAnnouncements(announcementIds);
				List<Long> newCircleIds = engageUserRepository.findCircleIdsForClusters(mappedClusterIds);
				List<Long> oldMappedCircleIds = engageUserRepository.findCircleIdsForAnnouncements(announcementIds);
				oldMappedCircleIds.removeAll(newCircleIds);
				
				if(!oldMappedCircleIds.isEmpty())
					engageUserRepository.removeAnnouncementCircleMappingForSpoc(announcementIds, oldMappedCircleIds);
				
				List<Long> mappedCircleIds = engageUserRepository.findCircleIdsForAnnouncements(announcementIds);
				List<Long> newRegionIds = engageUserRepository.findRegionIdsForCircles(mappedCircleIds);
				List<Long> oldMappedRegionIds = engageUserRepository.findRegionIdsForAnnouncements(announcementIds);
				oldMappedRegionIds.removeAll(newRegionIds);
				
				if(!oldMappedRegionIds.isEmpty())
					engageUserRepository.removeAnnouncementRegionMappingForSpoc(announcementIds, oldMappedRegionIds);
			}
		}
	}
	
	/**
	 * These setters let the repositories, response and configuration values be set directly
	 * instead of through field injection.
	 */
	public void setEngageUserRepository(final EngageUserRepository engageUserRepository) {
		this.engageUserRepository = engageUserRepository;
	}
	
	public void setCrmUserRepository(final CRMUserRepository crmUserRepository) {
		this.crmUserRepository = crmUserRepository;
	}
	
	public void setSubProductRepository(final SubProductRepository subProductRepository) {
		this.subProductRepository = subProductRepository;
	}
	
	public void setProductRespository(final ProductRespository productRespository) {
		this.productRespository = productRespository;
	}
	
	public void setResponse(final HttpServletResponse response) {
		this.response = response;
	}

	public void setSize(final int size) {
		this.size = size;
	}
	
	public void setCategoryLevel(final int categoryLevel) {
		this.categoryLevel = categoryLevel;
	}

	public void setProductType(final String productType) {
		this.productType = productType;
	}
}
