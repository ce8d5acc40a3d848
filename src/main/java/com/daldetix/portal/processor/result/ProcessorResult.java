/*
 * Outcome of a processor step, reduced to one ProcessorResultType that subclasses fix in their
 * constructors. Each is* method compares the type with one constant. So exactly one of them is
 * true for a non-null type, and all are false for null. setResultType can change the outcome after
 * construction.
 */
package com.daldetix.portal.processor.result;

public class ProcessorResult {
	private ProcessorResultType resultType;

	public enum ProcessorResultType {
		SUCCESS, ERROR, REDIRECT, FILE, REPROCESS, RESTART, COMMIT, NOT_MODIFIED
	}

	public ProcessorResult.ProcessorResultType getResultType() {
		return resultType;
	}

	public void setResultType(ProcessorResult.ProcessorResultType resultType) {
		this.resultType = resultType;
	}

	public ProcessorResult(ProcessorResult.ProcessorResultType result) {
		resultType = result;
	}

	public boolean isSuccess() {
		if (resultType == ProcessorResultType.SUCCESS)
			return true;
		return false;
	}
	
	public boolean isError() {
		if (resultType == ProcessorResultType.ERROR)
			return true;
		return false;
	}

	public boolean isRedirect() {
		if (resultType == ProcessorResultType.REDIRECT)
			return true;
		return false;
	}

	public boolean isFile() {
		if (resultType == ProcessorResultType.FILE)
			return true;
		return false;
	}

	public boolean isReprocess() {
		if (resultType == ProcessorResultType.REPROCESS)
			return true;
		return false;
	}

	public boolean isRestart() {
		if (resultType == ProcessorResultType.RESTART)
			return true;
		return false;
	}
	
	public boolean isCommit() {
		if (resultType == ProcessorResultType.COMMIT)
			return true;
		return false;
	}

	public boolean isNotModified() {
		if (resultType == ProcessorResultType.NOT_MODIFIED)
			return true;
		return false;
	}
}
