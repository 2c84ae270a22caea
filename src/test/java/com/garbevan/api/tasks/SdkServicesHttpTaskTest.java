/*
 * Checks how a game-revision request made through the signed-in controller's GameManager ends on
 * its two failure paths: a server error answer and an HTTP failure. Each test runs the request
 * against SdkServicesTestServer and waits until one of the listener's callbacks has stored its
 * argument in a shared reference. The test then reads that argument's type to see which callback
 * ran, and checks whether the SDK still holds an active session.
 */
package com.garbevan.api.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garbevan.GarbevanController;
import com.garbevan.GarbevanCore;
import com.garbevan.GarbevanError;
import com.garbevan.api.SdkServicesTestServer;
import com.garbevan.api.manager.NullGameManagerListener;
import com.garbevan.api.networklmpl.http.HttpFailureException;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A request of the SDK (the game revision through GameManager) on its server error and exception
 * paths.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkServicesHttpTaskTest {

	private SdkServicesTestServer server;
	private GarbevanController controller;
	/**
	 * JUnit builds a new test instance for each test, so each test starts with this reference
	 * empty. The callback may run on another thread, and await polls this reference until it is
	 * non-null.
	 */
	private final AtomicReference<Object> result = new AtomicReference<Object>();

	/**
	 * Each of the three callbacks stores its own argument, so the stored value's class shows which
	 * path ran: a HashMap for success, a GarbevanError for a failure, or an Exception.
	 */
	private final NullGameManagerListener listener = new NullGameManagerListener() {
		@Override
		public void onGameRevisionSuccess(HashMap map) {
			result.set(map);
		}
		@Override
		public void onFailure(GarbevanError error) {
			result.set(error);
		}
		@Override
		public void onException(Exception exception) {
			result.set(exception);
		}
	};

	@Before
	public void setUp() throws Exception {
		server = new SdkServicesTestServer();
		controller = server.startSdk();
		// Every test starts signed in as user 42, so the session assertions compare against an
		// active session.
		SdkServicesTestServer.signIn(controller, 42);
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	@Test
	public void serverErrorIsAFailureAndAnInvalidSessionEndsTheSession() throws Exception {
		// The canned body is a well-formed error reply, so it reaches onFailure rather than
		// onException.
		server.answers.put("/game/revision",
				"{\"status\":\"error\",\"code\":\"invalid_session\",\"subcode\":\"expired\",\"detail\":\"Session expired\"}");
		controller.getGameManager().getGameRevision(listener);
		SdkServicesTestServer.await(() -> result.get() != null);

		assertEquals("invalid_session", ((GarbevanError) result.get()).code);
		// An invalid_session error must also end the SDK's session.
		assertFalse(GarbevanCore.getInstance().hasActiveSession());
	}

	@Test
	public void httpFailureIsAnException() throws Exception {
		// Nothing is put in server.answers here, and the test expects the request to fail at the
		// HTTP level.
		controller.getGameManager().getGameRevision(listener);
		SdkServicesTestServer.await(() -> result.get() != null);

		assertTrue(result.get() instanceof HttpFailureException);
		// Unlike an invalid_session error, an HTTP failure leaves the session active.
		assertTrue(GarbevanCore.getInstance().hasActiveSession());
	}
}
