/*
 * Result tagged SUCCESS; it carries no data beyond its type.
 */
package com.daldetix.portal.processor.result;

public class SuccessResult extends ProcessorResult {
	public SuccessResult() {
		super(ProcessorResult.ProcessorResultType.SUCCESS);
	}
}
