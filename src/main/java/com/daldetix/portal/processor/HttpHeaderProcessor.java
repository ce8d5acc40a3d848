/*
 * Logs every request header on one line and always succeeds, leaving the request unchanged.
 */
package com.daldetix.portal.processor;

import com.daldetix.portal.log.Logger;
import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.processor.result.ProcessorResult;
import com.daldetix.portal.processor.result.SuccessResult;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HttpHeaderProcessor extends Processor {

	@Override
	public void initiate(Item item) {
	}

	@Override
	public ProcessorResult process(HttpServletRequest request, HttpServletResponse response) {
		StringBuffer headers = new StringBuffer();
		boolean first = true;
		Enumeration<String> headerNames = request.getHeaderNames();
		while (headerNames.hasMoreElements()) {
			String headerName = headerNames.nextElement();
			headers.append((first ? "" : ", ") + headerName + "=\"" + request.getHeader(headerName) + "\"");
			
			first = false;
		}
		Logger.log("HTTP headers for request: " + headers);
		
		return new SuccessResult();
	}

	@Override
	public void terminate() {
		
	}

}
