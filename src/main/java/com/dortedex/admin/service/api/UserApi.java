/*
 * Serves profile image upload, profile reading and dashboard content to two kinds of caller, told
 * apart by the client id header. The constructor receives the configured image types and the web
 * and device client ids and writes them into static fields of Request, so the checks every handler
 * calls depend on this bean having been built. Handlers compare the client id with the stored
 * device id to choose between device and web service methods, and time each step with a StopWatch.
 */
package com.dortedex.admin.service.api;

import com.dortedex.admin.service.api.dto.CommonUserDto;
import com.dortedex.admin.service.api.dto.DashboardDto;
import com.dortedex.admin.service.api.impl.DashboardService;
import com.dortedex.admin.service.api.impl.SpocService;
import com.dortedex.admin.service.api.impl.UserService;
import com.dortedex.admin.service.api.utils.Header;
import com.dortedex.admin.service.api.utils.Request;
import com.dortedex.admin.service.api.utils.StopWatch;
import com.dortedex.admin.service.entity.CRMUser;
import com.dortedex.admin.service.entity.EngageUser;
import com.dortedex.admin.service.projection.DashboardContent;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestHeader;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

import static com.dortedex.admin.service.api.utils.Request.verifyUploadProfileImage;
import static com.dortedex.admin.service.api.utils.Request.verifyUserType;
import static com.dortedex.admin.service.mappers.CRMUserMapper.toDashBoardDto;
import static com.dortedex.admin.service.mappers.CRMUserMapper.toUserDtoForDevice;
import static com.dortedex.admin.service.mappers.CRMUserMapper.toUserDtoForWeb;
import static java.lang.String.format;
import static org.springframework.http.HttpStatus.CREATED;
import static org.springframework.http.HttpStatus.OK;

@RestController
@RequestMapping(value = "/user")
@Api(tags = "User's API", description = "API's related to web and device users")
public class UserApi {

    @Autowired
    private UserService userService;
    @Autowired
    private DashboardService dashboardService;
    @Autowired
    private SpocService spocService;
    /**
     * The device client id kept for the per-request branch; any other client id that passes
     * validation takes the web path.
     */
    private String deviceUserType;

    // Registers the configured image types and client ids with the shared request validation.
    public UserApi(@Value("#{'${allowed_image_types}'.split(',')}") List<String> allowedImageTypes,
                   @Value("${web-clientId}") String webUserType,
                   @Value("${device-clientId}") String deviceUserType) {
        // The state set on Request is static and shared by every caller of its checks. Because
        // String.split(',') does not trim, a property value of "png, jpg" becomes the list ["png",
        // " jpg"], with the leading space kept.
        Request.allowedImageTypes = allowedImageTypes;
        Request.USER_TYPES.add(webUserType);
        Request.USER_TYPES.add(deviceUserType);
        this.deviceUserType = deviceUserType;
    }

    /**
     * Both paths map to this handler, and it branches on the client id header rather than the
     * path, so /uploadimage called with the device id still takes the device branch. Since
     * profileImage is optional at binding, a missing file reaches verifyUploadProfileImage as
     * null.
     */
    @PostMapping(value = {"/device/uploadimage", "/uploadimage"})
    @ApiOperation(value = "Upload profile image", response = Map.class, code = 201)
    public ResponseEntity<Map<String, Object>> uploadProfileImage(@RequestHeader(value = Header.AUTH_USER_NAME) final String userName,
                                                                  @RequestHeader(value = Header.AUTH_CLIENT_ID) final String clientId,
                                                                  @RequestParam(value = "profileImage", required = false) MultipartFile profileImage) {
        StopWatch stopWatch = StopWatch.newStopWatch(format("Uploading Profile Image for user(%s)", userName));

        stopWatch.start(format("verify uploadProfileImage"));
        verifyUploadProfileImage(profileImage, clientId);
        stopWatch.stop();

        stopWatch.start("service call uploadProfileImage");
        // The device id selects uploadProfileImage; every other client id goes to
        // uploadProfileImageForWeb. The string returned by either call is sent back under
        // profileImage.
        String openUrl = deviceUserType.equals(clientId) ? userService.uploadProfileImage(userName, profileImage) : userService.uploadProfileImageForWeb(userName, profileImage);
        stopWatch.stop();

        stopWatch.prettyPrint();

        // The response is a plain map holding the user name and the returned image string, sent
        // with 201.
        Map<String, Object> response = new HashMap<>();
        response.put("userName", userName);
        response.put("profileImage", openUrl);

        return new ResponseEntity<>(response, CREATED);
    }

    @GetMapping(value = {"/device/getprofile", "/getprofile"})
    @ApiOperation(value = "Get user profile", response = CommonUserDto.class, code = 200)
    public ResponseEntity<CommonUserDto> getProfile(@RequestHeader(value = Header.AUTH_USER_NAME) final String userName,
                                                    @RequestHeader(value = Header.AUTH_CLIENT_ID) final String clientId) {
        StopWatch stopWatch = StopWatch.newStopWatch(format("Getting user profile(%s)", userName));
        CommonUserDto response;

        stopWatch.start(format("verify uploadProfileImage"));
        // The client id must pass the user type check before the branch below, so only the
        // configured web or device ids reach a service.
        verifyUserType(clientId, "Invalid GET request");
        stopWatch.stop();

        stopWatch.start("service call getProfile");
        // Device callers get a CRMUser mapped by toUserDtoForDevice; all others get an EngageUser
        // mapped by toUserDtoForWeb. Both produce the same CommonUserDto type.
        if (deviceUserType.equals(clientId)) {
            CRMUser crmUser = userService.getProfile(userName);
            response = toUserDtoForDevice(crmUser);
        } else {
            EngageUser engageUser = userService.getProfileForWeb(userName);
            response = toUserDtoForWeb(engageUser);
        }
        stopWatch.stop();

        stopWatch.prettyPrint();

        return new ResponseEntity<>(response, OK);
    }

    /**
     * Unlike the other two handlers, this one passes the client id on to getContent instead of
     * branching on it here. The role from getUserRole goes both to the service and to
     * toDashBoardDto, so the role lookup must run first.
     */
    @GetMapping(value = "/dashboard")
    @ApiOperation(value = "Get Dashboard", response = DashboardDto.class, code = 200)
    public ResponseEntity<DashboardDto> getDashBoard(@RequestHeader(value = Header.AUTH_USER_NAME) final String userName,
                                                     @RequestHeader(value = Header.AUTH_CLIENT_ID) final String clientId) {
        StopWatch stopWatch = StopWatch.newStopWatch(format("Getting dashboard(%s)", userName));

        stopWatch.start("verify getDashBoard");
        verifyUserType(clientId, "Invalid GET request");
        stopWatch.stop();

        stopWatch.start("service call getUserRole");
        String role = spocService.getUserRole(userName);
        stopWatch.stop();

        stopWatch.start("service call getContent");
        DashboardContent contents = dashboardService.getContent(userName, clientId, role);
        stopWatch.stop();

        stopWatch.prettyPrint();

        return new ResponseEntity<>(toDashBoardDto(contents, role), OK);
    }

}
