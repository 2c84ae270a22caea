package com.garbevan.ui.controller;

/**
 * Keeps whether the dashboard's rooms are internet rooms or nearby (Bluetooth) rooms. A lobby page
 * opened with type=internet or type=local (Garbevan.MatchType) sets it with
 * garbevan:///match/set_type?type=...; until then rooms are internet rooms.
 */
public class MatchController extends NativeController {

	public enum MatchState {
		Internet,
		Local
	}

	private static MatchState state = MatchState.Internet;

	public static MatchState getState() {
		return state;
	}

	public void set_type() {
		state = "local".equals(request.getParams().get("type")) ? MatchState.Local : MatchState.Internet;
		request.setAsOk();
	}
}
