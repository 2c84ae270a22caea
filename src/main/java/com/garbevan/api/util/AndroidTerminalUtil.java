/*
 * Reads device facts: the main activity's default display size, cached in static fields by init,
 * and a device identifier from the telephony service that falls back to the secure Android ID.
 * getEncryptedImei encrypts that identifier through Aes256.getString.
 */
package com.garbevan.api.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import com.garbevan.GarbevanController;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

/**
 * Read some information from the android terminal.
 * 
 */
public class AndroidTerminalUtil {

    /**
     * Only the getters check this, and they call init only while it is false, so later display
     * changes are seen only if init is called again.
     */
    private static boolean hadInit = false;

    private static int displayWidth;
    private static int displayHeight;

    public static int getDisplayHeight() {
        if (!hadInit) {
            init();
        }
        return displayHeight;
    }

    public static int getDisplayWidth() {
        if (!hadInit) {
            init();
        }
        return displayWidth;
    }

    /**
     * The id argument is the AES key and the device identifier is the plaintext; if encryption
     * returns null the result is "!null", since %s prints null that way.
     */
    public static String getEncryptedImei(Activity context, String id) {
        String encryptedId = String.format("!%s",
                Aes256.getString(id, getImei(context)));
        return encryptedId;
    }

    public static String getImei(Activity context) {
        String flag = null;
        try {
            TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            flag = mTelephonyMgr.getDeviceId();
            // Falls back when no device ID is reported or it is fifteen zeros, and strips colons
            // from the fallback value.
            if (flag == null || flag.equals("000000000000000")) {
                flag = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                StringBuffer buffer = new StringBuffer(flag.length());
                for (String k : flag.split(":")) {
                    buffer.append(k);
                }
                flag = buffer.toString();
                PNLog.i(LogFilter.MISC, "Unique ID is mac address : " + flag);
            }
        }
        catch (SecurityException e) {
            e.printStackTrace();
            // On SecurityException the Android ID is returned as is, without removing colons.
            flag = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }
        return flag;
    }

    public static void init() {
        WindowManager wm = (WindowManager) GarbevanController.getMainActivity().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay(); // 画面の幅と高さを取得
        displayWidth = display.getWidth();
        displayHeight = display.getHeight();

        hadInit = true;
    }

}
