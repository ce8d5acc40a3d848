/*
 * Result tagged FILE; it holds nothing but its type.
 */
package com.daldetix.portal.processor.result;

public class FileResult extends ProcessorResult {
	public FileResult() {
		super(ProcessorResult.ProcessorResultType.FILE);
	}
}
