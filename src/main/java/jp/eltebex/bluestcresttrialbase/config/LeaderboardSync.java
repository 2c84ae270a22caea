/*
 * Links saved progress to the Garbevan service. It unlocks achievements whose conditions SaveData
 * now meets, posts best clear times and link counts to numbered leaderboards, and requests scores
 * from four time boards. fetchBestScores zeroes bestScores and hands one ScoreFetchListener per
 * board to the service; onSuccess fills the matching entry, which getBestScore then reads. Service
 * exceptions are caught and ignored.
 */
package jp.eltebex.bluestcresttrialbase.config;

import com.garbevan.Garbevan;

import jp.eltebex.bluestcresttrialbase.stage.SaveData;
import jp.eltebex.estive.android.GarbevanGameActivity;

public class LeaderboardSync {

	/**
	 * Entries 0 to 3 hold fetched scores for time boards 2, 3, 4 and 14, written by
	 * ScoreFetchListener.
	 */
	public static long[] bestScores = new long[4];

	public static long getBestScore(final int slot) {
		// Slots 1 to 4 map to entries 0 to 3; any other slot returns 0.
		long result = 0;
		switch ( slot ) {
		case 1:
			result = bestScores[0];
			break;
		case 2:
			result = bestScores[1];
			break;
		case 3:
			result = bestScores[2];
			break;
		case 4:
			result = bestScores[3];
			break;
		}
		return result;
	}

	public static void unlockAchievements() {
		// Each achievement is unlocked only when it is not yet unlocked and its condition holds.
		// Clears of stages 0 to 3 unlock 7, 1, 2 and 3. 20000 green, red or blue force experience
		// unlocks 4, 5 or 6. A kill-all record of 1 in slots 1 to 3 unlocks 8, 9 or 10, and a
		// stage 4 clear unlocks 11.
		if ( !GarbevanGameActivity.isAchievementUnlocked(7) ) {
			if ( SaveData.getStageClearCount(0) > 0 ) {
				GarbevanGameActivity.unlockAchievement(7);
			}
		}

		if ( !GarbevanGameActivity.isAchievementUnlocked(1) ) {
			if ( SaveData.getStageClearCount(1) > 0 ) {
				GarbevanGameActivity.unlockAchievement(1);
			}
		}

		if ( !GarbevanGameActivity.isAchievementUnlocked(2) ) {
			if ( SaveData.getStageClearCount(2) > 0 ) {
				GarbevanGameActivity.unlockAchievement(2);
			}
		}

		if ( !GarbevanGameActivity.isAchievementUnlocked(3) ) {
			if ( SaveData.getStageClearCount(3) > 0 ) {
				GarbevanGameActivity.unlockAchievement(3);
			}
		}

		if ( !GarbevanGameActivity.isAchievementUnlocked(4) ) {
			if ( SaveData.getForceExpGreen() >= 20000 ) {
				GarbevanGameActivity.unlockAchievement(4);
			}
		}

		if ( !GarbevanGameActivity.isAchievementUnlocked(5) ) {
			if ( SaveData.getForceExpRed() >= 20000 ) {
				GarbevanGameActivity.unlockAchievement(5);
			}
		}

		if ( !GarbevanGameActivity.isAchievementUnlocked(6) ) {
			if ( SaveData.getForceExpBlue() >= 20000 ) {
				GarbevanGameActivity.unlockAchievement(6);
			}
		}

		if ( !GarbevanGameActivity.isAchievementUnlocked(8) ) {
			if ( SaveData.getKillAllRecord(1) == 1 ) {
				GarbevanGameActivity.unlockAchievement(8);
			}
		}

		if ( !GarbevanGameActivity.isAchievementUnlocked(9) ) {
			if ( SaveData.getKillAllRecord(2) == 1 ) {
				GarbevanGameActivity.unlockAchievement(9);
			}
		}

		if ( !GarbevanGameActivity.isAchievementUnlocked(10) ) {
			if ( SaveData.getKillAllRecord(3) == 1 ) {
				GarbevanGameActivity.unlockAchievement(10);
			}
		}

		if ( !GarbevanGameActivity.isAchievementUnlocked(11) ) {
			if ( SaveData.getStageClearCount(4) > 0 ) {
				GarbevanGameActivity.unlockAchievement(11);
			}
		}
	}

	public static void postScores() {
		// ///////////////////////////////////////////
		// クリアタイム
		// ///////////////////////////////////////////
		for (int slot = 1; slot <= 4; ++slot) {
			final long total = SaveData.getBestTimeRecordTotal(slot);

			// ///////////////////////////////////////////////////
			// 1回もクリアしていない、または5999000が記録されている場合は次へ進む
			// ///////////////////////////////////////////////////
			if ( total <= 0 || total == 5999000 ) {
				continue;
			}

			int leaderboardId = 0;
			// Time slots 1 to 4 post to boards 2, 3, 4 and 14.
			switch ( slot ) {
			case 1:
				leaderboardId = 2;
				break;
			case 2:
				leaderboardId = 3;
				break;
			case 3:
				leaderboardId = 4;
				break;
			case 4:
				leaderboardId = 14;
				break;
			}

			// Integer division by 10 happens first, then division by 100.0: total 123456 becomes
			// 12345, then 123.45.
			final double score = total / 10 / 100.0;
			// Each post has its own try, so one failure does not stop the remaining boards.
			try {
				Garbevan.postTimeScore(score, leaderboardId);
			} catch ( final Exception ex ) {
			}
		}

		// ///////////////////////////////////////////
		// リンク本数
		// ///////////////////////////////////////////
		for (int slot = 1; slot <= 4; ++slot) {

			// ///////////////////////////////////////////////////
			// 1回もクリアしていない場合は次へ進む
			// ///////////////////////////////////////////////////

			long records = SaveData.getBestLinkRecordAct1(slot);

			// Link records for acts 1, 2 and 3 post to boards 5, 6 and 7 for slot 1, 8 to 10 for
			// slot 2, and 11 to 13 for slot 3.
			if ( records <= 0 ) {
				;
			} else {
				int leaderboardId = 0;
				switch ( slot ) {
				case 1:
					leaderboardId = 5;
					break;
				case 2:
					leaderboardId = 8;
					break;
				case 3:
					leaderboardId = 11;
					break;
				}

				try {
					Garbevan.postScore(records, leaderboardId);
				} catch ( final Exception ex ) {
				}
			}

			records = SaveData.getBestLinkRecordAct2(slot);

			if ( records <= 0 ) {
				;
			} else {
				int leaderboardId = 0;
				switch ( slot ) {
				case 1:
					leaderboardId = 6;
					break;
				case 2:
					leaderboardId = 9;
					break;
				case 3:
					leaderboardId = 12;
					break;
				}

				try {
					Garbevan.postScore(records, leaderboardId);
				} catch ( final Exception ex ) {
				}
			}

			records = SaveData.getBestLinkRecordAct3(slot);

			if ( records <= 0 ) {
				;
			} else {
				int leaderboardId = 0;
				switch ( slot ) {
				case 1:
					leaderboardId = 7;
					break;
				case 2:
					leaderboardId = 10;
					break;
				case 3:
					leaderboardId = 13;
					break;
				}

				try {
					Garbevan.postScore(records, leaderboardId);
				} catch ( final Exception ex ) {
				}
			}
		}
	}

	/**
	 * One listener per time board, reused across fetches; fetchBestScores sets each boardId before
	 * use.
	 */
	private static ScoreFetchListener boardListener2 = new ScoreFetchListener();
	private static ScoreFetchListener boardListener3 = new ScoreFetchListener();
	private static ScoreFetchListener boardListener4 = new ScoreFetchListener();
	private static ScoreFetchListener boardListener14 = new ScoreFetchListener();

	public static void fetchBestScores() {
		// Entries are reset first, so a board whose fetch never succeeds reads as 0.
		bestScores[0] = 0;
		bestScores[1] = 0;
		bestScores[2] = 0;
		bestScores[3] = 0;
		boardListener2.boardId = 2;
		boardListener3.boardId = 3;
		boardListener4.boardId = 4;
		boardListener14.boardId = 14;
		// All four requests share one try, so an exception from one skips the requests after it.
		try {
			Garbevan.fetchScoresOnLeaderboard(2, 0, 1, boardListener2);
			Garbevan.fetchScoresOnLeaderboard(3, 0, 1, boardListener3);
			Garbevan.fetchScoresOnLeaderboard(4, 0, 1, boardListener4);
			Garbevan.fetchScoresOnLeaderboard(14, 0, 1, boardListener14);
		} catch ( final Exception ex ) {
		}
	}
}
