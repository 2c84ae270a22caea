/*
 * Turns key events into a per-frame key value with an eight-frame history, all held in static
 * fields. Event handling writes pending; advance, once per frame, picks current and shifts it into
 * history, which backStreak and menuStreak count from. reset must run before advance, since it
 * allocates the history.
 */
package jp.eltebex.estive.android.input;

import android.view.KeyEvent;

/**
 * Buffers physical key events so scenes can consume the most recent key state.
 */
public class KeyState {

    public static int current;

    public static int pending;

    public static boolean enabled;

    private static int[] history;

    public static boolean consumed;

    public static void reset() {
        history = new int[8];
        current = KeyEvent.KEYCODE_UNKNOWN;
        enabled = false;
        clearPending();
    }

    public static void clearPending() {
        pending = 0;
        consumed = false;
    }

    /**
     * While disabled, current becomes 0, which is KEYCODE_UNKNOWN; otherwise a positive pending
     * wins, else the previous frame's key repeats.
     */
    public static void advance() {
        if (enabled) {
            if (pending > 0) {
                current = pending;
            } else {
                current = history[0];
            }
        } else {
            current = 0;
        }
        for (int i = 7; i > 0; i--) {
            history[i] = history[i-1];
        }
        history[0] = current;
    }

    public static void clearCurrent() {
        current = KeyEvent.KEYCODE_UNKNOWN;
    }

    public static boolean isBackPressed() {
        return current == KeyEvent.KEYCODE_BACK;
    }

    /**
     * Counts consecutive frames, newest first, that held back; three such frames give 3, and the
     * count stops at 8.
     */
    public static int backStreak() {
        int i = 0;
        while ((i < 8) && (history[i] == KeyEvent.KEYCODE_BACK)) {
            i++;
        }
        return i;
    }

    public static boolean isMenuPressed() {
        return current == KeyEvent.KEYCODE_MENU;
    }

    public static int menuStreak() {
        int i = 0;
        while ((i < 8) && (history[i] == KeyEvent.KEYCODE_MENU)) {
            i++;
        }
        return i;
    }

}
