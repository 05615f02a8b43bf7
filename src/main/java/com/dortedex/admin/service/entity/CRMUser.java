/*
 * Maps a row of neo_engagepro_user, keyed by the user_name string, which is never generated, so a
 * new row needs its name set first. Every column is a string, the mobile number included. The
 * tests expect the SPOC and expert GET lookups to answer with this row's names and email rather
 * than the values last saved for the SPOC or expert, so edits to those records do not show there.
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
 * A CRM user: one of the people who can be made a SPOC admin or an expert, and the device user
 * whose profile and profile image the user API serves.
 */
@Entity
@Table(name = "neo_engagepro_user")
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class CRMUser {

	@Id
	@Column(name = "user_name", columnDefinition = "nvarchar(255)")
	private String userName;

	@Column(name = "first_name", columnDefinition = "nvarchar(255)")
	private String firstName;

	@Column(name = "last_name", columnDefinition = "nvarchar(255)")
	private String lastName;

	@Column(name = "email", columnDefinition = "nvarchar(255)")
	private String email;

	@Column(name = "mobile_no", columnDefinition = "nvarchar(255)")
	private String mobileNumber;

	@Column(name = "profile_image", columnDefinition = "nvarchar(255)")
	private String profileImage;

	@Column(name = "updated_by", columnDefinition = "nvarchar(255)")
	private String updatedBy;

}
