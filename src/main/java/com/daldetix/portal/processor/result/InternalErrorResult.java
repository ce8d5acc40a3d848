/*
 * Error result that passes code 500 and the given description to ErrorResult.
 */
package com.daldetix.portal.processor.result;

public class InternalErrorResult extends ErrorResult {
	final public static int INTERNAL_ERROR_CODE = 500;
	public InternalErrorResult(String errorDescription) {
		super(INTERNAL_ERROR_CODE, errorDescription);
	}
}
