/*
 * Role name constants for admin, super admin, spoc admin and mobile user.
 */
package com.dortedex.admin.service.api.utils;

public interface Role {
	public final static String ADMIN = "E_ADMIN";
	public final static String SUPER_ADMIN = "E_SUPER_ADMIN";
	public final static String SPOC = "E_SPOC_ADMIN";
	public final static String MOBILE_USER = "E_USER";
}
