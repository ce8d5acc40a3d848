package com.daldetix.portal.servlet;

import static org.junit.Assert.assertEquals;

import com.daldetix.portal.Requests;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

/**
 * The gateway before any processor is loaded.
 */
public class GatewayTest {

    @Test
    public void noProcessorLoadedAnswersServiceUnavailable() throws Exception {
        List<Object> errors = new ArrayList<Object>();
        HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {HttpServletResponse.class}, (proxy, method, arguments) -> {
                    if (method.getName().equals("sendError")) {
                        errors.addAll(Arrays.asList(arguments));
                    }
                    return null;
                });
        new RequestGateway().doFilter(Requests.request("/"), response, null);
        assertEquals(Arrays.asList(503, "Service unavailable"), errors);
    }
}
