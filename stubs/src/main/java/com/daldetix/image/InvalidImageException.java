/*
 * Stand-in for the image library's exception of the same name (not served by any registry):
 * raised when a file can't be read or written as an image.
 */
package com.daldetix.image;

public class InvalidImageException extends Exception {

    private static final long serialVersionUID = 1L;

    public InvalidImageException(String message) {
        super(message);
    }
}
