/*
 * Checked exception raised when a process definition cannot be set up.
 */
package com.daldetix.portal.process;

/**
 * ProcessException
 */
public class ProcessException extends Exception {

    protected static final long serialVersionUID = 1L;

    public ProcessException(String message) {

        super(message);
    }
}
