/*
 * HTTP header names for auth user, client id and total page count.
 */
package com.dortedex.admin.service.api.utils;

public interface Header {
	public final static String AUTH_USER_NAME = "Username";
	public final static String AUTH_CLIENT_ID = "Clientid";
	public final static String TOTAL_PAGES = "totalPages";
}
