/*
 * Wraps a SpocRequestDto and adds five more lists of ids to remove. Lombok supplies the builder,
 * constructors and accessors, and null fields are dropped from JSON output.
 */
package com.dortedex.admin.service.api.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonUnwrapped;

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
public class UpdateSpocRequestDto {
    /**
     * Unwrapping makes Jackson read and write the nested object's fields at this object's top
     * level instead of under a nested key.
     */
    @JsonUnwrapped
    private SpocRequestDto spocRequestDto;
    private List<Long> removedCategories;
    private List<Long> removedChannels;
    private List<Long> removedRoles;
    private List<Long> removedProducts;
    private List<Long> removedSubProducts;
}
