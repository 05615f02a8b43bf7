/*
 * Carries the data for creating or updating a SPOC user: identity and contact strings plus lists
 * of numeric ids to map or unmap. Lombok generates the builder, both constructors and the
 * accessors, and Jackson leaves null fields out of serialized JSON.
 */
package com.dortedex.admin.service.api.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Builder
@NoArgsConstructor
@AllArgsConstructor
@Setter
@Getter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SpocRequestDto {
    private String userId;
    private String firstName;
    private String lastName;
    private String email;
    private String mobile;
    private List<Long> mappedCategories;
    private List<Long> mappedChannels;
    private List<Long> mappedRoles;
    private List<Long> mappedProducts;
    private List<Long> mappedSubProducts;
    /**
     * Only categories, channels and roles have an unmap list here; products and sub-products have
     * none.
     */
    private List<Long> removedMappedCategories;
    private List<Long> removedMappedChannels;
    private List<Long> removedMappedRoles;
}
