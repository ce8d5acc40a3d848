/*
 * Builds a fake HttpServletRequest as a dynamic proxy, with one handler answering every call by
 * method name. Each call to request gets its own header and attribute maps.
 */
package com.daldetix.portal;

import com.daldetix.portal.servlet.PortalServletInputStream;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * A request with the given headers and its own attributes, for driving a processor alone.
 */
public class Requests {

    public static HttpServletRequest request(String uri, String... headers) {
        Map<String, Object> attributes = new HashMap<String, Object>();
        Map<String, String> headerMap = new HashMap<String, String>();
        // Headers alternate name and value. An odd count throws ArrayIndexOutOfBoundsException,
        // and a repeated name keeps its last value.
        for (int i = 0; i < headers.length; i += 2) {
            headerMap.put(headers[i], headers[i + 1]);
        }
        return (HttpServletRequest) Proxy.newProxyInstance(Requests.class.getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (proxy, method, arguments) -> {
                    switch (method.getName()) {
                        case "getHeader": return headerMap.get(arguments[0]);
                        case "getAttribute": return attributes.get(arguments[0]);
                        // The attribute map belongs to this one request, so a setAttribute
                        // followed by getAttribute returns the stored value, as identify in
                        // DeviceProvidersTest relies on.
                        case "setAttribute": return attributes.put((String) arguments[0], arguments[1]);
                        case "getRequestURI": return uri;
                        case "getMethod": return "GET";
                        // A fresh empty body stream on each call.
                        case "getInputStream": return new PortalServletInputStream(new byte[0]);
                        // Any other method returns null. For a primitive return type such as
                        // getContentLength, the proxy then throws NullPointerException.
                        default: return null;
                    }
                });
    }
}
