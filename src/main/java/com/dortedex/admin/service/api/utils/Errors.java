/*
 * Collects Error entries in the order they are added. Serialized, they form an errors array, which
 * the tests read as errors[n].detail.
 */
package com.dortedex.admin.service.api.utils;

import java.util.ArrayList;
import java.util.List;

import lombok.Builder;
import lombok.Getter;

/**
 * The errors found while checking a request; a ClientException carries them to the caller.
 */
@Getter
public class Errors {

	private List<Error> errors = new ArrayList<>();

	public void addError(Error error) {
		errors.add(error);
	}

	@Getter
	@Builder
	public static class Error {
		private String title;
		private String detail;
	}
}
