/*
 * Unchecked exception that pairs a replaceable message with an HTTP status, so code that catches
 * it can read both the text and the status to report.
 */
package com.dortedex.admin.service.exception;

import org.springframework.http.HttpStatus;

public class FileException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private String message;

    private HttpStatus httpCode;

    public FileException(final String message, final HttpStatus httpCode) {
        this.message = message;
        this.httpCode = httpCode;
    }

    /**
     * Overrides the Throwable accessor to return the field held here, because the constructor
     * never passes the message up to the superclass.
     */
    public String getMessage() {
        return this.message;
    }

    public HttpStatus getHttpCode() {
        return this.httpCode;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public void setHttpCode(final HttpStatus httpCode) {
        this.httpCode = httpCode;
    }

}
