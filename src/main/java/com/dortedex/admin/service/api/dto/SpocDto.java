/*
 * Describes a SPOC user's contact details and, for categories, channels, roles, products and
 * sub-products, a list of CommonDto entries beside a list of mapped Long ids; Jackson omits null
 * fields.
 */
package com.dortedex.admin.service.api.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.util.List;

@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class SpocDto {
    private String userId;
    private String firstName;
    private String lastName;
    private String email;
    private String mobile;
    private List<CommonDto> categories;
    private List<Long> mappedCategories;
    private List<CommonDto> channels;
    private List<Long> mappedChannels;
    private List<CommonDto> roles;
    private List<Long> mappedRoles;
    private List<CommonDto> products;
    private List<Long> mappedProducts;
    private List<CommonDto> subProducts;
    private List<Long> mappedSubProducts;
    /**
     * Boxed Boolean, so an unset flag stays null and is left out of JSON; Lombok names its getter
     * getIsDeleted.
     */
    private Boolean  isDeleted;
}
