/*
 * Spring Data repository for Channel entities keyed by Long.
 */
package com.dortedex.admin.service.repository;

import com.dortedex.admin.service.entity.Channel;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface ChannelRepository extends JpaRepository<Channel, Long> {
	/**
	 * Ids that match no row are skipped, so the result can be shorter than ids.
	 */
	List<Channel> findAllByIdIn(List<Long> ids);
}
