/*
 * Holds the one integer identifier for the alert button color resource.
 */
package com.garbevan;

public final class R$color {
	public static final int GARBEVAN_ALERT_BUTTON_COLOR = 0x7f070000;
}
