/*
 * Converts a Product to an id-and-name DTO and turns id lists into id-only Product references.
 */
package com.dortedex.admin.service.mappers;

import com.dortedex.admin.service.api.dto.CommonDto;
import com.dortedex.admin.service.entity.Product;

import java.util.List;
import java.util.stream.Collectors;

public class ProductMapper {

    public static CommonDto toProductDto(Product product) {
        return CommonDto.builder()
                .id(product.getId())
                .name(product.getName())
                .build();
    }

    public static List<Product> toProduct(List<Long> mappedProductId) {
        // Duplicate ids are removed first, so [3, 5, 3] gives two Products with ids 3 and 5; a
        // null list throws when stream() is called.
        return mappedProductId.stream().distinct().map(
                id -> Product.builder().id(id).build())
                .collect(Collectors.toList());
    }
}
