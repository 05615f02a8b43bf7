/*
 * Turns categories into a flat list of channel DTOs and turns request id lists into id-only
 * Channel references.
 */
package com.dortedex.admin.service.mappers;

import com.dortedex.admin.service.api.dto.CommonDto;
import com.dortedex.admin.service.entity.Category;
import com.dortedex.admin.service.entity.Channel;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ChannelMapper {

    public static List<CommonDto> toChannelDto(List<Category> categories) {
        // Each channel DTO records its category's id as parentId. A category whose channels are
        // null maps to a null stream, which flatMap treats as empty. A null categories list gives
        // an empty list.
        return categories != null ? categories.stream()
                .flatMap(category -> category.getChannels() != null ?
                        category.getChannels().stream().map(channel -> CommonDto.builder()
                                .id(channel.getId())
                                .name(channel.getName())
                                .parentId(category.getId())
                                .build()) : null)
                .collect(Collectors.toList()) : new ArrayList<>();
    }

    public static List<Channel> toChannel(List<Long> mappedChannelId) {
        // Duplicate ids are dropped in first-seen order; the id list must not be null.
        return mappedChannelId.stream().distinct().map(
                id -> Channel.builder().id(id).build())
                .collect(Collectors.toList());
    }
}
