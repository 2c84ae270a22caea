/*
 * Ladder of retry delays in milliseconds: 0, 15s, 30s, 60s, then MAXLEVEL with the same value as
 * LEVEL3. getNextDelayLevel climbs one step at a time and stays at MAXLEVEL, so repeated calls
 * from LEVEL0 give 15000, 30000, 60000, 60000, and so on.
 */
package com.garbevan;

enum RetryDelayLevel {
	LEVEL0(0),
	LEVEL1(15 * 1000),
	LEVEL2(30 * 1000),
	LEVEL3(60 * 1000),
	/**
	 * LEVEL3 is already constructed when MAXLEVEL's argument is evaluated, because enum constants
	 * are created in declaration order.
	 */
	MAXLEVEL(LEVEL3.getTimeMillis());

	private long timeMillis;

	private RetryDelayLevel(long timeMillis) {
		this.timeMillis = timeMillis;
	}

	RetryDelayLevel getNextDelayLevel() {
		RetryDelayLevel next;
		switch (this) {
		case LEVEL0:
			next = LEVEL1;
			break;
		case LEVEL1:
			next = LEVEL2;
			break;
		case LEVEL2:
			next = LEVEL3;
			break;
		case LEVEL3:
			next = MAXLEVEL;
			break;
		case MAXLEVEL:
			next = MAXLEVEL;
			break;

		default:
			next = LEVEL0;
			break;
		}
		return next;
	}

	long getTimeMillis() {
		return timeMillis;
	}
}
