/*
 * Brings the local leaderboard store up to date with the latest scores the server reports for one
 * user, then tells the sync listener it succeeded. A failure is passed on without touching the
 * store.
 */
package com.garbevan.api.db;

import com.garbevan.Garbevan;
import com.garbevan.GarbevanError;
import com.garbevan.Rank;

import java.util.Iterator;
import java.util.List;

class FetchLatestScoresListener implements Garbevan.FetchLatestLeaderboardsScoreListener {
	private final LocalLeaderboardDB parent;
	private final int userId;
	private final LocalLeaderboardDB.syncServerListener listener;

	FetchLatestScoresListener(LocalLeaderboardDB parent, int userId, LocalLeaderboardDB.syncServerListener listener) {
		this.parent = parent;
		this.userId = userId;
		this.listener = listener;
	}

	@Override
	public void onFailure(GarbevanError error) {
		listener.onFailure(error);
	}

	@Override
	public void onSuccess(List ranks) {
		for(Iterator i = ranks.iterator(); i.hasNext(); ) {
			Rank r = (Rank)i.next();
			int lbId = r.getLeaderboardId();
			long serverScore = r.getScore();
			long localScore = parent.getLatestDownloadedScore(lbId, userId);
			// Only a change is stored: a local 120 against a server 150 inserts 150, while equal
			// scores insert nothing.
			if(localScore != serverScore) {
				parent.insertDownloadedScoreToLeadrboard(lbId, userId, serverScore);
			}
		}
		listener.onSuccess();
	}
}
