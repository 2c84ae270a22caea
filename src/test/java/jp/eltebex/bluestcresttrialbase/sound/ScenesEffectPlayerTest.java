/*
 * Boots to the title, then reaches through reflection into the engine's SoundPool so Robolectric's
 * shadow can report which resources played after EffectPlayer calls and one frame.
 */
package jp.eltebex.bluestcresttrialbase.sound;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;

import java.lang.reflect.Field;

import jp.eltebex.bluestcresttrialbase.ScenesHost;
import jp.eltebex.bluestcresttrialbase.SoundRes;
import jp.eltebex.bluestcresttrialbase.stage2.TitleScene;
import jp.eltebex.estive.android.GameController;
import jp.eltebex.estive.android.audio.SoundPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

/** Scenes: a sound effect played through EffectPlayer reaches the engine's SoundManager and its SoundPool. */
@RunWith(RobolectricTestRunner.class)
public class ScenesEffectPlayerTest {

    /**
     * Returns the value of the first field declared on the owner's own class whose type is exactly
     * the given class, so inherited fields and subtypes don't match. If there is none, the test
     * fails.
     */
    private static Object fieldOfType(Object owner, Class<?> type) throws Exception {
        for (Field field : owner.getClass().getDeclaredFields()) {
            if (field.getType() == type) {
                field.setAccessible(true);
                return field.get(owner);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in " + owner.getClass().getSimpleName());
    }

    @Test
    public void aTitleSoundEffectIsPlayedByTheEngineAndAnUnloadedOneIsNot() throws Exception {
        ScenesHost host = ScenesHost.start();
        assertTrue(host.runUntil(TitleScene.class, 120));
        // From GameController.audioPlayer to its SoundPlayer field, then to that player's
        // SoundPool, wrapped in its shadow.
        SoundPlayer player = (SoundPlayer) fieldOfType(GameController.audioPlayer, SoundPlayer.class);
        ShadowSoundPool pool = shadowOf((SoundPool) fieldOfType(player, SoundPool.class));

        // Both requests are checked only after host.frame(), so playback happens on the frame and
        // not on the call. Effect 17 reaches the pool, and effect 5 leaves no playback.
        EffectPlayer.play(17);
        EffectPlayer.play(5);
        host.frame();

        assertTrue(pool.wasResourcePlayed(SoundRes.se17));
        assertFalse(pool.wasResourcePlayed(SoundRes.se05));
    }
}
