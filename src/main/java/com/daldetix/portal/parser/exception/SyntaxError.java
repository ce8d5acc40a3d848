/*
 * Parser exception raised for syntax errors; it carries only a message.
 */
package com.daldetix.portal.parser.exception;

public class SyntaxError extends ParserException {

    protected static final long serialVersionUID = 1L;

    public SyntaxError(String message) {

        super(message);
    }
}
