/*
 * Result tagged NOT_MODIFIED; it carries no data beyond its type.
 */
package com.daldetix.portal.processor.result;

public class NotModifiedResult extends ProcessorResult {
	public NotModifiedResult() {
		super(ProcessorResult.ProcessorResultType.NOT_MODIFIED);
	}
}
