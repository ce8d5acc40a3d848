/*
 * Processor step that always returns success without reading or changing the request. Its
 * URL_ATTRIBUTE constant names the request attribute that TemplateHandlerProcessor reads when
 * logging template problems.
 */
package com.daldetix.portal.processor;

import com.daldetix.portal.parser.bean.Item;
import com.daldetix.portal.processor.result.ProcessorResult;
import com.daldetix.portal.processor.result.SuccessResult;
import com.daldetix.portal.system.SystemProperties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class URLIdentifierProcessor extends Processor {
	protected SystemProperties systemProperties = SystemProperties.getInstance();
	public static final String URL_ATTRIBUTE = "url";

	public URLIdentifierProcessor() {
	}

	public void initiate(Item item) {
	}

	public ProcessorResult process(HttpServletRequest request, HttpServletResponse response) {
		return new SuccessResult();
	}

	public void terminate() {
	}

}
