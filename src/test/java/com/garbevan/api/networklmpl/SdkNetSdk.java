package com.garbevan.api.networklmpl;

import android.app.Application;
import android.os.Looper;

import com.garbevan.Config;
import com.garbevan.GarbevanController;
import com.garbevan.GarbevanCore;
import com.garbevan.api.networklmpl.bluetooth.BluetoothController;
import com.garbevan.api.networklmpl.nearby.NearbyManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.TimerTask;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the SDK for the network tests with the game's Config and the match switches
 * they need, and ends it again.
 */
public final class SdkNetSdk {

    public static GarbevanController start(boolean internetMatch, boolean nearbyMatch) throws Exception {
        forgetBluetoothAdapter();
        Application app = RuntimeEnvironment.getApplication();
        Config config = new Config(app, "test-game-key", "test-game-secret", "Test Game", null);
        config.setInternetMatchEnabled(internetMatch);
        config.setNearbyMatchEnabled(nearbyMatch);
        HashMap options = new HashMap();
        options.put("config", config);
        options.put("option", new HashMap());
        return GarbevanController.start(app, options, null);
    }

    /** The login system that GarbevanActivity starts after start() is ended by logout. */
    public static void end() throws Exception {
        endNearbyHeartbeat();
        GarbevanCore.getInstance().startLoginSystem(Looper.getMainLooper());
        GarbevanController.getInstance().logout();
    }

    /** BluetoothController keeps the first default adapter it was given; Robolectric makes a new one for each test. */
    public static void forgetBluetoothAdapter() throws Exception {
        Field adapter = BluetoothController.class.getDeclaredField("adapter");
        adapter.setAccessible(true);
        adapter.set(null, null);
    }

    /**
     * The nearby manager's heartbeat timer runs every two seconds until it is cancelled, into the tests that follow,
     * and reads the device address (so fills BluetoothController's adapter) from their environment.
     */
    public static void endNearbyHeartbeat() throws Exception {
        NearbyManager nearby = GarbevanController.getInstance().getNearbyManager();
        if (nearby != null) {
            Field heartbeat = NearbyManager.class.getDeclaredField("heartbeatManager");
            heartbeat.setAccessible(true);
            ((TimerTask) heartbeat.get(nearby)).cancel();
        }
    }
}
