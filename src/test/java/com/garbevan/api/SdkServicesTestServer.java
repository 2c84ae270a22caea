package com.garbevan.api;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import com.garbevan.Config;
import com.garbevan.GarbevanController;
import com.garbevan.GarbevanCore;
import com.garbevan.InternalSettings;
import com.garbevan.User;
import com.garbevan.api.networklmpl.http.models.UserModel;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * Test support of the SDK services: answers the SDK's API on loopback with the JSON set per path
 * (status 500 where none is set), and starts the SDK on it.
 */
public class SdkServicesTestServer {

	public final Map<String, String> answers = new ConcurrentHashMap<String, String>();
	private final HttpServer server;

	public SdkServicesTestServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api/", exchange -> {
			String path = exchange.getRequestURI().getPath().substring("/api".length());
			String answer = answers.get(path);
			byte[] body = (answer == null ? "server error" : answer).getBytes(UTF_8);
			exchange.sendResponseHeaders(answer == null ? 500 : 200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		InternalSettings.mEndpointBase = "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
	}

	/** Stops the server and leaves no SDK behind (its singletons outlive a test). */
	public void stop() throws Exception {
		server.stop(0);
		GarbevanCore.getInstance().initializeSession();
		forgetController();
	}

	private static void forgetController() throws Exception {
		Field instance = GarbevanController.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Starts the SDK anew on this test's application, with no session. */
	public GarbevanController startSdk() throws Exception {
		forgetController();
		Context context = RuntimeEnvironment.getApplication();
		HashMap<String, Object> options = new HashMap<String, Object>();
		options.put("config", new Config(context, "test-game-key", "test-game-secret", "Test", null));
		options.put("option", new HashMap<String, Object>());
		return GarbevanController.start(context, options, null);
	}

	/** What a login leaves behind: a member user and an active session. */
	public static void signIn(GarbevanController controller, int userId) throws Exception {
		controller.setCurrentUser(new User(new UserModel(
				new JSONObject().put("id", userId).put("username", "player" + userId).put("is_guest", false))));
		GarbevanCore.getInstance().activateSession("session-" + userId);
	}

	/** Runs the main looper (where the requests' answers arrive) until the condition holds. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main looper until the SDK's requests under way are answered and their answers handled (10 s at
	 * most): the SDK's singletons and the main looper outlive a test, and an answer left over reaches the next one.
	 */
	public static void settle() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
			CountDownLatch ran = new CountDownLatch(1);
			AsyncTask.SERIAL_EXECUTOR.execute(ran::countDown);
			while (!ran.await(10, TimeUnit.MILLISECONDS) && System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
			}
			Thread.sleep(20);
			quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Logs the SDK out once what it sent is answered and handled, and handles the session's delete too. */
	public static void logOut() throws InterruptedException {
		settle();
		if (GarbevanController.getInstance() != null) {
			GarbevanController.getInstance().logout();
		}
		settle();
	}
}
