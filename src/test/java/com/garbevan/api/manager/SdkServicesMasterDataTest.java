package com.garbevan.api.manager;

import static org.junit.Assert.assertEquals;

import com.garbevan.Achievement;
import com.garbevan.Game;
import com.garbevan.GarbevanController;
import com.garbevan.GarbevanCore;
import com.garbevan.GarbevanError;
import com.garbevan.Leaderboard;
import com.garbevan.api.SdkServicesTestServer;
import com.garbevan.api.db.DataSynchronizer;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Master data sync after login: the revision check fetches the kinds whose revision changed and
 * stores their lists.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkServicesMasterDataTest {

	private SdkServicesTestServer server;
	private final AtomicInteger synced = new AtomicInteger();

	private final DataSynchronizer.DataSynchronizerListener listener = new DataSynchronizer.DataSynchronizerListener() {
		public void onSuccess() {
			synced.incrementAndGet();
		}
		public void onFailure(GarbevanError e) {
		}
	};

	@Before
	public void setUp() throws Exception {
		server = new SdkServicesTestServer();
		GarbevanController controller = server.startSdk();
		controller.setCurrentGame(new Game(new JSONObject("{\"id\":\"1\",\"features\":[{\"key\":\"essential\"}]}")));
		GarbevanCore.getInstance().activateSession("session-guest");
		server.answers.put("/game/revision", "{\"status\":\"ok\",\"revision\":{\"total\":7,\"achievements\":2,"
				+ "\"assets\":0,\"categories\":0,\"features\":0,\"grades\":0,\"items\":0,\"leaderboards\":5,"
				+ "\"lobbies\":0,\"merchandises\":0,\"versions\":0}}");
		server.answers.put("/game/achievements", "{\"status\":\"ok\",\"revision_number\":2,"
				+ "\"achievements\":[{\"id\":11,\"name\":\"First clear\",\"value\":10}]}");
		server.answers.put("/game/leaderboards", "{\"status\":\"ok\",\"revision_number\":5,"
				+ "\"leaderboards\":[{\"id\":7,\"name\":\"Stage 1\",\"type\":\"integer\",\"sort_by\":\"max\"}]}");
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	@Test
	public void changedRevisionsAreFetchedAndStoredUnchangedOnesAreNot() throws Exception {
		MasterManager master = MasterManager.getInstance();
		DataSynchronizer.startSynchronization(false, listener);
		SdkServicesTestServer.await(() -> synced.get() == 1 && master.getLeaderboardsRevision() == 5
				&& master.getAchievementsRevision() == 2);

		List leaderboards = master.getLeaderboards();
		assertEquals(1, leaderboards.size());
		assertEquals("Stage 1", ((Leaderboard) leaderboards.get(0)).getName());
		assertEquals("First clear", ((Achievement) master.getAchievements().get(0)).getTitle());
		assertEquals(0, server.count("/game/items"));

		DataSynchronizer.startSynchronization(false, listener);
		SdkServicesTestServer.await(() -> synced.get() == 2);
		assertEquals(2, server.count("/game/revision"));
		assertEquals(1, server.count("/game/leaderboards"));
		assertEquals(1, server.count("/game/achievements"));
	}
}
