/*
 * One URL filter: ANY accepts every URL and NONE rejects all. MATCHES and NOT_MATCHES test the
 * whole URL against a regular expression compiled from data.
 */
package com.daldetix.portal.processor;

import java.util.regex.Pattern;

public class URLRule {
	protected URLRuleType ruleType;
	protected String data;
	/**
	 * Compiled only by the two-argument constructor and only for MATCHES or NOT_MATCHES; setData
	 * does not recompile it.
	 */
	protected Pattern pattern;

	public enum URLRuleType {
		ANY, NONE, MATCHES, NOT_MATCHES
	}

	public URLRule.URLRuleType getRuleType() {
		return ruleType;
	}

	public void setRuleType(URLRule.URLRuleType ruleType) {
		this.ruleType = ruleType;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public boolean validate(String url) {
		if (ruleType == URLRuleType.NONE)
			return false;

		if (ruleType == URLRuleType.ANY) {
			return true;
		}
		// The XOR flips the outcome for NOT_MATCHES: a matching URL gives false^true = true under
		// MATCHES and true^true = false under NOT_MATCHES. The pattern must match the entire URL,
		// not just a part of it.
		return (ruleType == URLRuleType.NOT_MATCHES ^ pattern.matcher(url).matches());
	}

	public URLRule(URLRuleType ruleType) {
		this.ruleType = ruleType;
	}

	public URLRule(URLRuleType ruleType, String data) {
		this.ruleType = ruleType;
		this.data = data;
		if (ruleType == URLRuleType.MATCHES || ruleType == URLRuleType.NOT_MATCHES)
			pattern = Pattern.compile(data);
	}

	public boolean isAny() {
		if (ruleType == URLRuleType.ANY)
			return true;
		return false;
	}

	public boolean isNone() {
		if (ruleType == URLRuleType.NONE)
			return true;
		return false;
	}

	public boolean isMatches() {
		if (ruleType == URLRuleType.MATCHES)
			return true;
		return false;
	}

	public boolean isNotMatches() {
		if (ruleType == URLRuleType.NOT_MATCHES)
			return true;
		return false;
	}
	
	public String toString() {
		// e.g. MATCHES with data "/a.*" prints MATCHES "/a.*", and a null type prints "?".
		return ruleType == null ? "?" : ruleType + (data == null ? "" : " \"" + data +"\"");
	}
}
