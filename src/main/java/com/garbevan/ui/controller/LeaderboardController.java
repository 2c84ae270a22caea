package com.garbevan.ui.controller;

/**
 * Leaderboard scores for the dashboard's leaderboards page, as the server answers them.
 */
public class LeaderboardController extends NativeController {

	public void scores() {
		asyncRequest("/leaderboard/scores");
	}
}
