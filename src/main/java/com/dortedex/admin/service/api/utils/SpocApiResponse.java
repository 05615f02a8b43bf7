/*
 * Holds empty marker classes only: their names tag response shapes, and they carry no fields or
 * behaviour.
 */
package com.dortedex.admin.service.api.utils;

/**
 * Names for the response shapes of SpocApi's operations, as its @ApiOperation annotations list
 * them.
 */
public class SpocApiResponse {

	public static class getAllSpoc {
	}

	public static class getSpoc {
	}

	public static class getCategoriesAndProducts {
	}
}
