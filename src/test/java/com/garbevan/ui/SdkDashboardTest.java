package com.garbevan.ui;

import static com.garbevan.api.SdkServicesTestServer.await;
import static com.garbevan.api.SdkServicesTestServer.logOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.garbevan.Config;
import com.garbevan.Garbevan;
import com.garbevan.GarbevanActivity;
import com.garbevan.GarbevanController;
import com.garbevan.GarbevanCore;
import com.garbevan.InternalSettings;
import com.garbevan.R;
import com.garbevan.api.networklmpl.SdkNetSdk;
import com.garbevan.api.util.Preferences;

import java.io.File;
import java.net.URI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import standin.server.GameServer;

/**
 * The SDK's dashboard: the game opens it through Garbevan, its pages come from the UI
 * bundle, and their native requests reach the controllers, whose answers go back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkDashboardTest {

    /** The game, as it hands its Config to the SDK. */
    public static class GameActivity extends GarbevanActivity {
        static boolean nearby;

        @Override
        protected Config getGameConfig() {
            Config config = new Config(this, "test-game-key", "test-game-secret", "Test Game", null);
            config.setNearbyMatchEnabled(nearby);
            return config;
        }
    }

    private GameServer server;
    private GameActivity game;

    @Before
    public void startTheGame() throws Exception {
        server = startServer();
        signIn(false);
    }

    /** The server stand-in, the SDK pointed at it, and a device whose user has agreed to the privacy policy. */
    public static GameServer startServer() throws Exception {
        GameServer server = GameServer.start("test-game-key", "test-game-secret");
        InternalSettings.mEndpointBase = server.endpointBase();
        InternalSettings.mPrimaryHost = InternalSettings.mSecondaryHost = server.host();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
        // What the privacy policy page's answer stores
        Preferences.saveStateOfAgreement(app, InternalSettings.mAgreementVersion, true);
        return server;
    }

    private void signIn(boolean nearby) throws Exception {
        GameActivity.nearby = nearby;
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        await(() -> GarbevanCore.getInstance().hasActiveSession());
    }

    @After
    public void stopTheGame() throws Exception {
        // What outlives a test: the nearby heartbeat's timer, which reads the device address every
        // two seconds, and the adapter that BluetoothController then keeps from this test's environment
        SdkNetSdk.endNearbyHeartbeat();
        SdkNetSdk.forgetBluetoothAdapter();
        logOut();
        server.stop();
    }

    /** Starts the dashboard that the game asked for; the first one unpacks the UI bundle first. */
    public static DashboardActivity openDashboard(Intent opened) throws Exception {
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class, opened).setup().get();
        ShadowActivity.IntentForResult update = shadowOf(dashboard).getNextStartedActivityForResult();
        if (update != null) {
            assertEquals(UpdateDashboardActivity.class.getName(), update.intent.getComponent().getClassName());
            ActivityController<UpdateDashboardActivity> updater = Robolectric.buildActivity(UpdateDashboardActivity.class, update.intent).setup();
            await(() -> updater.get().isFinishing());
            shadowOf(dashboard).receiveResult(update.intent, shadowOf(updater.get()).getResultCode(), shadowOf(updater.get()).getResultIntent());
        }
        return dashboard;
    }

    public static WebView webViewOf(DashboardActivity dashboard) {
        return (WebView) ((ViewGroup) dashboard.dashboard.getChildAt(0)).findViewById(R.id.WebView01);
    }

    /** Loads garbevan:///<path>&guid=<guid> as a page would, and returns the answer posted back to the page. */
    public static String nativeRequest(DashboardActivity dashboard, int guid, String path) throws Exception {
        WebView web = webViewOf(dashboard);
        String url = "garbevan:///" + path + (path.contains("?") ? "&" : "?") + "guid=" + guid;
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        String posted = "javascript:GarbevanConnect._postMessage(" + guid + ",";
        await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(posted));
        return shadowOf(web).getLastLoadedUrl().substring(posted.length());
    }

    @Test
    public void theLeaderboardsViewOpensTheDashboardOnTheLeaderboardsPage() throws Exception {
        Garbevan.launchDashboardWithLeaderboardsView(game);
        Intent opened = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(DashboardActivity.class.getName(), opened.getComponent().getClassName());
        String url = opened.getStringExtra(DashboardActivity.INTENT_EXTRA_OPEN_URI);
        assertTrue(url, url.startsWith("file://") && url.endsWith("/leaderboards.html"));

        DashboardActivity dashboard = openDashboard(opened);
        assertTrue(new File(new URI(url)).isFile());
        assertEquals(url, shadowOf(webViewOf(dashboard)).getLastLoadedUrl());
        assertFalse(dashboard.isFinishing());
    }

    @Test
    public void aNativeRequestReachesItsControllerAndItsAnswerIsPostedToThePage() throws Exception {
        final long[] posted = { -1 };
        Garbevan.postScoreDirectly(4321, 2, false, new Garbevan.PostScoreListener() {
            public void onSuccess(long score) {
                posted[0] = score;
            }

            public void onFailure(com.garbevan.GarbevanError error) {
            }
        });
        await(() -> posted[0] == 4321);
        Garbevan.launchDashboard(game);
        DashboardActivity dashboard = openDashboard(shadowOf(game).getNextStartedActivityForResult().intent);

        String answer = nativeRequest(dashboard, 7, "leaderboard/scores?leaderboard=2&offset=0&limit=20");
        assertTrue(answer, answer.startsWith("$.parseJSON(\"{\\\"status\\\":\\\"ok\\\""));
        assertTrue(answer, answer.contains("4321"));

        // A selector the controller doesn't have is answered with an error
        assertEquals("$.parseJSON(\"{\\\"status\\\":\\\"ng\\\",\\\"error\\\":\\\"unknown selector nothing\\\"}\"))",
                nativeRequest(dashboard, 8, "leaderboard/nothing"));
        // and so is one whose selector throws once it waits for the server (no limit to parse)
        String thrown = nativeRequest(dashboard, 9, "user/followees?user=1");
        assertTrue(thrown, thrown.startsWith("$.parseJSON(\"{\\\"status\\\":\\\"ng\\\",\\\"error\\\":\\\"java.lang.NumberFormatException"));
    }

    @Test
    public void theRoomControllerPicksTheNearbyImplementationWhenTheConfigEnablesNearbyMatch() throws Exception {
        Garbevan.launchDashboard(game);
        DashboardActivity dashboard = openDashboard(shadowOf(game).getNextStartedActivityForResult().intent);
        nativeRequest(dashboard, 1, "match/set_type?type=local");
        // Internet rooms only: the room controller has no nearby rooms
        assertTrue(nativeRequest(dashboard, 2, "room/leave").contains("not support"));

        GarbevanController.getInstance().logout();
        signIn(true);
        Garbevan.launchDashboard(game);
        dashboard = openDashboard(shadowOf(game).getNextStartedActivityForResult().intent);
        String created = nativeRequest(dashboard, 3, "room/create?name=Nearby&max_members=2&lobby_id=1");
        assertTrue(created, created.contains("\\\"room_name\\\":\\\"Nearby\\\""));
        assertTrue(nativeRequest(dashboard, 4, "room/leave").contains("\\\"status\\\":\\\"ok\\\""));
        nativeRequest(dashboard, 5, "match/set_type?type=internet");
    }
}
