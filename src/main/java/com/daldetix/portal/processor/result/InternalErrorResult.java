package com.daldetix.portal.processor.result;

public class InternalErrorResult extends ErrorResult {
	final public static int PAGE_NOT_FOUND_ERROR_CODE = 500;
	public InternalErrorResult(String errorDescription) {
		super(PAGE_NOT_FOUND_ERROR_CODE, errorDescription);
	}
}
