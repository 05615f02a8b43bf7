/*
 * JPA entity for a user row keyed by user name, linking it to one role and to categories,
 * channels, CRM roles, products and sub-products. Lifecycle callbacks stamp the creation and
 * update times, but the caller must still supply createdBy and updatedBy because both columns are
 * non-null. On each load of this entity, Hibernate filters out rows whose is_deleted is not
 * 'false'.
 */
package com.dortedex.admin.service.entity;

import java.sql.Timestamp;
import java.time.Instant;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.ManyToOne;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Table;

import org.hibernate.annotations.Where;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Where(clause = "is_deleted='false'")
@Table(name = "neo_engagepro_engage_user")
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class EngageUser {

	/**
	 * Natural key with no generator, so the caller must set it before persisting; every join table
	 * references it.
	 */
	@Id
	@Column(name = "user_name", columnDefinition = "nvarchar(255)")
	private String userName;

	@Column(name = "first_name", nullable = false, columnDefinition = "nvarchar(255)")
	private String firstName;

	@Column(name = "last_name", columnDefinition = "NVARCHAR(255) DEFAULT ''")
	private String lastName;

	@Column(name = "mobile_no", columnDefinition = "NVARCHAR(255) DEFAULT ''")
	private String mobileNumber;

	@Column(name = "email", columnDefinition = "NVARCHAR(255) DEFAULT ''")
	private String email;

	/**
	 * updatable=false stops Hibernate from writing these two columns after the insert, even if the
	 * fields change later.
	 */
	@Column(name = "created_by", nullable = false, updatable=false, columnDefinition = "nvarchar(255)")
	private String createdBy;

	@Column(name = "created_on", nullable = false, updatable=false, columnDefinition = "datetime")
	private Timestamp createdOn;

	@Column(name = "updated_by", nullable = false, columnDefinition = "nvarchar(255)")
	private String updatedBy;

	@Column(name = "updated_on",  nullable = false, columnDefinition = "datetime")
	private Timestamp updatedOn;

	/**
	 * Primitive field, so users made by the builder start with false and stay visible to the where
	 * clause.
	 */
	@Column(name = "is_deleted", columnDefinition = "bit DEFAULT 0")
	private boolean isDeleted;
	
	@Column(name = "theme_color", columnDefinition = "NVARCHAR(255) DEFAULT ''")
	private String themeColor;
	
	@Column(name = "profile_image", columnDefinition = "NVARCHAR(255) DEFAULT ''")
	private String profileImage;

	/**
	 * The single role is read through a join table rather than a foreign key column, so each user
	 * maps to at most one row there.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinTable(name = "neo_engagepro_enagage_user_role", joinColumns = @JoinColumn(name = "user_name", referencedColumnName = "user_name"),
			inverseJoinColumns = @JoinColumn(name = "role_name", referencedColumnName = "role_name"))
	private EngageRole engageRole;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "neo_engagepro_spoc_category", joinColumns = @JoinColumn(name = "user_name", referencedColumnName = "user_name"),
			inverseJoinColumns = @JoinColumn(name = "category_id", referencedColumnName = "id"))
	private List<Category> categories;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "neo_engagepro_spoc_channel", joinColumns = @JoinColumn(name = "user_name", referencedColumnName = "user_name"),
			inverseJoinColumns = @JoinColumn(name = "channel_id", referencedColumnName = "id"))
	private List<Channel> channels;

	@ManyToMany(fetch = FetchType.LAZY)
	@JoinTable(name = "neo_engagepro_spoc_role", joinColumns = @JoinColumn(name = "user_name", referencedColumnName = "user_name"),
			inverseJoinColumns = @JoinColumn(name = "role_id", referencedColumnName = "id"))
	private List<CRMRole> roles;

	/**
	 * Inverse side of Product.spocs and SubProduct.spocs; only those owning lists write the join
	 * tables, so changing these lists alone saves nothing.
	 */
	@ManyToMany(fetch = FetchType.LAZY,mappedBy = "spocs")
	private List<Product> products;

	@ManyToMany(fetch = FetchType.LAZY,mappedBy = "spocs")
	private List<SubProduct> subProducts;

	/**
	 * Runs before the first insert; updatedOn shares the same Timestamp, so both columns start out
	 * equal.
	 */
	@PrePersist
	public void onCreate() {
		createdOn = Timestamp.from(Instant.now());
		updatedOn = createdOn;
	}

	@PreUpdate
	public void onUpdate() {
		// Only the time is refreshed here; updatedBy keeps whatever value the caller set.
		updatedOn = Timestamp.from(Instant.now());
	}

}
