/*
 * Starts the SDK under Robolectric against a local HTTP server that answers every request with an
 * error status, then checks that a guest's direct score post is refused. Setup points
 * InternalSettings.mEndpointBase at that server, grants phone-state access with a device id,
 * builds GameActivity so the SDK starts with its Config, and drains the main looper. Teardown logs
 * out and stops the server.
 */
package com.garbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.garbevan.api.SdkServicesTestServer;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK facade: GarbevanActivity starts GarbevanController with the game's Config,
 * and the game reaches it through Garbevan's static entry points.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkFacadeTest {

    /** The way a game hands its Config over. */
    public static class GameActivity extends GarbevanActivity {
        @Override
        protected Config getGameConfig() {
            return new Config(this, "test-game-key", "test-game-secret", "Test Game", null);
        }
    }

    private HttpServer server;

    @Before
    public void startSdk() throws Exception {
        // The SDK's server: every request is answered with an error.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path gets the same HTTP 200 with an error body, so nothing the SDK asks for at
        // startup succeeds.
        server.createContext("/", exchange -> {
            byte[] answer = "{\"status\":\"error\",\"error\":{\"code\":\"maintenance\"}}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        // The port is read only after start, because port 0 lets the system pick a free one.
        InternalSettings.mEndpointBase = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");

        Robolectric.buildActivity(GameActivity.class).setup();
        // Runs the work that startup posted to the main looper before any test runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopSdk() throws Exception {
        SdkServicesTestServer.logOut();
        server.stop(0);
    }

    @Test
    public void aGuestsScoreIsRefused() {
        // One-element arrays let the anonymous listener write results that the test reads; -1
        // marks that onSuccess never ran.
        final GarbevanError[] failure = new GarbevanError[1];
        final long[] posted = { -1 };
        assertTrue(Garbevan.getCurrentUser().isGuest());
        Garbevan.postScoreDirectly(1234, 2, false, new Garbevan.PostScoreListener() {
            public void onSuccess(long score) {
                posted[0] = score;
            }

            public void onFailure(GarbevanError error) {
                failure[0] = error;
            }
        });
        // No wait comes between the call and these checks, so the refusal must reach the listener
        // before postScoreDirectly returns.
        assertSame(GarbevanError.guestUserError, failure[0]);
        assertEquals(-1, posted[0]);
    }
}
