package com.garbevan.api.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.garbevan.GarbevanController;
import com.garbevan.GarbevanCore;
import com.garbevan.GarbevanError;
import com.garbevan.Rank;
import com.garbevan.api.SdkServicesTestServer;
import com.garbevan.api.manager.NullLeaderboardManagerListener;
import com.garbevan.api.util.Preferences;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A score posted offline waits in the local database and is sent by the synchronizer once a
 * session exists.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkServicesLeaderboardQueueTest {

	private SdkServicesTestServer server;
	private GarbevanController controller;

	@Before
	public void setUp() throws Exception {
		server = new SdkServicesTestServer();
		controller = server.startSdk();
		Preferences.saveJsonForCurrentLanguage(controller.getAppContext(), "leaderboards", "{\"status\":\"ok\","
				+ "\"revision_number\":1,\"leaderboards\":[{\"id\":7,\"name\":\"Stage 1\",\"type\":\"integer\",\"sort_by\":\"max\"}]}");
		server.answers.put("/item/ownerships", "{\"status\":\"ok\",\"ownerships\":[]}");
		server.answers.put("/achievement/unlocks", "{\"status\":\"ok\",\"unlocks\":[]}");
		server.answers.put("/leaderboard/latests", "{\"status\":\"ok\",\"latests\":[]}");
		server.answers.put("/leaderboard/post", "{\"status\":\"ok\",\"scores\":[{\"value\":500,\"user\":{\"id\":42}}]}");
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	@Test
	public void offlineScoreIsKeptAndSentWhenSynchronized() throws Exception {
		SdkServicesTestServer.signIn(controller, 42);
		GarbevanCore.getInstance().setHasActiveSession(false);
		final AtomicLong localScore = new AtomicLong();
		controller.getLeaderboardManager().postScore(500, 7, false, new NullLeaderboardManagerListener() {
			@Override
			public void onLeaderboardPostSuccess(Rank rank) {
				localScore.set(rank.getScore());
			}
		});
		assertEquals(500, localScore.get());
		assertEquals(500, LocalLeaderboardDB.getInstance().getUnsentDailyHighscore(42).score);
		assertEquals(0, server.count("/leaderboard/post"));

		GarbevanCore.getInstance().activateSession("session-42");
		final AtomicBoolean synced = new AtomicBoolean();
		DataSynchronizer.startSynchronization(true, new DataSynchronizer.DataSynchronizerListener() {
			public void onSuccess() {
				synced.set(true);
			}
			public void onFailure(GarbevanError e) {
			}
		});
		SdkServicesTestServer.await(() -> synced.get()
				&& LocalLeaderboardDB.getInstance().getUnsentDailyHighscore(42) == null);

		assertNotNull(server.last("/leaderboard/post"));
		assertEquals("7", server.last("/leaderboard/post").get("leaderboard"));
		assertEquals("500", server.last("/leaderboard/post").get("scores"));
		assertNull(LocalLeaderboardDB.getInstance().getUnsentDailyHighscore(42));
	}
}
