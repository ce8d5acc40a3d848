/*
 * Holds one ordering constraint for a processor: its type and, for the before and after kinds, the
 * name of the processor it is placed relative to.
 */
package com.daldetix.portal.processor;

public class ProcessorOrderRule  {
	
	/**
	 * The loader builds FIRST and LAST without a target and the other four types with one.
	 */
	public static enum ProcessorOrderRuleType {		
		BEFORE, AFTER, RIGHT_BEFORE, RIGHT_AFTER, FIRST, LAST;		
	}
	
	protected ProcessorOrderRuleType ruleType;
	protected String target;

	public ProcessorOrderRuleType getRuleType() {
		return ruleType;
	}

	public void setRuleType(ProcessorOrderRuleType ruleType) {
		this.ruleType = ruleType;
	}	
	
	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public ProcessorOrderRule(ProcessorOrderRuleType ruleType) {
		super();
		this.ruleType = ruleType;
	}	
	
	public ProcessorOrderRule(ProcessorOrderRuleType ruleType, String target) {
		super();
		this.ruleType = ruleType;
		this.target = target;
	}

	public boolean isBefore() {
		if (ruleType == ProcessorOrderRuleType.BEFORE) {
			return true;
		}
		return false;
	}
	
	public boolean isAfter() {
		if (ruleType == ProcessorOrderRuleType.AFTER) {
			return true;
		}
		return false;
	}
	
	public boolean isRightBefore() {
		if (ruleType == ProcessorOrderRuleType.RIGHT_BEFORE) {
			return true;
		}
		return false;
	}

	public boolean isRightAfter() {
		if (ruleType == ProcessorOrderRuleType.RIGHT_AFTER) {
			return true;
		}
		return false;
	}
	
	public boolean isFirst() {
		if (ruleType == ProcessorOrderRuleType.FIRST) {
			return true;
		}
		return false;
	}

	public boolean isLast() {
		if (ruleType == ProcessorOrderRuleType.LAST) {
			return true;
		}
		return false;
	}
	
	/**
	 * Prints the type followed by the target if there is one, for example RIGHT_AFTER auth or just
	 * FIRST, and a question mark when no type is set.
	 */
	@Override
	public String toString() {
		
		StringBuilder sb = new StringBuilder();
		
		sb.append(ruleType != null ? ruleType + (target != null ? " " + target : "") : "?");
		
		return sb.toString();
	
	}
	
}
