/*
 * Result tagged COMMIT; it carries no data beyond its type.
 */
package com.daldetix.portal.processor.result;

public class CommitResult extends ProcessorResult {
	public CommitResult() {
		super(ProcessorResult.ProcessorResultType.COMMIT);
	}
}
