/*
 * Checks that KeyState moves a buffered key into the frame state on each advance and counts how
 * many advances in a row a key stays current.
 */
package jp.eltebex.estive.android.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyStateTest {

    @Test
    public void bufferedBackAndMenuKeysReachTheFrameAndCountTheirStreak() {
        // KeyState is static, so it is reset before the pending key is set.
        KeyState.reset();
        KeyState.pending = KeyEvent.KEYCODE_BACK;
        KeyState.enabled = true;
        KeyState.advance();
        assertTrue(KeyState.isBackPressed());
        // A second advance with back still pending raises the streak to 2.
        KeyState.advance();
        assertEquals(2, KeyState.backStreak());

        KeyState.pending = KeyEvent.KEYCODE_MENU;
        KeyState.advance();
        assertTrue(KeyState.isMenuPressed());
        assertEquals(1, KeyState.menuStreak());
        // Switching to menu starts its streak at 1 and drops the back streak to 0.
        assertEquals(0, KeyState.backStreak());

        KeyState.enabled = false;
        // Once disabled, advance clears the current key to 0.
        KeyState.advance();
        assertFalse(KeyState.isMenuPressed());
        assertEquals(0, KeyState.current);
    }
}
