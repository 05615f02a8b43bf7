/*
 * Builds sub-product DTOs in two ways, from products through their nested sub-products or from
 * sub-products directly. It also builds id-only SubProduct references from id lists.
 */
package com.dortedex.admin.service.mappers;

import com.dortedex.admin.service.api.dto.CommonDto;
import com.dortedex.admin.service.entity.Product;
import com.dortedex.admin.service.entity.SubProduct;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class SubProductMapper {

    public static List<CommonDto> toSubProductDto(List<Product> products) {
        // parentId is the id of the product the sub-product was reached through. A product with
        // null sub-products adds nothing because flatMap treats a null stream as empty, and a null
        // products list gives an empty list.
        return products != null ? products.stream()
                .flatMap(product -> product.getSubProducts() != null ?
                        product.getSubProducts().stream().map(subProduct -> CommonDto.builder()
                                .id(subProduct.getId())
                                .name(subProduct.getName())
                                .parentId(product.getId())
                                .build()) : null)
                .collect(Collectors.toList()) : new ArrayList<>();
    }

    public static List<CommonDto> subProductDto(List<SubProduct> subProducts) {
        // Here parentId comes from each sub-product's own rootId, so no owning product is needed;
        // a null input gives an empty list.
        return subProducts != null ? subProducts.stream()
                .map(subProduct -> CommonDto.builder()
                        .id(subProduct.getId())
                        .name(subProduct.getName())
                        .parentId(subProduct.getRootId())
                        .build())
                .collect(Collectors.toList()) : new ArrayList<>();

    }

    public static List<SubProduct> toSubProduct(List<Long> mappedSubProductId) {
        // Duplicate ids are removed first; a null list throws when stream() is called.
        return mappedSubProductId.stream().distinct().map(
                id -> SubProduct.builder().id(id).build())
                .collect(Collectors.toList());
    }
}
