/*
 * Drives the SDK end to end under Robolectric against a GameServer that is started for each test
 * with the game's key, secret and master JSON. Setup points the SDK's endpoint and hosts at that
 * server, and start() builds GameActivity and waits until the data has synced after sign-in.
 * quit() drops the controller singleton without a logout, so a later start() shows what the device
 * kept. Tests count the server's answered calls per API path through requests(), act as a second
 * device through post(), and collect listener results in Answer. Teardown logs out, stops the
 * server and, after an internet-match run, unregisters the UDP listeners.
 */
package com.garbevan;

import static com.garbevan.api.SdkServicesTestServer.await;
import static com.garbevan.api.SdkServicesTestServer.logOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Pair;

import com.garbevan.api.SdkServicesTestServer;
import com.garbevan.api.db.DataSynchronizer;
import com.garbevan.api.manager.NullGameManagerListener;
import com.garbevan.api.manager.NullRoomManagerListener;
import com.garbevan.api.manager.ReportManager;
import com.garbevan.api.manager.NullUserManagerListener;
import com.garbevan.api.networklmpl.http.models.UserModel;
import com.garbevan.api.networklmpl.udp.HeartbeatManager;
import com.garbevan.api.networklmpl.udp.InternetMatchManager;
import com.garbevan.api.networklmpl.udp.NATChecker;
import com.garbevan.api.networklmpl.udp.Pairing;
import com.garbevan.api.networklmpl.udp.UDPConnectionService;
import com.garbevan.api.networklmpl.udp.UDPController;
import com.garbevan.api.util.Preferences;
import com.garbevan.ui.DashboardActivity;
import com.garbevan.ui.SdkDashboardTest;
import com.garbevan.ui.parts.SplashDialog;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import standin.server.GameServer;

/**
 * The SDK's jobs against the game's server stand-in: the game starts the SDK through
 * GarbevanActivity with its Config, signs in, and reaches the server through Garbevan's entry points.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkGameServerTest {

    /** The game, as it hands its Config to the SDK; tells when the data synced after sign-in. */
    public static class GameActivity extends GarbevanActivity {
        /**
         * Reset to 0 by start() and polled until it is above 0; volatile so the poll sees an
         * increment made on any thread.
         */
        static volatile int synced;
        /**
         * Static because Robolectric builds the activity itself; set it before start(), and
         * stopTheGame reads it too.
         */
        static boolean internetMatch;

        @Override
        protected Config getGameConfig() {
            Config config = new Config(this, "test-game-key", "test-game-secret", "Test Game", null);
            config.setInternetMatchEnabled(internetMatch);
            return config;
        }

        @Override
        protected void onUserDidLoginWithDataSynced() {
            // Counted rather than flagged, so start() only needs to see it rise above 0.
            synced++;
        }
    }

    /** The game's master lists on the server: one board, two achievements, one item. */
    private static final String MASTER = "{\"leaderboards\":[{\"id\":7,\"name\":\"Stage 1\",\"sort_by\":\"max\",\"parser\":\"integer\"}],"
            + "\"achievements\":[{\"id\":1,\"name\":\"First clear\",\"value\":10},{\"id\":2,\"name\":\"All clear\",\"value\":20}],"
            + "\"items\":[{\"id\":3,\"name\":\"Potion\",\"category_id\":2,\"max_quantity\":10}],"
            + "\"splashes\":[{\"id\":5,\"game_id\":1,\"display_limit\":1,\"start_at\":\"2099-01-01 12:00:00\","
            + "\"end_at\":\"2099-01-02 12:00:00\",\"text\":\"Event day\",\"is_submarine\":true,"
            + "\"image_url\":\"" + new File("src/main/res/drawable/pn_notification_background_image.png").toURI() + "\"}]}";

    /**
     * The same object the server was started with; the money-board test adds a board to it and
     * expects the next start to fetch that board.
     */
    private JSONObject master;
    private GameServer server;
    private GameActivity game;

    @Before
    public void startTheGame() throws Exception {
        // Static, so it is reset here or it would carry over from an earlier internet-match test.
        GameActivity.internetMatch = false;
        server = GameServer.start("test-game-key", "test-game-secret", master = new JSONObject(MASTER));
        InternalSettings.mEndpointBase = server.endpointBase();
        // Both the primary and the secondary host point at the one server.
        InternalSettings.mPrimaryHost = InternalSettings.mSecondaryHost = server.host();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
        start();
    }

    /** A start of the game, up to the data synced after sign-in. */
    private void start() throws Exception {
        // Cleared so the wait below covers this start's sign-in and not an earlier one.
        GameActivity.synced = 0;
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        await(() -> GameActivity.synced > 0);
    }

    /** The game's process ends without a logout: the SDK stops, what it saved stays. */
    private void quit() throws Exception {
        GarbevanController controller = GarbevanController.getInstance();
        // The observer may be absent, so it is only finished when present.
        if (controller.getHttpEventObserver() != null) {
            controller.getHttpEventObserver().finishTouch();
        }
        // Ends sign-in and resets the session in memory without logging out, so the saved user key
        // and pending data stay on the device.
        GarbevanCore.getInstance().finalizeLoginSystem();
        GarbevanCore.getInstance().initializeSession();
        // Clears the static singleton by reflection, so the next start does not reuse the old
        // controller, as a new process would not.
        Field instance = GarbevanController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopTheGame() throws Exception {
        logOut();
        server.stop();
        if (GameActivity.internetMatch) {
            // What internet match's sign-in registers with the UDP service, which outlives a test
            for (String key : new String[] { NATChecker.class.getName(), UDPController.class.toString(), HeartbeatManager.class.getName() }) {
                UDPConnectionService.getInstance().unregisterListener(key);
            }
        }
    }

    /** The requests to the API path that the server answered, each with its answer. */
    private List<String> requests(String path) {
        List<String> found = new ArrayList<String>();
        // The server appends to its log from its own threads, so the log is read while holding its
        // lock.
        synchronized (server.log) {
            for (String entry : server.log) {
                // Entries begin with the method, the path and a space, so "/session/create" does
                // not also match "/session/create_by_userkey".
                if (entry.startsWith("POST " + path + " ") || entry.startsWith("GET " + path + " ")) {
                    found.add(entry);
                }
            }
        }
        return found;
    }

    /** A request of another player's device, straight to the server. */
    private JSONObject post(String path, String form) throws Exception {
        // A bare connection with no SDK session; setDoOutput makes it a POST with the form as its
        // body, and the JSON answer is returned parsed.
        HttpURLConnection http = (HttpURLConnection) new URL(server.endpointBase() + path).openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    /** The answer that a page of the dashboard, which the game opens for it, gets to its native request. */
    private String askTheDashboard(String path) throws Exception {
        Garbevan.launchDashboard(game);
        // The dashboard is started for a result, so its intent is taken from the next
        // started-for-result activity and opened.
        DashboardActivity dashboard = SdkDashboardTest.openDashboard(shadowOf(game).getNextStartedActivityForResult().intent);
        return SdkDashboardTest.nativeRequest(dashboard, 1, path);
    }

    @Test
    public void aGuestSignInSavesAUserKeyThatTheNextStartSignsInWith() throws Exception {
        User user = Garbevan.getCurrentUser();
        // The first start signs in once, as a new guest.
        assertEquals(1, requests("/session/create").size());
        assertTrue(GarbevanCore.getInstance().hasActiveSession());
        // The user key is saved under the user's id, and the next start signs in with it.
        assertNotNull(Preferences.getUserKey(RuntimeEnvironment.getApplication(), user.getStringUserId()));

        quit();
        start();
        // After the restart there is still only one guest creation, plus one sign-in by the saved
        // key, for the same user.
        assertEquals(1, requests("/session/create").size());
        assertEquals(1, requests("/session/create_by_userkey").size());
        assertEquals(user.getUserId(), Garbevan.getCurrentUser().getUserId());
    }

    @Test
    public void devicesThatMayNotReadTheirDeviceIdSignInAsTwoGuestsByTheirAndroidIds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With phone-state access refused the device id cannot be read, so the Android id set
        // below is what identifies the device.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        // Logging out drops the saved user, so the next start signs in as a new guest.
        GarbevanController.getInstance().logout();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a3c9e0f1b2d4e6f");
        start();
        int first = Garbevan.getCurrentUser().getUserId();

        GarbevanController.getInstance().logout();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0c7d2b8e4f1a9d3b");
        start();
        // Two Android ids give two different guest users.
        assertNotEquals(first, Garbevan.getCurrentUser().getUserId());
    }

    @Test
    public void afterSignInTheServersListsAreHeldAndUnchangedOnesAreNotFetchedAgain() throws Exception {
        List leaderboards = Garbevan.getLeaderboards();
        assertEquals(1, leaderboards.size());
        assertEquals("Stage 1", ((Leaderboard) leaderboards.get(0)).getName());
        assertEquals(2, Garbevan.getAchievements().size());
        assertEquals("First clear", ((Achievement) Garbevan.getAchievements().get(0)).getTitle());

        final AtomicReference<Boolean> synced = new AtomicReference<Boolean>();
        DataSynchronizer.startSynchronization(false, new DataSynchronizer.DataSynchronizerListener() {
            public void onSuccess() {
                synced.set(true);
            }

            public void onFailure(GarbevanError e) {
                synced.set(false);
            }
        });
        await(() -> synced.get() != null);
        assertTrue(synced.get());
        // The revision was asked for twice, at sign-in and by this sync, but each list only once,
        // since nothing changed.
        assertEquals(2, requests("/game/revision").size());
        assertEquals(1, requests("/game/leaderboards").size());
        assertEquals(1, requests("/game/achievements").size());

        // A master list that the game's lists leave out is empty
        final AtomicReference<String> lobbies = new AtomicReference<String>();
        GarbevanController.getInstance().getGameManager().lobbies(new NullGameManagerListener() {
            @Override
            public void onGameLobbiesSuccess(String answer) {
                lobbies.set(answer);
            }
        });
        await(() -> lobbies.get() != null);
        // The master JSON has no "lobbies" list, so the answer holds an empty array.
        assertEquals(0, new JSONObject(lobbies.get()).getJSONArray("lobbies").length());
    }

    /** A listener's answer: the value it succeeded with, or the error. */
    private static class Answer<T> extends AtomicReference<Object> implements Garbevan.PostScoreListener,
            Garbevan.FetchScoresOnLeaderboardListener, Garbevan.FetchRankOnLeaderboardListener,
            Garbevan.AcquireItemListener, Garbevan.ConsumeItemListener, Garbevan.GetQuantityOfItemListener,
            Garbevan.FollowUserListener {
        /**
         * The no-argument success of a follow sets true.
         */
        public void onSuccess() {
            set(true);
        }

        public void onSuccess(long score) {
            set(score);
        }

        public void onSuccess(List list) {
            set(list);
        }

        public void onSuccess(Rank rank) {
            set(rank);
        }

        public void onSuccess(ItemOwnership ownership) {
            set(ownership);
        }

        public void onFailure(GarbevanError error) {
            set(error);
        }

        /**
         * Sets nothing, so await keeps waiting for another callback.
         */
        public void onMerged() {
        }

        /**
         * A thrown exception is kept as the answer, like an error.
         */
        public void onException(Exception exception) {
            set(exception);
        }

        @SuppressWarnings("unchecked")
        T await() throws InterruptedException {
            SdkServicesTestServer.await(() -> get() != null);
            return (T) get();
        }
    }

    @Test
    public void aPostedScoreRanksFirstAndOneThatCouldNotBeSentIsSentAfterTheNextSignIn() throws Exception {
        Answer<Long> posted = new Answer<Long>();
        Garbevan.postScore(500, 7, false, posted);
        assertEquals(500L, (long) posted.await());
        Answer<List> scores = new Answer<List>();
        Garbevan.fetchScoresOnLeaderboard(7, 0, 20, scores);
        // With one score posted on board 7, that score ranks first.
        Rank first = (Rank) scores.await().get(0);
        assertEquals(1, first.getRank());
        assertEquals(500, first.getScore());
        Answer<Rank> rank = new Answer<Rank>();
        Garbevan.fetchRankOnLeaderboard(7, rank);
        assertEquals(1, rank.await().getRank());

        // The server can't be reached: the post fails, the score stays on the device
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        InternalSettings.mEndpointBase = "http://127.0.0.1:" + closed.getLocalPort() + "/api";
        Answer<GarbevanError> unsent = new Answer<GarbevanError>();
        Garbevan.postScore(800, 7, false, unsent);
        assertEquals("connection_disconnected", unsent.await().code);
        // The failed post never reached the server, so the log still shows only the first post.
        assertEquals(1, requests("/leaderboard/post").size());

        // The next sign-in sends it
        InternalSettings.mEndpointBase = server.endpointBase();
        // Logging out and starting again signs in anew, and that sign-in sends the unsent score.
        GarbevanController.getInstance().logout();
        start();
        await(() -> requests("/leaderboard/post").size() >= 2);
        Answer<Rank> after = new Answer<Rank>();
        Garbevan.fetchRankOnLeaderboard(7, after);
        // The board sorts by max, so the sent 800 is now the player's score.
        assertEquals(800, after.await().getScore());
    }

    @Test
    public void aScorePostedToAMoneyBoardIsItsLatestMoneyScore() throws Exception {
        // The game's server gains a board of money scores, which the next start fetches
        master.getJSONArray("leaderboards").put(new JSONObject().put("id", 8).put("name", "Coins").put("sort_by", "max").put("parser", "money"));
        quit();
        start();
        Answer<Long> posted = new Answer<Long>();
        Garbevan.postScore(1200, 8, false, posted);
        assertEquals(1200L, (long) posted.await());
        // The money score is read from the device with no listener, right after the post succeeds.
        assertEquals(1200L, Garbevan.latestMoneyScoreOnLeaderboard(8));
    }

    @Test
    public void anUnlockedAchievementReachesTheServerAndReadsAsUnlocked() throws Exception {
        assertFalse(Garbevan.isAchievementUnlocked(1));
        Garbevan.unlockAchievement(1);
        // The unlock is recorded on the device at once, before the server is reached.
        assertTrue(Garbevan.isAchievementUnlocked(1));
        assertFalse(Garbevan.isAchievementUnlocked(2));
        // The request goes out afterwards, so the test waits for it.
        await(() -> requests("/achievement/unlock").size() == 1);
        // The server's answer lists what it unlocked
        assertTrue(requests("/achievement/unlock").get(0).contains("\"achievements\":[{\"id\":1,"));
    }

    @Test
    public void itemsAcquiredAndConsumedLeaveTheirQuantityAndConsumingMoreThanOwnedFails() throws Exception {
        Answer<List> acquired = new Answer<List>();
        Garbevan.acquireItem(3, 5, acquired);
        acquired.await();
        Answer<List> consumed = new Answer<List>();
        Garbevan.consumeItem(3, 2, consumed);
        consumed.await();
        // 5 acquired minus 2 consumed leaves 3, read from the device.
        assertEquals(3, Garbevan.quantityOfItem(3));
        Answer<ItemOwnership> owned = new Answer<ItemOwnership>();
        Garbevan.getQuantityOfItemDirectly(3, owned);
        // The direct query asks the server, which agrees on 3.
        assertEquals(3, owned.await().getQuantity());

        Answer<GarbevanError> tooMany = new Answer<GarbevanError>();
        // 4 is more than the 3 owned, so the server refuses and the quantity stays at 3.
        Garbevan.consumeItemDirectly(3, 4, tooMany);
        assertEquals("insufficient_quantity", tooMany.await().code);
        assertEquals(3, Garbevan.quantityOfItem(3));

        // Another player's items, as the dashboard shows them
        JSONObject other = post("/session/create", "game_key=test-game-key&udid=another-device").getJSONObject("session");
        post("/item/acquire", "session=" + other.getString("id") + "&items=3&quantities=5");
        String ownerships = askTheDashboard("item/ownerships?user=" + other.getJSONObject("user").getInt("id"));
        // The dashboard's answer carries the server's JSON as an escaped string, hence the
        // backslash-quoted keys.
        assertTrue(ownerships, ownerships.contains("\\\"ownerships\\\":[{\\\"item_id\\\":\\\"3\\\",\\\"quantity\\\":5}]"));
    }

    @Test
    public void aPlayerIsRenamedFollowsAnotherPlayerAndSeesThemFollowed() throws Exception {
        JSONObject other = post("/session/create", "game_key=test-game-key&udid=another-device").getJSONObject("session");
        // The other player's name is used below to follow, show and block them.
        String otherName = other.getJSONObject("user").getString("username");
        GarbevanController controller = GarbevanController.getInstance();

        final AtomicReference<Object> renamed = new AtomicReference<Object>();
        controller.updateUserName("Ace", new NullUserManagerListener() {
            @Override
            public void onUserUpdateSuccess(UserModel user) {
                renamed.set(user.username);
            }
        });
        // Waits for the server's answer before reading the renamed current user.
        await(() -> renamed.get() != null);
        assertEquals("Ace", Garbevan.getCurrentUser().getUsername());

        Answer<Boolean> followed = new Answer<Boolean>();
        Garbevan.followUserByName(otherName, followed);
        assertTrue(followed.await());
        // What the other player's device is told
        JSONObject followers = post("/user/followers", "session=" + other.getString("id"));
        assertEquals("Ace", followers.getJSONArray("followers").getJSONObject(0).getString("username"));

        final AtomicReference<User> shown = new AtomicReference<User>();
        controller.getUser(otherName, null, new NullUserManagerListener() {
            @Override
            public void onUserShowSuccess(User user, List stats) {
                shown.set(user);
            }
        });
        await(() -> shown.get() != null);
        assertEquals(otherName, shown.get().getUsername());
        // Shown from this player's side, the other player is marked as followed.
        assertTrue(shown.get().isFollowing());

        // Blocked from the dashboard, the other player is among the blocked ones
        askTheDashboard("user/block?user=" + otherName);
        final AtomicReference<List> blockees = new AtomicReference<List>();
        controller.getUserBlockees(0, 20, new NullUserManagerListener() {
            @Override
            public void onUserBlockeesSuccess(List users) {
                blockees.set(users);
            }
        });
        await(() -> blockees.get() != null);
        assertEquals(otherName, ((User) blockees.get().get(0)).getUsername());
    }

    @Test
    public void aFunnelStepIsTrackedOnceAcrossStartsAndOneThatCouldNotBeSentIsSentAfterTheNextStart() throws Exception {
        // A new step returns true and is sent.
        assertTrue(Garbevan.trackFunnel("tutorial_done"));
        await(() -> requests("/report/track_funnel").size() == 1);
        assertTrue(requests("/report/track_funnel").get(0).contains("step=tutorial_done"));
        // A step already tracked returns false and is not sent again.
        assertFalse(Garbevan.trackFunnel("tutorial_done"));

        // The server can't be reached: the step stays on the device, unsent, once the try has ended
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        InternalSettings.mEndpointBase = "http://127.0.0.1:" + closed.getLocalPort() + "/api";
        // The step is new, so it is accepted and recorded even though sending it will fail.
        assertTrue(Garbevan.trackFunnel("stage_cleared"));
        Field sending = ReportManager.class.getDeclaredField("mTrackFunnelSemaphore");
        sending.setAccessible(true);
        // Read by reflection, because the semaphore's permit coming back is the only sign here
        // that the failed try has ended.
        Semaphore trying = (Semaphore) sending.get(GarbevanController.getInstance().getReportManager());
        // the steps are sent one a second
        await(() -> {
            // Each poll moves the main looper on one second, since steps are sent one a second.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return trying.availablePermits() == 1;
        });

        // The next start sends the unsent step; the step sent before is neither sent again nor new
        InternalSettings.mEndpointBase = server.endpointBase();
        quit();
        start();
        // Only the unsent step goes out after the restart, which makes two sends in all.
        await(() -> requests("/report/track_funnel").size() == 2);
        assertTrue(requests("/report/track_funnel").get(1).contains("step=stage_cleared"));
        assertFalse(Garbevan.trackFunnel("tutorial_done"));
        assertFalse(Garbevan.trackFunnel("stage_cleared"));
        // The two false returns above sent nothing.
        assertEquals(2, requests("/report/track_funnel").size());
    }

    @Test
    public void aSplashOfTheSessionAnswerIsShownAtItsTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The alarm scheduled for the splash from the session answer is fired at once instead of
        // waiting for its start time.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The notification's id is the splash's id, 5.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(5);
        // Tapping the notification opens SplashActivity.
        notification.contentIntent.send();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());

        Robolectric.buildActivity(SplashActivity.class, opened).setup();
        // The dialog waits for its image, looking again every 200 ms
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return ShadowDialog.getLatestDialog() instanceof SplashDialog;
        });
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Once the dialog is shown, the server is told that the splash was displayed.
        await(() -> requests("/splash/ping").size() == 1);
        assertTrue(requests("/splash/ping").get(0).contains("id=5, targets=displayed"));
    }

    @Test
    public void aSplashWhoseImageIsNotFoundLeavesNoDialogShown() throws Exception {
        // A splash whose image URL the server answers with 404.
        Splash splash = new Splash(1, 6, 1, 0, "2000-01-01 12:00:00", "2099-01-02 12:00:00",
                server.uiBase() + "/no-such-image.png", null, "Sale", false, false);
        GarbevanController.getInstance().getSplashManager().showSplash(game, game, splash, null);
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            // The test ends only once the 404 is logged and no shown dialog is still showing.
            return server.log.contains("GET /ui/no-such-image.png -> 404")
                    && ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing);
        });
    }

    @Test
    public void aPlayerJoiningTheRoomIsPushedOverTheBackChannelAndBecomesARoomMember() throws Exception {
        // Signed in with internet match, the SDK observes its session over the back channel
        GarbevanController.getInstance().logout();
        GameActivity.internetMatch = true;
        start();
        // The observe goes out on the back channel writer's first pass, or on its next one 300 ms later
        await(() -> {
            // Done once the server has logged the observe for this session; otherwise the main
            // looper moves on 300 ms and the check is made again.
            if (server.log.contains("TCP observe " + Garbevan.getSessionId())) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return false;
        });
        GarbevanController controller = GarbevanController.getInstance();

        // This device's room, as the room controller keeps it, and the other player that pairing found
        final AtomicReference<InternetMatchManager.InternetRoom> created = new AtomicReference<InternetMatchManager.InternetRoom>();
        // The room is created on the server; the callback gives the room object that this device
        // keeps.
        controller.getRoomManager().create(true, 2, "Duel", "all", 0, new NullRoomManagerListener() {
            @Override
            public void onRoomCreateSuccess(InternetMatchManager.InternetRoom room) {
                created.set(room);
            }
        });
        await(() -> created.get() != null);
        // Made the controller's current room, so pushes about this room reach it.
        InternetMatchManager.InternetRoom room = controller.getInternetMatchManager().currentRoom = created.get();
        JSONObject other = post("/session/create", "game_key=test-game-key&udid=another-device").getJSONObject("session");
        Pairing pairing = new Pairing();
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        pairing.peer = new InternetMatchManager.InternetPeer().setAddress(loopback).setUdpPort(40000).setUser(new User());
        // The pairing is keyed by the other player's public id, which the join push names.
        room.putToPairingTable(other.getString("public_id"), pairing);

        // The other device joins through the server, which pushes the join over the back channel.
        post("/room/join", "session=" + other.getString("id") + "&room=" + room.getRoomId());
        await(() -> room.getRoomMembers().contains(pairing.peer));
        // The peer's user is filled in from the push, with the other player's name.
        assertEquals(other.getJSONObject("user").getString("username"), pairing.peer.getUser().getUsername());
        // Peers are also found by their UDP port and address, here 40000 on the loopback address.
        assertSame(pairing.peer, room.getPeers().get(Pair.create(40000, loopback)));
    }
}
