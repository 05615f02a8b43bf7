/*
 * Maps neo_engagepro_expert rows, keyed by the expert's user-name string, with contact fields, a
 * soft-delete flag and audit columns. onSave stamps updatedOn before every insert and update, so
 * callers never need to set it. createdBy must be supplied on insert, and updatedBy must be
 * supplied on every save, because both columns are not null.
 */
package com.dortedex.admin.service.entity;

import java.sql.Timestamp;
import java.time.Instant;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.PrePersist;
import javax.persistence.PreUpdate;
import javax.persistence.Table;

import org.hibernate.annotations.Where;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * A CRM user made an expert, keyed by its user name. Only rows whose is_deleted is 'false' are
 * loaded, so a soft-deleted expert drops out of every derived query and existsById.
 */
@Entity
@Where(clause = "is_deleted='false'")
@Table(name = "neo_engagepro_expert")
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class Expert {

	@Id
	@Column(name = "name", columnDefinition = "nvarchar(255)")
	private String name;

	@Column(name = "first_name", columnDefinition = "nvarchar(255)")
	private String firstName;

	@Column(name = "last_name", columnDefinition = "nvarchar(255)")
	private String lastName;

	@Column(name = "mobile_no", columnDefinition = "nvarchar(255)")
	private String mobileNumber;

	@Column(name = "email", columnDefinition = "nvarchar(255)")
	private String email;

	/**
	 * A primitive boolean, so an Expert built without setting it is saved as not deleted.
	 */
	@Column(name = "is_deleted", columnDefinition = "bit DEFAULT 0")
	private boolean isDeleted;

	/**
	 * updatable=false keeps an update, which carries no creator, from changing it.
	 */
	@Column(name = "created_by", nullable = false, updatable = false, columnDefinition = "nvarchar(255)")
	private String createdBy;

	@Column(name = "updated_by", nullable = false, columnDefinition = "nvarchar(255)")
	private String updatedBy;

	@Column(name = "updated_on", nullable = false, columnDefinition = "datetime")
	private Timestamp updatedOn;

	/**
	 * Runs as a JPA callback before each insert and each update. It replaces any updatedOn the
	 * caller set with the JVM's current time, so the not-null column is always filled.
	 */
	@PrePersist
	@PreUpdate
	public void onSave() {
		updatedOn = Timestamp.from(Instant.now());
	}

}
