/*
 * Implements channel lookup by passing the id list straight to the channel repository inside a
 * transaction.
 */
package com.dortedex.admin.service.api.impl;

import com.dortedex.admin.service.entity.Channel;
import com.dortedex.admin.service.repository.ChannelRepository;

import java.util.List;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Uses the javax.transaction annotation rather than Spring's own; Spring honours both for
 * transactions.
 */
@Service
@Transactional
public class ChannelServiceImpl implements ChannelService {
    @Autowired
    private ChannelRepository channelRepository;

    @Override
    public List<Channel> getChannelsById(List<Long> channelIds) {
        // Result order and the handling of an empty list follow the repository query.
        return channelRepository.findAllByIdIn(channelIds);
    }
}
