/*
 * An unchecked exception that carries an HTTP status and the Errors to send back. ExceptionAdvice
 * answers it with that status and uses the Errors as the body. No message is passed to the
 * superclass, so getMessage() returns null.
 */
package com.dortedex.admin.service.exception;

import com.dortedex.admin.service.api.utils.Errors;

import org.springframework.http.HttpStatus;

public class ClientException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private HttpStatus httpCode;

    private Errors errors;

    public ClientException(final HttpStatus httpCode, final Errors errors) {
        this.httpCode = httpCode;
        this.errors = errors;
    }

    public HttpStatus getHttpCode() {
        return this.httpCode;
    }

    public Errors getErrors() {
        return this.errors;
    }

}
