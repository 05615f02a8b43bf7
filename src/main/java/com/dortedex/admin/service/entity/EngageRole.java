/*
 * JPA entity for the role table, keyed only by its name; the Hibernate where clause hides
 * soft-deleted rows, and EngageUser points here through a join table.
 */
package com.dortedex.admin.service.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Where;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Where(clause = "is_deleted='false'")
@Table(name = "neo_engagepro_engage_role")
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class EngageRole {

	@Id
	@Column(name = "role_name", columnDefinition = "nvarchar(255)")
	private String roleName;

}
