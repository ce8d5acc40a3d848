/*
 * Checked base exception for parser failures; lexical and syntax errors extend it and carry only a
 * message.
 */
package com.daldetix.portal.parser.exception;

/**
 * Parser exception ...
 */
public class ParserException extends Exception {

    protected static final long serialVersionUID = 1L;

    public ParserException(String message) {

        super(message);
    }
}
