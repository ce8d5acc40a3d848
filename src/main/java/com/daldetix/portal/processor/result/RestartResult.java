/*
 * Result tagged RESTART; it carries no data beyond its type.
 */
package com.daldetix.portal.processor.result;

public class RestartResult extends ProcessorResult {
	public RestartResult() {
		super(ProcessorResult.ProcessorResultType.RESTART);
	}
}
