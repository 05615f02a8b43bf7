/*
 * Maps neo_engagepro_category with an assigned id and a name. channels is a one-way one-to-many,
 * joined on the channel table's category_id and loaded on first access.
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
 * A category, holding the channels whose category_id names it.
 */
@Entity
@Table(name = "neo_engagepro_category")
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class Category {

	@Id
	@Column(name = "id")
	private Long id;

	@Column(name = "name", columnDefinition = "nvarchar(255)")
	private String name;

	/**
	 * Lazy, so reading it after the persistence context has closed fails. With no mappedBy, this
	 * collection is the side that sets category_id on each Channel row.
	 */
	@OneToMany(fetch = FetchType.LAZY)
	@JoinColumn(name = "category_id")
	private List<Channel> channels;

}
