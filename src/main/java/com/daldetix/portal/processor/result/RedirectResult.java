/*
 * Processor result of type REDIRECT carrying the target URL, fixed at construction.
 */
package com.daldetix.portal.processor.result;

public class RedirectResult extends ProcessorResult {
	private String url;

	public RedirectResult(String url) {
		super(ProcessorResult.ProcessorResultType.REDIRECT);
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
