/*
 * Wraps an uploaded file's stream so that a multipart request part carries the file's own name and
 * size.
 */
package com.dortedex.admin.service.api.utils;

import java.io.InputStream;

import org.springframework.core.io.InputStreamResource;

/**
 * An uploaded file's stream as a multipart part, with the file name and length that the part
 * needs.
 */
public class MultipartInputStreamFileResource extends InputStreamResource {

	private final String filename;
	private final long size;

	public MultipartInputStreamFileResource(InputStream inputStream, String filename, long size) {
		super(inputStream);
		this.filename = filename;
		this.size = size;
	}

	@Override
	public String getFilename() {
		return this.filename;
	}

	@Override
	public long contentLength() {
		return this.size;
	}
}
