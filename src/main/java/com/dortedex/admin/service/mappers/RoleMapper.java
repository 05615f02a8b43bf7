/*
 * Flattens the roles of each channel into DTOs that point back to their channel, and builds
 * id-only CRMRole references from id lists.
 */
package com.dortedex.admin.service.mappers;

import com.dortedex.admin.service.api.dto.CommonDto;
import com.dortedex.admin.service.entity.CRMRole;
import com.dortedex.admin.service.entity.Channel;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class RoleMapper {

    public static List<CommonDto> toRoleDto(List<Channel> channels) {
        // Each role DTO's parentId is the id of the channel it was read from. A channel with null
        // roles contributes nothing because flatMap treats a null stream as empty.
        return channels != null ? channels.stream()
                .flatMap(channel -> channel.getRoles() != null ?
                        channel.getRoles().stream().map(role -> CommonDto.builder()
                                .id(role.getId())
                                .name(role.getName())
                                .parentId(channel.getId())
                                .build()) : null)
                .collect(Collectors.toList()) : new ArrayList<>();
    }

    public static List<CRMRole> toCRMRole(List<Long> mappedRoleId) {
        // As in the other id mappers, duplicate ids are dropped before references are built.
        return mappedRoleId.stream().distinct().map(
                id -> CRMRole.builder().id(id).build())
                .collect(Collectors.toList());
    }
}
