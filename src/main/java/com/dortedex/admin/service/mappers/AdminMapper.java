/*
 * Converts EngageUser entities into AdminDto objects, one at a time or as a list, with the list
 * form calling the single form for each element.
 */
package com.dortedex.admin.service.mappers;

import com.dortedex.admin.service.api.dto.AdminDto;
import com.dortedex.admin.service.entity.EngageUser;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class AdminMapper {

    public static AdminDto toAdminDto(EngageUser engageUser) {
        // userId is filled from the entity's user name; only these four fields are copied.
        return AdminDto.builder()
                .userId(engageUser.getUserName())
                .firstName(engageUser.getFirstName())
                .lastName(engageUser.getLastName())
                .isDeleted(engageUser.isDeleted())
                .build();
    }

    public static List<AdminDto> toAdminDto(List<EngageUser> engageUser) {
        // A null input list yields a new empty ArrayList, so callers get a list rather than null.
        return engageUser != null ? engageUser.stream().map(admin -> toAdminDto(admin)).collect(Collectors.toList()) : new ArrayList<>();
    }

}
