/*
 * Holds process-wide application state in static fields: the hosting context and game activity, a
 * reusable VIEW intent for opening links, the package name and version, and keyguard and status
 * flags. init must run before the link and fatal-error helpers, because they use the context,
 * activity and intent it sets. The single instance exists only so init can be called on it.
 */
package jp.eltebex.estive.android.state;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.Display;

import jp.eltebex.estive.android.GameConfig;
import jp.eltebex.estive.android.GameHost;
import jp.eltebex.estive.android.SoundIds;

/**
 * state management class in application.
 *
 * <p>
 * static attribute can be accessed from other class without instance state.<br />
 * it defined for be used about global variable.
 * </p>
 */
public class AppState {

    /* read only attribute */
    private static Context context;
    private static GameHost activity;
    private static Intent viewIntent;
    private static boolean ready;
    private static Runtime runtime;
    private static boolean packageFound;
    /**
     * An instance field, unlike its neighbours; init fills it on the singleton.
     */
    private PackageInfo packageInfo;
    private static long timeoutMs;

    /* read only attribute */
    public static String packageName;
    public static String versionName;
    public static String deviceName;

    /* rewriteable */
    public static boolean keyguardLocked;
    public static int status;

    private final static AppState instance = new AppState();

    private AppState() {
    }

    public final static AppState getInstance() {
        return instance;
    }

    public static void openUrlFromResource(int resourceId) {
        Uri uri = Uri.parse(context.getString(resourceId));

        // The same intent object is reused; each call replaces its data URI before starting it.
        viewIntent.setData(uri);
        context.startActivity(viewIntent);
    }

    public static void openUrl(String url) {
        Uri uri = Uri.parse(url);
        viewIntent.setData(uri);
        context.startActivity(viewIntent);
    }

    public static void markReady() {
        ready = true;
    }

    public static boolean isReady() {
        return ready;
    }

    public static void openStoreLink() {
        // The package name is appended directly to the store URL text from resources, so this
        // relies on init having read it.
        Uri uri = Uri.parse(context.getString(SoundIds.storeUrl) + packageName);
        viewIntent.setData(uri);
        context.startActivity(viewIntent);
    }

    public static void onFatalError() {
        // Before markReady, fatal errors are ignored; after it, status becomes 9 and the host
        // exits the game.
        if (ready) {
            status = 9;
            activity.exitGame();
        }
    }

    /**
     * initialize.
     */
    public void init(GameHost anActivity, Display aDisplay,
            GameConfig aGameConfig) {
        context = (Context) anActivity;
        activity = anActivity;
        viewIntent = new Intent(Intent.ACTION_VIEW);
        ready = false;
        runtime = Runtime.getRuntime();
        status = 0;
        keyguardLocked = false;
        // Five minutes in milliseconds: 5 × 60 × 1000 = 300000.
        timeoutMs = 5 * 60 * 1000;
        deviceName = Build.DEVICE;

        // get package info
        packageFound = false;
        // Any exception is swallowed. packageFound becomes true once the package name is read,
        // even if the package info lookup then fails, and in that case versionName keeps its
        // previous value.
        try {
            packageName = context.getPackageName();
            packageFound = true;
            PackageManager pm = context.getPackageManager();
            packageInfo = pm.getPackageInfo(packageName,
                    PackageManager.GET_META_DATA);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
        }

        // ensure to clean heap area
        System.gc();
    }

}
