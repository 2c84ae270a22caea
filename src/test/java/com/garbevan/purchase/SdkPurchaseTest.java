package com.garbevan.purchase;

import static com.garbevan.api.SdkServicesTestServer.await;
import static com.garbevan.api.SdkServicesTestServer.logOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.android.vending.billing.MarketBillingService;
import com.garbevan.Config;
import com.garbevan.Garbevan;
import com.garbevan.GarbevanActivity;
import com.garbevan.GarbevanController;
import com.garbevan.InternalSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import standin.server.GameServer;

/**
 * Purchases: Garbevan.purchase and the controller's restore go through StoreManager to the market that the game's
 * Config names. The stores' stand-ins answer unpaid; here alone Google Play's is replaced by a store where the player
 * pays, and the server grants the merchandise's item.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkPurchaseTest {

    /** A game that sells 100 coins (item 1) as the merchandise coin_pack, through the market that the test names. */
    public static class GameActivity extends GarbevanActivity {
        static Garbevan.MarketType market;
        static boolean synced;

        @Override
        protected Config getGameConfig() {
            Config config = new Config(this, "test-game-key", "test-game-secret", "Test Game", null);
            config.setMarketType(market);
            return config;
        }

        @Override
        protected void onUserDidLoginWithDataSynced() {
            synced = true;
        }
    }

    /**
     * Google Play where the player pays: a purchase is made at once and told of (IN_APP_NOTIFY); asked with a nonce, the
     * store sends the orders' signed data (PURCHASE_STATE_CHANGED), as it does for a restore.
     */
    static class PaidStore extends MarketBillingService {
        final List<JSONObject> orders = new ArrayList<>();
        final List<String> confirmed = new ArrayList<>();

        @Override
        public int checkBillingSupported(String packageName, String itemType) {
            return 0;
        }

        @Override
        public int requestPurchase(String packageName, String productId, String itemType, String developerPayload) {
            try {
                String id = "notification-" + (orders.size() + 1);
                orders.add(new JSONObject().put("notificationId", id).put("productId", productId)
                        .put("developerPayload", developerPayload).put("purchaseState", 0));
                send(new Intent("com.android.vending.billing.IN_APP_NOTIFY").putExtra("notification_id", id));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return 0;
        }

        @Override
        public int getPurchaseInformation(String packageName, long nonce, String[] notificationIds) {
            List<JSONObject> asked = new ArrayList<>();
            for (JSONObject order : orders) {
                for (String id : notificationIds) {
                    if (order.optString("notificationId").equals(id)) {
                        asked.add(order);
                    }
                }
            }
            return purchaseState(nonce, asked);
        }

        @Override
        public int restoreTransactions(String packageName, long nonce) {
            return purchaseState(nonce, orders);
        }

        @Override
        public int confirmNotifications(String packageName, String[] notificationIds) {
            confirmed.addAll(List.of(notificationIds));
            return 0;
        }

        private int purchaseState(long nonce, List<JSONObject> of) {
            try {
                String data = new JSONObject().put("nonce", nonce).put("orders", new JSONArray(of)).toString();
                send(new Intent("com.android.vending.billing.PURCHASE_STATE_CHANGED")
                        .putExtra("inapp_signed_data", data).putExtra("inapp_signature", "signature"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            return 0;
        }

        private static void send(Intent broadcast) {
            RuntimeEnvironment.getApplication().sendBroadcast(broadcast);
        }
    }

    private GameServer server;

    private void startTheGame(Garbevan.MarketType market) throws Exception {
        server = GameServer.start("test-game-key", "test-game-secret", new JSONObject(
                "{\"items\":[{\"id\":1,\"name\":\"Coin\"}],"
                        + "\"merchandises\":[{\"id\":\"coin_pack\",\"name\":\"100 coins\",\"item_id\":1,\"multiple\":100}]}"));
        InternalSettings.mEndpointBase = server.endpointBase();
        InternalSettings.mBillingEndpointBase = server.endpointBase() + "/";
        InternalSettings.mPrimaryHost = InternalSettings.mSecondaryHost = server.host();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("358240051111110");
        GameActivity.market = market;
        GameActivity.synced = false;
        Robolectric.buildActivity(GameActivity.class).setup();
        // signed in, and the player's items read from the server
        await(() -> GameActivity.synced);
    }

    @After
    public void stopTheGame() throws Exception {
        logOut();
        // Google Play's manager, a static, set up again with the store's stand-in (unpaid)
        GooglePlayBillingManager.getInstance().setup(RuntimeEnvironment.getApplication(), null);
        server.stop();
    }

    /** The purchase listener's answers: "success" or the failure's message. */
    private static Garbevan.PurchaseListener listener(final List<String> answers) {
        return new Garbevan.PurchaseListener() {
            public void onSuccess() {
                answers.add("success");
            }

            public void onFailure(String message) {
                answers.add(message);
            }
        };
    }

    @Test
    public void aPaidPurchaseGrantsTheItemWhichARestoreDoesNotGrantTwice() throws Exception {
        startTheGame(Garbevan.MarketType.GooglePlay);
        PaidStore store = new PaidStore();
        GooglePlayBillingService billing = GooglePlayBillingManager.getInstance().billingService;
        billing.store = store;
        billing.checkBillingSupported("inapp");

        List<String> answers = new ArrayList<>();
        Garbevan.purchase("coin_pack", listener(answers));
        runStartedServices(store, () -> !answers.isEmpty());
        assertEquals(List.of("success"), answers);
        assertEquals(100, Garbevan.quantityOfItem(1));
        assertEquals(List.of("notification-1"), store.confirmed);

        // the store sends the order again; the server has granted it once
        GarbevanController.getInstance().restore();
        runStartedServices(store, () -> store.confirmed.size() == 2);
        assertEquals(100, Garbevan.quantityOfItem(1));
    }

    @Test
    public void amazonsStoreWithNoSignedInUserLeavesThePurchaseAndTheRestoreUndone() throws Exception {
        startTheGame(Garbevan.MarketType.Amazon);
        List<String> answers = new ArrayList<>();
        Garbevan.purchase("coin_pack", listener(answers));
        GarbevanController.getInstance().restore();
        shadowOf(Looper.getMainLooper()).idle();
        // the store's answer, no user signed in, leaves it unavailable: the purchase isn't asked of it
        String log = "";
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            log += item.msg + "\n";
        }
        assertTrue(log, log.contains("Failed to get user ID.\n") && log.contains("Amazon In-App Purchasing is unavailable.\n"));
        assertTrue(answers.isEmpty());
        assertEquals(0, Garbevan.quantityOfItem(1));
    }

    /**
     * The device: the billing receiver starts GooglePlayBillingService for each of the store's broadcasts, and each
     * started service runs with the same store, until the condition holds (10 s at most).
     */
    private static void runStartedServices(PaidStore store, BooleanSupplier done) throws Exception {
        await(() -> {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null) {
                GooglePlayBillingService service = Robolectric.buildService(GooglePlayBillingService.class, started).create().get();
                service.store = store;
                service.onStartCommand(started, 0, 1);
            }
            return done.getAsBoolean();
        });
    }
}
