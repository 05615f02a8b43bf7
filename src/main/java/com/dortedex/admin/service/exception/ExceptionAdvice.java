/*
 * ClientException is answered with its Errors object as the body. ServiceException and
 * FileException are answered with a one-entry object holding their message. Any other exception
 * gets no handling from this class.
 */
package com.dortedex.admin.service.exception;

import com.dortedex.admin.service.api.utils.Errors;

import java.util.AbstractMap;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * Answers each thrown exception with the HTTP status that it carries, and its errors or message.
 */
@RestControllerAdvice
public class ExceptionAdvice {

    @ExceptionHandler(ClientException.class)
    public ResponseEntity<Errors> handle(ClientException ex) {
        return new ResponseEntity<>(ex.getErrors(), ex.getHttpCode());
    }

    @ExceptionHandler(ServiceException.class)
    public ResponseEntity<AbstractMap.SimpleEntry<String, String>> handle(ServiceException ex) {
        // Jackson writes a Map.Entry as a single-property object, so the body reads {"message":
        // <the exception's message>}.
        return new ResponseEntity<>(new AbstractMap.SimpleEntry<>("message", ex.getMessage()), ex.getHttpCode());
    }

    @ExceptionHandler(FileException.class)
    public ResponseEntity<AbstractMap.SimpleEntry<String, String>> handle(FileException ex) {
        return new ResponseEntity<>(new AbstractMap.SimpleEntry<>("message", ex.getMessage()), ex.getHttpCode());
    }
}
