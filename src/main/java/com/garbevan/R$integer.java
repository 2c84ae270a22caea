/*
 * Integer identifiers for integer resources; code reads the actual values through the platform
 * resources using these ids.
 */
package com.garbevan;

public final class R$integer {
	public static final int IS_USE_PRIVACY_POLICY = 0x7f060002;
	public static final int IS_USE_FEATURE_STORE = 0x7f060001;
	public static final int IS_USE_FULLNAME = 0x7f060000;
	/**
	 * FORCE_UPDATE_TYPE is declared out of sequence with the flags above; its id follows theirs.
	 */
	public static final int FORCE_UPDATE_TYPE = 0x7f060003;
	public static final int IS_USE_ORIGINAL_ALERT_BUTTON_COLOR = 0x7f060004;
	public static final int IS_USE_GARBEVAN_ICON_ON_NOTIFICATION = 0x7f060005;
}
