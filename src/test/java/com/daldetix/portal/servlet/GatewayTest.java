/*
 * Drives the request gateway and the monitored response wrapper with HttpServletResponse objects
 * built as dynamic proxies, so no servlet container is needed. The first test checks the 503
 * answer given when no processor is loaded. The second checks that the wrapper's writer encodes
 * with the response's charset and counts the bytes it writes.
 */
package com.daldetix.portal.servlet;

import static org.junit.Assert.assertEquals;

import com.daldetix.portal.Requests;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

/**
 * The gateway before any processor is loaded.
 */
public class GatewayTest {

    @Test
    public void noProcessorLoadedAnswersServiceUnavailable() throws Exception {
        List<Object> errors = new ArrayList<Object>();
        // The proxy records the arguments of sendError and returns null from every method. A
        // method with a primitive return type would throw on that null, so the test relies on the
        // gateway not calling one on this path.
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletResponse.class}, (proxy, method, arguments) -> {
                    if (method.getName().equals("sendError")) {
                        errors.addAll(Arrays.asList(arguments));
                    }
                    return null;
                });
        // A null filter chain means the gateway must answer without passing the request on.
        new RequestGateway().doFilter(Requests.request("/"), response, null);
        assertEquals(Arrays.asList(503, "Service unavailable"), errors);
    }

    @Test
    public void writerEncodesWithTheResponseCharset() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Collects every byte in memory. isReady and setWriteListener are abstract in
        // ServletOutputStream and must be given bodies.
        ServletOutputStream output = new ServletOutputStream() {
            public void write(int b) {
                bytes.write(b);
            }

            public boolean isReady() {
                return true;
            }

            public void setWriteListener(WriteListener listener) {
            }
        };
        // Besides the output stream, the proxy answers only getCharacterEncoding, with ISO-8859-1.
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletResponse.class}, (proxy, method, arguments) ->
                        method.getName().equals("getOutputStream") ? output
                        : method.getName().equals("getCharacterEncoding") ? "ISO-8859-1" : null);
        MonitoredServletResponseWrapper wrapper = new MonitoredServletResponseWrapper(response);
        // "São" is 3 bytes in ISO-8859-1 (in UTF-8 it would be 4), which is what the byte count
        // checks.
        wrapper.getWriter().print("S\u00e3o");
        // Flushing pushes the buffered characters through to the stream before the bytes are read.
        wrapper.getWriter().flush();
        assertEquals("S\u00e3o", bytes.toString("ISO-8859-1"));
        assertEquals(3, wrapper.getBytes());
    }
}
