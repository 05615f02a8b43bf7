/*
 * JPA entity for a product with a name and type, its sub-products, and the users linked to it as
 * spocs; the product owns the spoc join table.
 */
package com.dortedex.admin.service.entity;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import org.hibernate.annotations.Where;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
@Builder
@Where(clause = "is_deleted='false'")
@Entity
@Table(name = "neo_engagepro_product")
public class Product {

	/**
	 * IDENTITY means the database assigns the id on insert, so it stays null until the entity is
	 * persisted.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id")
	private Long id;

	@Column(name = "name", nullable = false, columnDefinition = "nvarchar(255)")
	private String name;

	/**
	 * Cascade ALL passes persist, merge and remove on a product on to its loaded sub-products.
	 */
	@OneToMany(fetch=FetchType.LAZY,cascade = CascadeType.ALL,mappedBy = "rootId")
	private List<SubProduct> subProducts;

	@Column(name = "type", nullable = false, columnDefinition = "nvarchar(255)")
	private String type;

	/**
	 * Owning side of the product-user link: changes to this list update
	 * neo_engagepro_product_spoc, keyed by product id and user name.
	 */
	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "neo_engagepro_product_spoc", joinColumns = @JoinColumn(name = "product_id", referencedColumnName = "id"),
			inverseJoinColumns = @JoinColumn(name = "user_name", referencedColumnName = "user_name"))
	private List<EngageUser> spocs;
}
