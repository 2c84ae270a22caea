/*
 * Robolectric tests of how the SDK behaves against outside services: a purchase through Google
 * Play billing, and a Facebook sign-in followed by linking the account. Before each test the SDK's
 * endpoint is pointed at a local HTTP server that records each request body by path. The game
 * activity is then started until a session is active. After each test the session is logged out
 * and the server stopped.
 */
package com.garbevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.garbevan.api.SdkServicesTestServer;
import com.garbevan.api.manager.FacebookManager;
import com.garbevan.api.manager.NullFacebookManagerListener;
import com.garbevan.api.networklmpl.http.models.UserModel;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Outside code that the SDK reaches through stand-ins: Google Play's billing service,
 * which answers that billing is unavailable, and the Facebook SDK, whose sign-in makes its own token.
 */
@RunWith(RobolectricTestRunner.class)
public class OutsideCodeTest {

    /** A game that sells through Google Play. */
    public static class GameActivity extends GarbevanActivity {
        /**
         * Sets the market type to Google Play, which routes purchases to its billing service.
         */
        @Override
        protected Config getGameConfig() {
            Config config = new Config(this, "test-game-key", "test-game-secret", "Test Game", null);
            config.setMarketType(Garbevan.MarketType.GooglePlay);
            return config;
        }
    }

    private HttpServer server;
    /**
     * Concurrent map, because the server's handler thread writes while the test thread reads; a
     * later request to the same path overwrites the earlier body.
     */
    private final Map<String, String> requests = new ConcurrentHashMap<String, String>();

    @Before
    public void signIn() throws Exception {
        // The SDK's server: a guest session, and a Facebook link to the account that the token stands for.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 lets the system pick a free port, which is read back below to build the endpoint.
        // Every path not matched below gets the error answer.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            requests.put(path, body);
            String answer = "{\"status\":\"error\",\"code\":\"not_found\"}";
            if (path.endsWith("/session/create")) {
                answer = "{\"status\":\"ok\",\"session\":{\"id\":\"session-1\",\"user\":{\"id\":1,\"username\":\"guest1\"}}}";
            } else if (path.endsWith("/social/link")) {
                // Pulls the token parameter out of the form body and URL-decodes it:
                // network=facebook&token=abc%3D yields abc=. A body without token= is left whole.
                String token = URLDecoder.decode(body.replaceAll("(^|.*&)token=([^&]*).*", "$2"), "UTF-8");
                // The account ID is the token's hashCode in hex: abc gives 96354, which is hex
                // 17862. This lets the test tell which token the server saw.
                answer = "{\"status\":\"ok\",\"user\":{\"id\":1,\"username\":\"guest1\",\"facebook\":{\"id\":\""
                        + Integer.toHexString(token.hashCode()) + "\",\"name\":\"guest1\"}}}";
            }
            byte[] bytes = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // Points the SDK's requests at the local server.
        InternalSettings.mEndpointBase = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";

        Application app = RuntimeEnvironment.getApplication();
        // The permission and device ID are set before the activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
        Robolectric.buildActivity(GameActivity.class).setup();
        // Sign-in is asynchronous, so setup blocks until the SDK reports an active session.
        waitFor(() -> GarbevanCore.getInstance().hasActiveSession());
    }

    @After
    public void signOut() throws Exception {
        SdkServicesTestServer.logOut();
        server.stop(0);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls for up to 10 seconds, idling the main looper every 20 ms so posted callbacks run.
        // It then asserts once more, so a timeout fails the test.
        long until = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aPurchaseEndsInItsFailureListenerWithTheStoresMessage() {
        // One-element arrays let the anonymous listener store results in effectively final locals.
        final String[] failure = new String[1];
        final boolean[] paid = new boolean[1];
        Garbevan.purchase("coin_pack", new Garbevan.PurchaseListener() {
            public void onFailure(String message) {
                failure[0] = message;
            }

            public void onSuccess() {
                paid[0] = true;
            }
        });
        // Running the main looper's queued tasks delivers the billing answer to the listener.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Billing service is not supported.", failure[0]);
        assertFalse(paid[0]);
    }

    @Test
    public void aFacebookLinkReachesTheServersAnswer() throws Exception {
        final UserModel[] linked = new UserModel[1];
        // As the dashboard's FacebookController does: sign in to Facebook, then link the account.
        FacebookManager.authorize(new NullFacebookManagerListener() {
            @Override
            public void onFacebookLoginSuccess() {
                // Linking starts only after the Facebook sign-in succeeds.
                GarbevanController.getInstance().linkFacebook(new NullFacebookManagerListener() {
                    @Override
                    public void onFacebookLinkSuccess(UserModel user) {
                        linked[0] = user;
                    }
                });
            }
        });
        waitFor(() -> linked[0] != null);
        String token = GarbevanController.getInstance().getInternalSettings().getFacebookKey();
        assertNotNull(token);
        // Checks that the request body named the network, and that the ID in the returned
        // UserModel matches the hash of the token the SDK stored, so the server's answer arrived
        // unchanged.
        assertTrue(requests.get("/api/social/link").contains("network=facebook"));
        assertEquals(Integer.toHexString(token.hashCode()), linked[0].facebookAccount.id);
    }
}
