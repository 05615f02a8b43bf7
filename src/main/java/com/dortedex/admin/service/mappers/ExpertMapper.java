/*
 * Maps Expert entities to ExpertDto for responses and maps ExpertRequestDto to a new Expert. The
 * list form applies the single form to each element with the same role.
 */
package com.dortedex.admin.service.mappers;

import com.dortedex.admin.service.api.dto.ExpertDto;
import com.dortedex.admin.service.api.dto.ExpertRequestDto;
import com.dortedex.admin.service.api.utils.Role;
import com.dortedex.admin.service.entity.Expert;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ExpertMapper {

    public static ExpertDto toExpertDto(Expert expert, String role){
        // The entity's name becomes userId. isDeleted is filled only when role equals SUPER_ADMIN
        // and is null for any other role; role itself must be non-null.
        return ExpertDto.builder()
                .userId(expert.getName())
                .firstName(expert.getFirstName())
                .lastName(expert.getLastName())
                .email(expert.getEmail())
                .mobile(expert.getMobileNumber())
                .isDeleted(role.equals(Role.SUPER_ADMIN) ? expert.isDeleted() : null)
                .build();
    }

    public static List<ExpertDto> toExpertDto(List<Expert> experts, String role) {
        // A null list of experts yields a new empty list.
        return experts != null ? experts.stream().map(expert -> toExpertDto(expert, role)).collect(Collectors.toList()) : new ArrayList<>();
    }

    public static Expert toExpert(ExpertRequestDto expertRequestDto) {
        // This is the reverse of toExpertDto: userId is stored as name and mobile as mobileNumber.
        // No id or deletion flag is set here.
        return Expert.builder()
                .name(expertRequestDto.getUserId())
                .firstName(expertRequestDto.getFirstName())
                .lastName(expertRequestDto.getLastName())
                .email(expertRequestDto.getEmail())
                .mobileNumber(expertRequestDto.getMobile())
                .build();
    }
}
