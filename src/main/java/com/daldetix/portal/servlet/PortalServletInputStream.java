/*
 * Serves a fixed byte array as a servlet input stream. Each instance reads through its own
 * ByteArrayInputStream, so creating a new instance starts again at the first byte.
 */
package com.daldetix.portal.servlet;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.servlet.ServletInputStream;

/**
 * Mimics the <code>ServletInputStream</code> object with data stored internally in a buffer, so users can read from
 * that buffer as if the object was a regular <code>ServletInputStream</code>.
 * <p>
 * Very used by <code>Portal</code>'s custom request wrapper, namely
 * <code>PortalServletRequestWrapper</code>.
 * 
 */
public class PortalServletInputStream extends ServletInputStream {
    private ByteArrayInputStream inputStream;

    /**
     * Creates a new such object.
     * 
     * @param buffer Contents of the buffer to be read through future calls.
     * @throws IOException
     */
    public PortalServletInputStream(byte[] buffer) throws IOException {
        inputStream = new ByteArrayInputStream(buffer);
    }
    /**
     * @see java.io.InputStream#read().
     */
    public int read() throws java.io.IOException {
        // Returns the next byte as 0 to 255, or -1 once the buffer is used up.
        return inputStream.read();
    }
 }
