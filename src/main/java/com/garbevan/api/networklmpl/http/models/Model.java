/*
 * Base class that gives models an inclusive version range check with fixed default bounds.
 */
package com.garbevan.api.networklmpl.http.models;

public abstract class Model {
	private int minVersion = 0;
	private int maxVersion = 99999999;

	/**
	 * The bounds are private and nothing shown ever sets them, so this tests 0 <= version <=
	 * 99999999: isAvailable(5) is true and isAvailable(-1) is false.
	 */
	public boolean isAvailable(int version) {
		return this.minVersion <= version && this.maxVersion >= version;
	}
}
