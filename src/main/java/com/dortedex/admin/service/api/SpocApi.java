/*
 * Exposes REST endpoints under /admin/spoc to list, read, create, update, delete and search Spoc
 * records, plus lookups of users, categories, channels, roles and sub products that those records
 * refer to. Each handler runs in the same order: it validates input through the static Request
 * checks, calls one or more injected services, then maps the entities to DTOs through static
 * mapper methods and wraps the result in a ResponseEntity. Each step is timed as its own section
 * on a StopWatch created per request, and the timings are printed before returning. The list and
 * search handlers first resolve the caller's role from the auth user name header and pass that
 * role both to the service and to the mapper.
 */
package com.dortedex.admin.service.api;

import com.dortedex.admin.service.api.dto.CRMUserDto;
import com.dortedex.admin.service.api.dto.CommonDto;
import com.dortedex.admin.service.api.dto.SpocDto;
import com.dortedex.admin.service.api.dto.SpocRequestDto;
import com.dortedex.admin.service.api.dto.UpdateSpocRequestDto;
import com.dortedex.admin.service.api.impl.CategoryService;
import com.dortedex.admin.service.api.impl.ChannelService;
import com.dortedex.admin.service.api.impl.ProductService;
import com.dortedex.admin.service.api.impl.SpocService;
import com.dortedex.admin.service.api.utils.Header;
import com.dortedex.admin.service.api.utils.SpocApiResponse;
import com.dortedex.admin.service.api.utils.StopWatch;
import com.dortedex.admin.service.entity.CRMUser;
import com.dortedex.admin.service.entity.Category;
import com.dortedex.admin.service.entity.Channel;
import com.dortedex.admin.service.entity.EngageUser;
import com.dortedex.admin.service.entity.Product;
import com.dortedex.admin.service.entity.SubProduct;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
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

import static com.dortedex.admin.service.api.utils.Request.verifyIdList;
import static com.dortedex.admin.service.api.utils.Request.verifyPageNumber;
import static com.dortedex.admin.service.api.utils.Request.verifySearch;
import static com.dortedex.admin.service.api.utils.Request.verifySpoc;
import static com.dortedex.admin.service.api.utils.Request.verifySpocDelete;
import static com.dortedex.admin.service.api.utils.Request.verifySpocGet;
import static com.dortedex.admin.service.api.utils.Request.verifySpocPost;
import static com.dortedex.admin.service.api.utils.Request.verifySpocPut;
import static com.dortedex.admin.service.mappers.CRMUserMapper.toCRMUserDto;
import static com.dortedex.admin.service.mappers.ChannelMapper.toChannelDto;
import static com.dortedex.admin.service.mappers.RoleMapper.toRoleDto;
import static com.dortedex.admin.service.mappers.SpocMapper.toEngageUser;
import static com.dortedex.admin.service.mappers.SpocMapper.toSpocDto;
import static com.dortedex.admin.service.mappers.SubProductMapper.subProductDto;
import static org.springframework.http.HttpStatus.CREATED;
import static org.springframework.http.HttpStatus.NO_CONTENT;
import static org.springframework.http.HttpStatus.OK;

@RestController
@RequestMapping(value = "/admin/spoc")
@Api(tags = "SpocAdmin's APIs", description = "Web API's of SpocAdmin management")
public class SpocApi {

    /**
     * The controller holds no state other than these injected services, so handlers share only
     * what the services themselves keep.
     */
    @Autowired
    private SpocService spocService;
    @Autowired
    private CategoryService categoryService;
    @Autowired
    private ProductService productService;
    @Autowired
    private ChannelService channelService;

    /**
     * The page number is checked before any service call, so an invalid pageno is rejected before
     * the role lookup runs. The role returned by getUserRole is used twice, once to select spocs
     * and once to shape the DTOs, so the role lookup must come before getSpocs.
     */
    @GetMapping
    @ApiOperation(value = "Get paginated Spocs according to page number", response = SpocApiResponse.getAllSpoc.class, responseContainer = "list", code = 200)
    public ResponseEntity<List<SpocDto>> getAllSpoc(@RequestHeader(value = Header.AUTH_USER_NAME) final String userName, @RequestParam("pageno") final int pageNo) {
        StopWatch stopWatch = StopWatch.newStopWatch(String.format("getting all spocs(%d)", pageNo));

        stopWatch.start("verify getAllSpoc");
        verifyPageNumber(pageNo);
        stopWatch.stop();

        stopWatch.start("service call getUserRole");
        String role = spocService.getUserRole(userName);
        stopWatch.stop();

        stopWatch.start("service call getSpocs");
        List<EngageUser> spocList = spocService.getSpocs(pageNo, role);
        stopWatch.stop();

        // Each section above is stopped before the next one starts, so the printed summary lists
        // one timing per step.
        stopWatch.prettyPrint();

        return new ResponseEntity<>(toSpocDto(spocList, role), OK);
    }

    @GetMapping(value = "/{spocid}")
    @ApiOperation(value = "Get specific Spoc Admin with its mappings for given Id", response = SpocApiResponse.getSpoc.class, code = 200)
    public ResponseEntity<SpocDto> getSpoc(@PathVariable("spocid") String spocId) {
        StopWatch stopWatch = StopWatch.newStopWatch(String.format("getting spoc(%s)", spocId));

        stopWatch.start("verify getSpoc");
        // The check receives spocService, so it can consult stored data for this id before getSpoc
        // reads it.
        verifySpocGet(spocService, spocId);
        stopWatch.stop();

        stopWatch.start("service call getSpoc");
        EngageUser engageUser = spocService.getSpoc(spocId);
        stopWatch.stop();

        stopWatch.start("service call getCategories");
        // Categories are loaded in full, not filtered by the spoc, and are combined in the mapper
        // with the spoc record and the product list.
        List<Category> categories = categoryService.getCategories();
        stopWatch.stop();

        stopWatch.start("service call getProducts");
        // This product query takes the spoc id, whereas getAllCategoriesAndProducts uses a variant
        // without an id, so the two endpoints can return different product sets.
        List<Product> products = productService.getProductsAssignedOrHavingLessThanMaxSpocCount(spocId);
        stopWatch.stop();

        stopWatch.prettyPrint();

        return new ResponseEntity<>(toSpocDto(engageUser, categories, products, ""), OK);
    }

    /**
     * The caller's user name from the auth header is passed to saveSpoc along with the mapped
     * entity. The response echoes the incoming request DTO with 201 rather than the stored entity,
     * so values assigned while saving are not returned.
     */
    @PostMapping
    @ApiOperation(value = "Create Spoc Admin", response = SpocRequestDto.class, code = 201)
    public ResponseEntity<SpocRequestDto> saveSpoc(@RequestHeader(value = Header.AUTH_USER_NAME) final String userName, @RequestBody SpocRequestDto request) {
        StopWatch stopWatch = StopWatch.newStopWatch(String.format("saving spoc"));

        stopWatch.start("verify saveSpoc");
        // Validation runs before mapping, so a rejected request never reaches toEngageUser or
        // saveSpoc.
        verifySpocPost(spocService, request);
        stopWatch.stop();

        stopWatch.start("SpocMapper");
        EngageUser engageUser = toEngageUser(request);
        stopWatch.stop();

        stopWatch.start("service call saveSpoc");
        spocService.saveSpoc(engageUser, userName);
        stopWatch.stop();

        stopWatch.prettyPrint();

        return new ResponseEntity<>(request, CREATED);
    }

    /**
     * Only the nested SpocRequestDto is mapped to an entity, but the whole UpdateSpocRequestDto is
     * also passed to updateSpoc, so the service sees fields beyond the mapped ones. The nested DTO
     * is returned as sent, with 200.
     */
    @PutMapping
    @ApiOperation(value = "Update Spoc Admin", response = SpocRequestDto.class, code = 200)
    public ResponseEntity<SpocRequestDto> updateSpoc(@RequestHeader(value = Header.AUTH_USER_NAME) final String userName, @RequestBody UpdateSpocRequestDto request) {
        StopWatch stopWatch = StopWatch.newStopWatch(String.format("updating spoc"));

        stopWatch.start("verify updateSpoc");
        verifySpocPut(spocService, request);
        stopWatch.stop();

        stopWatch.start("SpocMapper");
        EngageUser engageUser = toEngageUser(request.getSpocRequestDto());
        stopWatch.stop();

        stopWatch.start("service call updateSpoc");
        spocService.updateSpoc(engageUser, userName, request);
        stopWatch.stop();

        stopWatch.prettyPrint();

        return new ResponseEntity<>(request.getSpocRequestDto(), OK);
    }

    /**
     * Returns 204 with no body, even though the declared type is ResponseEntity<String>.
     */
    @DeleteMapping(value = "/{spocid}")
    @ApiOperation(value = "Delete Spoc Admin", code = 204)
    public ResponseEntity<String> deleteSpoc(@RequestHeader(value = Header.AUTH_USER_NAME) final String userName, @PathVariable("spocid") String spocId) {
        StopWatch stopWatch = StopWatch.newStopWatch(String.format("deleting spoc(%s)", spocId));

        stopWatch.start("verify deleteSpoc");
        verifySpocDelete(spocService, spocId);
        stopWatch.stop();

        stopWatch.start("service call deleteSpoc");
        spocService.deleteSpoc(spocId, userName);
        stopWatch.stop();

        stopWatch.prettyPrint();

        return new ResponseEntity<>(NO_CONTENT);
    }

    /**
     * Applies the spoc check verifySpoc, with the message "Invalid GET request", to the user id
     * before reading the CRM user.
     */
    @GetMapping(value = "/user/{userid}")
    @ApiOperation(value = "Get specific User for given Id", response = CRMUserDto.class, code = 200)
    public ResponseEntity<CRMUserDto> getUser(@PathVariable("userid") String userId) {
        StopWatch stopWatch = StopWatch.newStopWatch(String.format("getting user(%s)", userId));

        stopWatch.start("verify getUser");
        verifySpoc(spocService, userId, "Invalid GET request");
        stopWatch.stop();

        stopWatch.start("service call getCrmUser");
        CRMUser crmUser = spocService.getCrmUser(userId);
        stopWatch.stop();

        stopWatch.prettyPrint();

        return new ResponseEntity<>(toCRMUserDto(crmUser), OK);
    }

    @GetMapping(value = "/categories/products")
    @ApiOperation(value = "Get all categories and products", response = SpocApiResponse.getCategoriesAndProducts.class, responseContainer = "list", code = 200)
    public ResponseEntity<SpocDto> getAllCategoriesAndProducts() {
        StopWatch stopWatch = StopWatch.newStopWatch(String.format("getting all categories and products"));
        // An empty EngageUser built here lets the same four-argument toSpocDto used by getSpoc
        // produce a result holding only categories and products. No validation step runs because
        // the endpoint takes no input.
        EngageUser engageUser = EngageUser.builder().build();

        stopWatch.start("service call getCategories");
        List<Category> categories = categoryService.getCategories();
        stopWatch.stop();

        stopWatch.start("service call getProducts");
        List<Product> products = productService.getProductsWithLessThanMaxSpocCount();
        stopWatch.stop();

        stopWatch.prettyPrint();

        return new ResponseEntity<>(toSpocDto(engageUser, categories, products, ""), OK);
    }

    /**
     * Uses POST so that the id list can travel in the request body. Channels are not queried
     * directly: the categories are loaded by id and toChannelDto builds the channel entries from
     * them.
     */
    @PostMapping(value = "/channel")
    @ApiOperation(value = "Get channels for given categories id", response = CommonDto.class, responseContainer = "list", code = 200)
    public ResponseEntity<List<CommonDto>> getChannel(@RequestBody List<Long> categoryId) {
        StopWatch stopWatch = StopWatch.newStopWatch(String.format("Getting Channel"));

        stopWatch.start(String.format("verify getChannel"));
        verifyIdList(categoryId);
        stopWatch.stop();

        stopWatch.start("service call getCategoriesById");
        List<Category> categories = categoryService.getCategoriesById(categoryId);
        stopWatch.stop();

        stopWatch.prettyPrint();

        return new ResponseEntity<>(toChannelDto(categories), OK);
    }

    /**
     * Follows the same pattern as getChannel, one level down: the channels are loaded by id and
     * toRoleDto builds the role entries from them.
     */
    @PostMapping(value = "/role")
    @ApiOperation(value = "Get roles for given channels id", response = CommonDto.class, responseContainer = "list", code = 200)
    public ResponseEntity<List<CommonDto>> getRole(@RequestBody List<Long> channelId) {
        StopWatch stopWatch = StopWatch.newStopWatch(String.format("Getting Role"));

        stopWatch.start(String.format("verify getRole"));
        verifyIdList(channelId);
        stopWatch.stop();

        stopWatch.start("service call getChannelsById");
        List<Channel> channels = channelService.getChannelsById(channelId);
        stopWatch.stop();

        stopWatch.prettyPrint();

        return new ResponseEntity<>(toRoleDto(channels), OK);
    }

    /**
     * Unlike the two lookups above, sub products are fetched directly by the given product ids and
     * mapped as they are.
     */
    @PostMapping(value = "/subproduct")
    @ApiOperation(value = "Get sub products for given products id", response = CommonDto.class, responseContainer = "list", code = 200)
    public ResponseEntity<List<CommonDto>> getSubProduct(@RequestBody List<Long> productId) {
        StopWatch stopWatch = StopWatch.newStopWatch(String.format("Getting SubProduct"));

        stopWatch.start(String.format("verify getSubProduct"));
        verifyIdList(productId);
        stopWatch.stop();

        stopWatch.start("service call getSubProductsByProductIds");
        List<SubProduct> subProducts = productService.getSubProductsByProductIds(productId);
        stopWatch.stop();

        stopWatch.prettyPrint();

        return new ResponseEntity<>(subProductDto(subProducts), OK);
    }

    /**
     * Has the same shape as getAllSpoc, except that the search term is checked together with the
     * page number and passed to searchSpocByName along with the resolved role.
     */
    @GetMapping(value = "/search/{searchterm}")
    @ApiOperation(value = "Get paginated SpocAdmins according to page number and search term", response = SpocApiResponse.getAllSpoc.class, responseContainer = "list", code = 200)
    public ResponseEntity<List<SpocDto>> search(@RequestHeader(value = Header.AUTH_USER_NAME) final String userName, @RequestParam("pageno") final int pageNo, @PathVariable("searchterm") String searchTerm) {
        StopWatch stopWatch = StopWatch.newStopWatch(String.format("Searching Spocs(%s)", searchTerm));

        stopWatch.start("verify search");
        verifySearch(pageNo, searchTerm);
        stopWatch.stop();

        stopWatch.start("service call getUserRole");
        String role = spocService.getUserRole(userName);
        stopWatch.stop();

        stopWatch.start("service call searchSpocByName");
        List<EngageUser> spocs =  spocService.searchSpocByName(pageNo, searchTerm, role);
        stopWatch.stop();

        stopWatch.prettyPrint();

        return new ResponseEntity<>(toSpocDto(spocs, role), OK);

    }
}
