/*
 * Counting wrapper for a servlet output stream. Every write goes to the wrapped stream first and
 * is counted only after that returns, so a write that throws adds nothing. flush and close both
 * depend on the count.
 */
package com.daldetix.portal.servlet;

import java.io.IOException;

import javax.servlet.ServletOutputStream;

/**
 * Passes every byte on to the response's own output stream and counts them.
 * 
 */
public class MonitoredServletOutputStream extends ServletOutputStream {
    protected ServletOutputStream outputStream;
    protected int bytes = 0;

    public MonitoredServletOutputStream(ServletOutputStream outputStream) {
        this.outputStream = outputStream;
    }

    @Override
    public void write(int b) throws IOException {
        outputStream.write(b);
        bytes++;
    }
    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        outputStream.write(b, off, len);
        // Counted by len. OutputStream.write(byte[]) forwards here, so whole-array writes are
        // counted too.
        bytes += len;
    }
    /**
     * A flush with nothing written does not commit the response, so that an error sent before it
     * still gets the container's error page.
     */
    @Override
    public void flush() throws IOException {
        if (bytes > 0) {
            outputStream.flush();
        }
    }
    /**
     * Only flushes: the response's own stream stays open until the gateway has flushed the
     * wrapper's writer, which a forward to a page leaves full, and the container closes it when the
     * request ends.
     */
    @Override
    public void close() throws IOException {
        flush();
    }

    /**
     * Returns the number of bytes written so far.
     * 
     * @return Number of bytes.
     */
    public int getBytes() {
        // A value above zero tells whether anything has reached the response, the same test that
        // flush makes.
        return bytes;
    }
 }
