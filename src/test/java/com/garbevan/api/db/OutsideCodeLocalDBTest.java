package com.garbevan.api.db;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.garbevan.Leaderboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Outside code: the local database that api/db keeps through SQLCipher's stand-in holds
 * a score posted offline across a restart of its helper.
 */
@RunWith(RobolectricTestRunner.class)
public class OutsideCodeLocalDBTest {

    @Test
    public void anOfflineScoreIsReadBackAfterARestart() {
        Context context = RuntimeEnvironment.getApplication();
        LocalLeaderboardDB scores = LocalLeaderboardDB.getInstance();
        LocalDB.initialize(context, 1, "Garbevan" + "test-game-secret");
        // What postScore stores for an absolute score without a session: the score and the day's high score.
        LocalDB.getInstance().post(new InsertNewScoreCommand(scores, 3, 7, 1200, 1200, false));
        LocalDB.getInstance().post(new InsertDailyHighscoreCommand(scores, 3, 7, 1200, "2026/01/02", false, 0, new long[1]));

        LocalDB.initialize(context, 1, "Garbevan" + "test-game-secret");
        Leaderboard leaderboard = new Leaderboard();
        leaderboard.setLeaderboardId(3);
        leaderboard.setSortBy("max");
        assertEquals(1200, scores.getCurrentScoreOnLeaderboard(leaderboard, 7).score);
        LeaderboardRecord unsent = scores.getUnsentDailyHighscore(7);
        assertEquals(1200, unsent.score);
        assertEquals(3, unsent.leaderboardId);
        assertEquals("2026/01/02", unsent.dateKey);
    }
}
