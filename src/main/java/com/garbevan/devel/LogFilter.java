/*
 * Log categories, each with an on/off flag fixed in its declaration. PNLog drops debug and info
 * messages for disabled categories, while warnings and errors are logged whatever the flag says.
 * Only WARNING and ERROR are enabled here.
 */
package com.garbevan.devel;

public enum LogFilter {

	APPLICATION (false),
	ACHIEVEMENT (false),
	ACTIVITY    (false),
	DASHBOARD   (false),
	DB          (false),
	ITEM        (false),
	STORE       (false),
	LEADERBOARDS(false),
	SESSION     (false),
	SPLASH      (false),
	SOCIAL      (false),
	FUNNEL      (false),
	WEBUI_UPDATER(false),
	HTTP_REQUEST(false),
	HTTP_RESPONSE(false),
	NOTIFICATION(false),
	WEBUI_REQUEST(false),
	UI          (false),
    MASTER(false),
    NATIVE_REQUEST(false),
	GARBEVAN_CONTROLLER(false),
	TCP(false),
	UDP(false),
	BLUETOOTH(false),
	GAME_SESSION(false),
	ROOM(false),
	NAT(false),
	HEARTBEAT(false),
	LOCAL_MATCH(false),
	LOCAL_PAIRING(false),
	LOCAL_PACKET(false),
	NETWORK_MATCH(false),
	PAIRING(false),
	MATCHSYNC(false),
	RAW_NETWORK(false),
	JUNIT(false),
	USERKEY_UTIL(false),
	MISC(false),

	WARNING(true),
	ERROR(true),
	;
	
	/**
	 * There is no setter, so enabling a category means changing its constant.
	 */
	private boolean _isEnabled;
	private LogFilter(boolean isEnabled) {
		_isEnabled = isEnabled;
	}
	public boolean IsEnabled() {
		return _isEnabled;
	}

}
