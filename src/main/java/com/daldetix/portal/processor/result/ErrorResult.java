/*
 * Processor result of type ERROR that carries a numeric error code and a message, both fixed at
 * construction.
 */
package com.daldetix.portal.processor.result;

public class ErrorResult extends ProcessorResult {
	private int errorCode;
	private String message;

	public ErrorResult(int errorCode, String message) {
		super(ProcessorResult.ProcessorResultType.ERROR);
		this.errorCode = errorCode;
		this.message = message;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getMessage() {
		return message;
	}
}
