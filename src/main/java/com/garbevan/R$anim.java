/*
 * Integer identifiers for the animation resources, one per named animation, so other code can pass
 * a resource reference instead of a path. Each value is a fixed constant that never changes at run
 * time.
 */
package com.garbevan;

public final class R$anim {
	public static final int pn_launch_dashboard = 0x7f040003;
	public static final int pn_close_dashboard = 0x7f040002;
	public static final int pn_nomove = 0x7f040004;
	public static final int pn_alert_overshoot = 0x7f040001;
	public static final int pn_alert_anticipate = 0x7f040000;
	public static final int pn_show_alert_enter = 0x7f040005;
	public static final int pn_show_alert_exit = 0x7f040006;
	public static final int pn_show_notification = 0x7f040007;
	public static final int pn_webview_start_load_animation = 0x7f040008;
}
