/*
 * Builds response DTOs from user entities and from a dashboard projection. CRM users and
 * EngageUsers map onto the same CommonUserDto shape, differing only in which entity the fields are
 * read from, while the dashboard method blanks out counts according to the caller's role.
 */
package com.dortedex.admin.service.mappers;

import com.dortedex.admin.service.api.dto.CRMUserDto;
import com.dortedex.admin.service.api.dto.CommonUserDto;
import com.dortedex.admin.service.api.dto.DashboardDto;
import com.dortedex.admin.service.api.utils.Role;
import com.dortedex.admin.service.entity.CRMUser;
import com.dortedex.admin.service.entity.EngageUser;
import com.dortedex.admin.service.projection.DashboardContent;

public class CRMUserMapper {
    public static CRMUserDto toCRMUserDto(CRMUser crmUser){
        // Copies the user name as userId and the mobile number as mobile; the profile image is not
        // carried here, unlike toUserDtoForDevice.
        return CRMUserDto.builder()
                .userId(crmUser.getUserName())
                .firstName(crmUser.getFirstName())
                .lastName(crmUser.getLastName())
                .email(crmUser.getEmail())
                .mobile(crmUser.getMobileNumber())
                .build();
    }

    public static CommonUserDto toUserDtoForDevice(CRMUser crmUser){
        return CommonUserDto.builder()
                .userId(crmUser.getUserName())
                .firstName(crmUser.getFirstName())
                .lastName(crmUser.getLastName())
                .email(crmUser.getEmail())
                .mobile(crmUser.getMobileNumber())
                .profileImage(crmUser.getProfileImage())
                .build();
    }

    /**
     * Same field set as toUserDtoForDevice, read from an EngageUser instead of a CRMUser.
     */
    public static CommonUserDto toUserDtoForWeb(EngageUser engageUser){
        return CommonUserDto.builder()
                .userId(engageUser.getUserName())
                .firstName(engageUser.getFirstName())
                .lastName(engageUser.getLastName())
                .email(engageUser.getEmail())
                .mobile(engageUser.getMobileNumber())
                .profileImage(engageUser.getProfileImage())
                .build();
    }

    /**
     * role must be non-null because equals is called on it. Each count is either copied or set to
     * null: for a role matching SPOC but not SUPER_ADMIN, spocCount and moduleCount are null, and
     * adminCount is null because it is filled only for SUPER_ADMIN. Announcement and task counts
     * are copied in that case. Product and expert counts are copied for every role.
     */
    public static DashboardDto toDashBoardDto(DashboardContent contents, String role){
        return DashboardDto.builder()
                .announcementCount(role.equals(Role.SUPER_ADMIN) ? null : contents.getAnnouncementCount())
                .spocCount(role.equals(Role.SPOC) ? null : contents.getSpocCount())
                .adminCount(role.equals(Role.SUPER_ADMIN) ? contents.getAdminCount() : null)
                .productCount(contents.getProductCount())
                .moduleCount(role.equals(Role.SPOC) ? null : contents.getModuleCount())
                .taskCount(role.equals(Role.SUPER_ADMIN) ? null : contents.getTaskCount())
                .expertCount(contents.getExpertCount())
                .build();
    }
}
