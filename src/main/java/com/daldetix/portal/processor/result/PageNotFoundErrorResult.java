/*
 * Error result that passes code 404 and the given description to ErrorResult.
 */
package com.daldetix.portal.processor.result;

public class PageNotFoundErrorResult extends ErrorResult {
	final public static int PAGE_NOT_FOUND_ERROR_CODE = 404;
	public PageNotFoundErrorResult(String errorDescription) {
		super(PAGE_NOT_FOUND_ERROR_CODE, errorDescription);
	}
}
