/*
 * Maps EngageUser entities acting as SPOCs to and from DTOs. Outbound, each level (categories,
 * channels, roles, products, sub-products) appears twice: as the ids the user is mapped to, and as
 * option lists. For channels, roles and sub-products, those option lists are derived from the
 * user's mapped parent level. Inbound, request id lists become id-only entity references through
 * the sibling mappers, and the user is tagged with the SPOC role.
 */
package com.dortedex.admin.service.mappers;

import com.dortedex.admin.service.api.dto.SpocDto;
import com.dortedex.admin.service.api.dto.SpocRequestDto;
import com.dortedex.admin.service.api.utils.Role;
import com.dortedex.admin.service.entity.CRMRole;
import com.dortedex.admin.service.entity.Category;
import com.dortedex.admin.service.entity.Channel;
import com.dortedex.admin.service.entity.EngageRole;
import com.dortedex.admin.service.entity.EngageUser;
import com.dortedex.admin.service.entity.Product;
import com.dortedex.admin.service.entity.SubProduct;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class SpocMapper {

    /**
     * categories and products are caller-supplied option lists that may be null, which leaves
     * those DTO fields null; role must be non-null.
     */
    public static SpocDto toSpocDto(EngageUser engageUser, List<Category> categories, List<Product> products, String role) {
        return SpocDto.builder()
                .userId(engageUser.getUserName())
                .firstName(engageUser.getFirstName())
                .lastName(engageUser.getLastName())
                .email(engageUser.getEmail())
                .mobile(engageUser.getMobileNumber())
                .categories(categories != null ? categories.stream()
                        .map(CategoryMapper::toCategoryDto)
                        .collect(Collectors.toList()) : null)
                .mappedCategories(engageUser.getCategories() != null ?
                        engageUser.getCategories().stream().map(Category::getId).collect(Collectors.toList()) : null)
                .products(products != null ? products.stream()
                        .map(ProductMapper::toProductDto)
                        .collect(Collectors.toList()) : null)
                .mappedProducts(engageUser.getProducts() != null ?
                        engageUser.getProducts().stream().map(Product::getId).collect(Collectors.toList()) : null)
                .channels(engageUser.getCategories() != null ? ChannelMapper.toChannelDto(engageUser.getCategories()) : null)
                .mappedChannels(engageUser.getChannels() != null ?
                        engageUser.getChannels().stream().map(Channel::getId).collect(Collectors.toList()) : null)
                .roles(engageUser.getChannels() != null ? RoleMapper.toRoleDto(engageUser.getChannels()) : null)
                .mappedRoles(engageUser.getRoles() != null ?
                        engageUser.getRoles().stream().map(CRMRole::getId).collect(Collectors.toList()) : null)
                .subProducts(engageUser.getProducts() != null ? SubProductMapper.toSubProductDto(engageUser.getProducts()) : null)
                .mappedSubProducts(engageUser.getSubProducts() != null ?
                        engageUser.getSubProducts().stream().map(SubProduct::getId).collect(Collectors.toList()) : null)
                .isDeleted(role.equals(Role.SUPER_ADMIN) ? engageUser.isDeleted() : null)
                .build();
    }

    /**
     * A null list yields an empty list. Each DTO gets null category and product option lists,
     * while its mapped ids and derived option lists are still filled.
     */
    public static List<SpocDto> toSpocDto(List<EngageUser> engageUser, String role) {
        return engageUser != null ? engageUser.stream()
                .map(spoc -> toSpocDto(spoc, null, null, role)).collect(Collectors.toList()) : new ArrayList<>();
    }

    public static EngageUser toEngageUser(SpocRequestDto spocRequestDto) {
        // Only the id lists present in the request are converted, and each converter drops
        // duplicates. Every built user gets a new EngageRole with only the SPOC role name set.
        return EngageUser.builder()
                .userName(spocRequestDto.getUserId())
                .firstName(spocRequestDto.getFirstName())
                .lastName(spocRequestDto.getLastName())
                .email(spocRequestDto.getEmail())
                .mobileNumber(spocRequestDto.getMobile())
                .categories(spocRequestDto.getMappedCategories() != null ?
                        CategoryMapper.toCategory(spocRequestDto.getMappedCategories()) :null)
                .channels(spocRequestDto.getMappedChannels() != null ?
                        ChannelMapper.toChannel(spocRequestDto.getMappedChannels()) : null)
                .roles(spocRequestDto.getMappedRoles() != null ? RoleMapper.toCRMRole(spocRequestDto.getMappedRoles()) : null)
                .products(spocRequestDto.getMappedProducts() != null ?
                        ProductMapper.toProduct(spocRequestDto.getMappedProducts()) : null)
                .subProducts(spocRequestDto.getMappedSubProducts() != null ?
                        SubProductMapper.toSubProduct(spocRequestDto.getMappedSubProducts()) : null)
                .engageRole(EngageRole.builder().roleName(Role.SPOC).build())
                .build();
    }
}
