package com.garbevan.api.networklmpl;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.garbevan.Config;
import com.garbevan.GameSessionListener;
import com.garbevan.GameSet;
import com.garbevan.Garbevan;
import com.garbevan.GarbevanActivity;
import com.garbevan.GarbevanCore;
import com.garbevan.Peer;
import com.garbevan.Session;
import com.garbevan.api.SdkServicesTestServer;
import com.garbevan.ui.DashboardActivity;
import com.garbevan.ui.SdkDashboardTest;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import standin.server.GameServer;

/**
 * The game in a match test: signed in to the server stand-in with internet or nearby
 * match enabled, its dashboard, whose native requests reach the room controller, and the game
 * session listener that it hands to Garbevan. The test plays the other player.
 */
public final class MatchesGame {

    /** The game, as it hands its Config to the SDK. */
    public static class GameActivity extends GarbevanActivity {
        static boolean nearby;

        @Override
        protected Config getGameConfig() {
            Config config = new Config(this, "test-game-key", "test-game-secret", "Test Game", null);
            config.setInternetMatchEnabled(!nearby);
            config.setNearbyMatchEnabled(nearby);
            return config;
        }
    }

    public final GameServer server;
    public final DashboardActivity dashboard;
    /** What the game's session listener heard, in order: "available", "start", "receive <text>", ... */
    public final List<String> heard = new CopyOnWriteArrayList<String>();
    private int guid;

    /** Signs the game in and opens its dashboard on the match type's rooms. */
    public MatchesGame(boolean nearby) throws Exception {
        SdkNetSdk.forgetBluetoothAdapter();
        server = SdkDashboardTest.startServer();
        GameActivity.nearby = nearby;
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        waitFor(() -> GarbevanCore.getInstance().hasActiveSession(), null);
        Garbevan.setGameSessionListener(new GameSessionListener() {
            public void onAvailable(Session session) {
                heard.add("available");
            }

            public void onStart(Session session) {
                heard.add("start");
            }

            public void onRestart(Session session) {
                heard.add("restart");
            }

            public void onReceive(Session session, byte[] data, Peer peer) {
                heard.add("receive " + new String(data));
            }

            public void onFailure(Session session, Peer peer, String reason) {
                heard.add("failure " + reason);
            }

            public void onDisconnect(Session session, Peer peer) {
                heard.add("disconnect " + peer.getUser().getUsername());
            }

            public void onMatchFinished(GameSet result) {
                heard.add("finished");
            }

            public void onGameSessionClosed() {
                heard.add("closed");
            }
        });
        Garbevan.launchDashboard(game);
        dashboard = SdkDashboardTest.openDashboard(shadowOf(game).getNextStartedActivityForResult().intent);
        request("match/set_type?type=" + (nearby ? "local" : "internet"));
    }

    /** Loads garbevan:///<path> in the dashboard, as its page does, and returns the answer posted back. */
    public String request(String path) {
        send(path);
        return answer();
    }

    /** Loads garbevan:///<path> in the dashboard; its answer comes later (answer). */
    public void send(String path) {
        WebView web = SdkDashboardTest.webViewOf(dashboard);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "garbevan:///" + path + (path.contains("?") ? "&" : "?") + "guid=" + ++guid));
    }

    /** The answer to the last request sent, once it is posted back to the page. */
    public String answer() {
        WebView web = SdkDashboardTest.webViewOf(dashboard);
        String posted = "javascript:GarbevanConnect._postMessage(" + guid + ",";
        waitFor(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(posted), null);
        return shadowOf(web).getLastLoadedUrl().substring(posted.length());
    }

    /** Signs out and stops the server; internet rooms are the default again. */
    public void end() throws Exception {
        request("match/set_type?type=internet");
        SdkNetSdk.endNearbyHeartbeat();
        SdkNetSdk.forgetBluetoothAdapter();
        SdkServicesTestServer.logOut();
        server.stop();
    }

    /**
     * Runs the main looper 50 ms at a time, about four times as fast as real time, while the other
     * player answers (each, if given, runs between the steps), until the condition holds (30 s at most).
     */
    public static void waitFor(BooleanSupplier condition, Runnable each) {
        long until = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (each != null) {
                each.run();
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
