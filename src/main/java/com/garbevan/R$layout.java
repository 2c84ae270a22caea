/*
 * Integer identifiers for the layout resources, one per layout name, which code passes to the
 * platform when inflating views. The values share one prefix that sets them apart from the other
 * resource groups, and the low digits number the layouts one by one.
 */
package com.garbevan;

public final class R$layout {
	public static final int main = 0x7f030002;
	public static final int pn_alert_okcancel = 0x7f030005;
	public static final int pn_alert_ok = 0x7f030004;
	public static final int pn_dashboard_view = 0x7f030008;
	public static final int pn_dashboard = 0x7f030007;
	public static final int pn_notification = 0x7f030009;
	public static final int pn_update = 0x7f03000a;
	public static final int pn_alert03 = 0x7f030003;
	public static final int activity_bluetooth_match = 0x7f030000;
	public static final int bluetooth_device_row = 0x7f030001;
	public static final int pn_alert_splash = 0x7f030006;
}
