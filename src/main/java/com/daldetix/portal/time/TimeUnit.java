/*
 * Lists the units Time.parse accepts, each with its short code and its length in milliseconds,
 * used for conversion in both directions.
 */
package com.daldetix.portal.time;

public enum TimeUnit {

	MILLISECOND("ms",             1L),
	SECOND     ("s",          1_000L),
	MINUTE     ("m",         60_000L),
	HOUR       ("h",      3_600_000L),
	DAY        ("d",     86_400_000L);

	String unit;
	long unitInMillis;

	TimeUnit(final String unit, final long unitInMillis) {
		this.unit = unit;
		this.unitInMillis = unitInMillis;
	}

	public long convertToMillis(final long time) {
		return time * this.unitInMillis;
	}

	public long convertFromMillis(final long time) {
		// Integer division truncates, so 90_000 ms converted to MINUTE gives 1.
		return time / this.unitInMillis;
	}
}
