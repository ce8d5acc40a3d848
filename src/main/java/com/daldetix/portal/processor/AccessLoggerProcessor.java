/*
 * Writes one access-log entry per request from values that earlier steps placed on the request,
 * then hands back the result those steps stored under processorResult.
 */
package com.daldetix.portal.processor;

import com.daldetix.portal.device.Device;
import com.daldetix.portal.log.Logger;
import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.processor.result.ProcessorResult;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AccessLoggerProcessor extends Processor {
	public static final String ACCESS_LOG = "system.accessLog";
	public final static String REFERER_HTTP_FIELD = "Referer";
	
	@Override
	public void initiate(Item item) {
	}

	@Override
	public ProcessorResult process(HttpServletRequest request,
			HttpServletResponse response) {
		
		// The url attribute plus the query string, so /home with a=1 gives /home?a=1.
		String url = (String) request.getAttribute("url") + (request.getQueryString() != null ? "?" + request.getQueryString() : "");
		String user = (String) request.getAttribute("user");
		Device device = (Device) request.getAttribute("device");
		
		Logger.log(ACCESS_LOG, 
			request.getRemoteHost(),
			url,
			user != null ? user : "",
			device != null ? device : "",
			request.getAttribute("userAgent"),
			request.getHeader(REFERER_HTTP_FIELD));
		
		// Returns the stored result unchanged, or null when no processorResult attribute is set.
		return (ProcessorResult) request.getAttribute("processorResult");
	}

	@Override
	public void terminate() {
	}

}
