/*
 * Maps neo_engagepro_channel with an assigned id and a name. roles is a one-way one-to-many over
 * the role table's channel_id, loaded on first access.
 */
package com.dortedex.admin.service.entity;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A channel under a category, holding the CRM roles whose channel_id names it.
 */
@Entity
@Table(name = "neo_engagepro_channel")
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class Channel {

	@Id
	@Column(name = "id")
	private Long id;

	@Column(name = "name", columnDefinition = "nvarchar(255)")
	private String name;

	/**
	 * CRMRole has no back-reference, so this list is the only mapping of channel_id. Adding a role
	 * to it or removing one from it is what sets or clears that column.
	 */
	@OneToMany(fetch = FetchType.LAZY)
	@JoinColumn(name = "channel_id")
	private List<CRMRole> roles;

}
