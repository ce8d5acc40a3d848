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
        bytes += len;
    }
    @Override
    public void flush() throws IOException {
        outputStream.flush();
    }
    @Override
    public void close() throws IOException {
        outputStream.close();
    }

    /**
     * Returns the number of bytes written so far.
     * 
     * @return Number of bytes.
     */
    public int getBytes() {
        return bytes;
    }
 }
