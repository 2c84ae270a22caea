/*
 * Receives a leaderboard fetch result and stores the first entry's score, times 10, into the
 * LeaderboardSync.bestScores entry chosen by boardId.
 */
package jp.eltebex.bluestcresttrialbase.config;

import com.garbevan.Garbevan;
import com.garbevan.GarbevanError;
import com.garbevan.Rank;

import java.util.List;

public class ScoreFetchListener implements Garbevan.FetchScoresOnLeaderboardListener {

	public int boardId;

	@Override
	@SuppressWarnings("rawtypes")
	public void onSuccess(final List list) {
		// Boards 2, 3, 4 and 14 fill entries 0 to 3; other ids are ignored.
		switch ( boardId ) {
		case 2:
			LeaderboardSync.bestScores[0] = (((Rank) list.get(0)).getScore()) * 10L;
			break;
		case 3:
			LeaderboardSync.bestScores[1] = (((Rank) list.get(0)).getScore()) * 10L;
			break;
		case 4:
			LeaderboardSync.bestScores[2] = (((Rank) list.get(0)).getScore()) * 10L;
			break;
		case 14:
			LeaderboardSync.bestScores[3] = (((Rank) list.get(0)).getScore()) * 10L;
			break;
		}
	}

	/**
	 * A failure leaves the entry at the 0 set by fetchBestScores.
	 */
	@Override
	public void onFailure(final GarbevanError error) {
	}
}
