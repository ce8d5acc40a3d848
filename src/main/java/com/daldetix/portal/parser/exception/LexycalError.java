/*
 * Parser exception raised for lexical errors; it carries only a message.
 */
package com.daldetix.portal.parser.exception;

public class LexycalError extends ParserException {

    protected static final long serialVersionUID = 1L;

    public LexycalError(String message) {

        super(message);
    }
}
