/*
 * Starts the SDK against the loopback test server with a one-item catalogue saved in preferences
 * and a signed-in user, then checks that acquiring and consuming item 3 keeps its quantity between
 * zero and its max_quantity.
 */
package com.garbevan.api.manager;

import static org.junit.Assert.assertEquals;

import com.garbevan.GarbevanController;
import com.garbevan.GarbevanCore;
import com.garbevan.api.SdkServicesTestServer;
import com.garbevan.api.util.Preferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Item quantities kept in the local item history: acquire and consume, and their bounds.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkServicesItemQuantityTest {

	private SdkServicesTestServer server;
	private ItemManager items;

	@Before
	public void setUp() throws Exception {
		server = new SdkServicesTestServer();
		GarbevanController controller = server.startSdk();
		// Item "3" with max_quantity 10 is the catalogue's only entry; that 10 is the upper bound
		// the test expects.
		Preferences.saveJsonForCurrentLanguage(controller.getAppContext(), "items", "{\"status\":\"ok\","
				+ "\"revision_number\":1,\"items\":[{\"id\":\"3\",\"name\":\"Potion\",\"category_id\":\"2\",\"max_quantity\":10}]}");
		// The list that an earlier test's sign-in parsed stays in the shared instance
		MasterManager.getInstance().itemsFromPreCache = null;
		SdkServicesTestServer.signIn(controller, 42);
		items = controller.getItemManager();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	@Test
	public void quantityFollowsAcquireAndConsumeWithinItsBounds() {
		// The session is switched off after sign-in, so the calls below run with no active
		// session.
		GarbevanCore.getInstance().setHasActiveSession(false);

		assertEquals(5, items.acquireOrConsumeItem(3, 5, null));
		assertEquals(3, items.acquireOrConsumeItem(3, -2, null));
		assertEquals(3, items.quantityForItemId("3"));
		// 3 + 20 = 23 is capped at max_quantity 10.
		assertEquals(10, items.acquireOrConsumeItem(3, 20, null));
		// 10 - 50 would be -40; the quantity stops at 0.
		assertEquals(0, items.acquireOrConsumeItem(3, -50, null));
		// Item 99 is not in the catalogue: the call returns -1 and item 3 stays at 0.
		assertEquals(-1, items.acquireOrConsumeItem(99, 1, null));
		assertEquals(0, items.quantityForItemId("3"));
	}
}
