/*
 * Declares a lookup of channels whose ids appear in a given list.
 */
package com.dortedex.admin.service.api.impl;

import com.dortedex.admin.service.entity.Channel;

import java.util.List;

public interface ChannelService {

    List<Channel> getChannelsById(List<Long> channelIds);
}
