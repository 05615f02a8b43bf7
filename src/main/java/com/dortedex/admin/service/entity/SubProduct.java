/*
 * JPA entity for one node under a product, holding its root and parent ids, its level and the
 * users linked to it as spocs.
 */
package com.dortedex.admin.service.entity;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Where;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Where(clause = "is_deleted='false'")
@Entity
@Table(name = "neo_engagepro_sub_product")
@Builder
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Getter
public class SubProduct {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private Long id;

	@Column(name = "name", nullable = false, columnDefinition = "nvarchar(255)")
	private String name;

	/**
	 * rootId and parentId are plain Long columns, not mapped relations, so Hibernate neither loads
	 * nor checks the rows they name.
	 */
	@Column(name = "root_id", nullable = false)
	private Long rootId;

	@Column(name = "category_level", nullable = false)
	private int level;

	/**
	 * Without nullable=false this column may hold null, unlike root_id.
	 */
	@Column(name = "parent_id")
	private Long parentId;

	@Column(name = "type", nullable = false, columnDefinition = "nvarchar(255)")
	private String type;

	/**
	 * Owning side of the sub-product-user link, written to neo_engagepro_sub_product_spoc;
	 * EngageUser.subProducts is its inverse mirror.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "neo_engagepro_sub_product_spoc", joinColumns = @JoinColumn(name = "sub_product_id", referencedColumnName = "id"),
			inverseJoinColumns = @JoinColumn(name = "user_name", referencedColumnName = "user_name"))
	private List<EngageUser> spocs;
}
