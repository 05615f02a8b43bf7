/*
 * Converts between Category entities and CommonDto. toCategoryDto copies only id and name, and
 * toCategory turns bare ids into Category references with no name or channels.
 */
package com.dortedex.admin.service.mappers;

import com.dortedex.admin.service.api.dto.CommonDto;
import com.dortedex.admin.service.entity.Category;

import java.util.List;
import java.util.stream.Collectors;

public class CategoryMapper {

    /**
     * channels is never read, so the lazy collection is not loaded here. A null category throws a
     * NullPointerException.
     */
    public static CommonDto toCategoryDto(Category category) {
        return CommonDto.builder()
                .id(category.getId())
                .name(category.getName())
                .build();
    }

    /**
     * Duplicate ids collapse into one id-only Category each. The list must not be null.
     */
    public static List<Category> toCategory(List<Long> mappedCategoryId) {
        return mappedCategoryId.stream().distinct().map(
                id -> Category.builder().id(id).build())
                .collect(Collectors.toList());
    }
}
