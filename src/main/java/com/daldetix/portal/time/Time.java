/*
 * Represents a duration as a count in a time unit and converts it to milliseconds. parse reads
 * strings made of digits followed directly by a unit code, and returns null when the string does
 * not fit that form.
 */
package com.daldetix.portal.time;

public class Time {

	private TimeUnit unit;
	private long value;

	public TimeUnit getUnit() {
		return this.unit;
	}

	public void setUnit(final TimeUnit unit) {
		this.unit = unit;
	}

	public long getValue() {
		return this.value;
	}

	public void setValue(final long value) {
		this.value = value;
	}

	public Time(final long value) {
		this.unit = TimeUnit.MILLISECOND;
		this.value = value;
	}

	public Time(final TimeUnit unit, final long value) {
		this.unit = unit;
		this.value = value;
	}

	private static TimeUnit getTimeUnit(final String u) {
		for (final TimeUnit timeUnit : TimeUnit.values()) {
			if (timeUnit.unit.equalsIgnoreCase(u)) {
				return timeUnit;
			}
		}
		return null;
	}

	/**
	 * Digits are collected until the first non-digit, after which only letters are accepted, so
	 * "15m" gives 15 minutes while "15 m", "m15", "15" and "" all give null. The unit is matched
	 * case-insensitively, so "15M" also gives minutes, and digits too large for a long give null.
	 */
	public static Time parse(final String s) {
		Time time = null;

		if (s != null) {
			String v = "";
			String u = "";

			boolean parsingValue = true;
			boolean error = false;

			char c;
			for (int i = 0; (i < s.length()) && !error; i++) {
				c = s.charAt(i);

				if (parsingValue) {
					if (Character.isDigit(c)) {
						v += c;
					} else {
						parsingValue = false;
					}
				}

				if (!parsingValue) {
					if (Character.isLetter(c)) {
						u += c;
					} else {
						error = true;
					}
				}
			}

			if (!error & (v.length() > 0) & (u.length() > 0)) {
				TimeUnit unit = null;
				try {
					unit = getTimeUnit(u);
				} catch (final Exception ex) {
					// nothing to do here
				}
				if (unit != null) {
					Long value = null;
					try {
						value = Long.parseLong(v);
					} catch (final Exception ex) {
						// nothing to do here
					}
					if (value != null) {
						time = new Time(unit, value);
					}
				}
			}
		}
		return time;
	}

	public long getTimeInMillis() {
		return this.unit.convertToMillis(this.value);
	}

}
