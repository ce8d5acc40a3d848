/*
 * Wraps a response so that everything written to it passes through a MonitoredServletOutputStream,
 * which counts the bytes. Both getOutputStream and getWriter lead to that one stream, so getBytes
 * reflects output from either path. RequestGateway flushes the writer and then logs this count as
 * traffic.
 */
package com.daldetix.portal.servlet;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpServletResponseWrapper;

/**
 * Monitors the servlet response and counts bytes passed through the <code>OutputStream</code> / <code>Writer</code>
 * objects.
 * <p>
 * Due to limitations with the servlets, we are generally not able to know beforehand the amount of data being sent
 * through the response object. We need to discover it afterwards, after it was sent to the client. This class will
 * do this by counting all data sent through the <code>OutputStream</code>s, no matter what they are.
 * <p>
 * Be aware that <i>all</i> data sent must be counted and the number of bytes <i>must</i> correctly represent, then, the
 * amount of data sent, otherwise the client can be fooled by your misinformation, so be careful when implementing/
 * upgrading the Golden Eye.
 */
public class MonitoredServletResponseWrapper extends HttpServletResponseWrapper {
    /**
     * The underlying response's output stream is taken in the constructor, so the wrapped
     * response's own writer must not be used afterwards.
     */
    protected MonitoredServletOutputStream outputStream;
    protected PrintWriter outputWriter;

    @Override
    public ServletOutputStream getOutputStream() {
        return outputStream;
    }
    /**
     * The writer is made on the first call, so that it encodes with the charset set on the response before it.
     */
    @Override
    public PrintWriter getWriter() throws UnsupportedEncodingException {
        // The writer is not auto-flushing, so characters stay buffered until it is flushed; only
        // then are they counted.
        if (outputWriter == null)
            outputWriter = new PrintWriter(new OutputStreamWriter(outputStream, getCharacterEncoding()));
        return outputWriter;
    }

    /**
     * Returns the number of bytes that were sent so far.
     * 
     * @return Number of bytes.
     */
    public int getBytes() {
        // The count is whatever the monitored stream has received so far, so unflushed writer
        // output is not included.
        return outputStream.getBytes();
    }


    /**
     * Creates an object that will wrap the response object of the servlet.
     * 
     * @param servletResponse Servlet response.
     * @throws IOException
     */
    public MonitoredServletResponseWrapper(HttpServletResponse servletResponse)
    throws IOException {
        super(servletResponse);
        // A failure in getOutputStream of the wrapped response surfaces here as an IOException
        // from the constructor.
        outputStream = new MonitoredServletOutputStream(
            servletResponse.getOutputStream());
    }
 }
