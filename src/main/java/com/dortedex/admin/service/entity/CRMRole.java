/*
 * Maps a row of neo_engagepro_role by id and name. The channel_id column that links a role to its
 * channel is mapped by Channel.roles, not by any field here.
 */
package com.dortedex.admin.service.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A CRM role under a channel, which a SPOC admin can be mapped to.
 */
@Entity
@Table(name = "neo_engagepro_role")
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class CRMRole {

	/**
	 * No generator is declared, so a new role needs its id set before it is saved.
	 */
	@Id
	@Column(name = "id")
	private Long id;

	@Column(name = "name", columnDefinition = "nvarchar(255)")
	private String name;

}
