package com.garbevan;

/**
 * Integer identifiers for the style and theme resources: the themes, text and button styles, and
 * the alert dialog animation style. All values share the prefix that marks this group. The low
 * part numbers each entry, and the declaration order does not follow that numbering.
 */
public final class R$style {
	public static final int Theme_PN_Main = 0x7f090000;
	public static final int Style_PN_DashboardAnimation = 0x7f090001;
	public static final int Style_PN_DashboardAnimation_Activity = 0x7f090002;
	public static final int PN_Text = 0x7f090003;
	public static final int PN_Text_White = 0x7f090004;
	public static final int PN_Text_Blue = 0x7f090005;
	public static final int PN_Text_Yellow = 0x7f090006;
	public static final int PN_Button = 0x7f090007;
	public static final int PN_Button_Red = 0x7f090008;
	public static final int PN_Button_Blue = 0x7f090009;
	public static final int PN_Button_Green = 0x7f09000a;
	public static final int Animation_GarbevanAlertDialog = 0x7f09000b;
	public static final int Theme_GarbevanAlertDialog = 0x7f09000d;
	/**
	 * Declared between the two alert dialog entries, yet its low part sits between theirs.
	 */
	public static final int pn_button_text = 0x7f09000c;
	public static final int Theme_PN_Dashboard = 0x7f09000e;
	public static final int Theme_SplashAlertDialog = 0x7f09000f;
	public static final int AppTheme = 0x7f090010;
}
