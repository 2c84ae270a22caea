/*
 * Tests the engine's SoundManager on a live EngineTestHost: BGM switches, volume fades, queued
 * effects with a replay delay, the pool rebuilt after pause and resume, and the settings sliders
 * that set and save both volumes. Starting volumes are written to the "game" preferences before
 * boot. Private internals are reached by reflection and checked through Robolectric's MediaPlayer
 * and SoundPool shadows, and every track and effect uses the one resource SOUND.
 */
package jp.eltebex.estive.android.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.time.Duration;

import jp.eltebex.estive.android.GameController;
import jp.eltebex.estive.android.R;
import jp.eltebex.estive.android.gl.EngineTestHost;
import jp.eltebex.estive.android.gl.SettingsScreen;
import jp.eltebex.estive.android.gl.cache.SpriteList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class EngineAudioTest {

    private static final int SOUND = R.raw.engine_settings_se;

    private EngineTestHost host;
    private SoundManager audio;

    /**
     * Reads a field by name, declared on the owner's own class. A missing name fails the test with
     * an AssertionError.
     */
    private static Object field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The MediaPlayer behind the BGM at this index, found through the private bgmList.
     */
    private MediaPlayer track(int index) {
        return (MediaPlayer) field(((SpriteList) field(audio, "bgmList")).get(index), "mediaPlayer");
    }

    /**
     * Counts playbacks of SOUND on the current SoundPool inside the manager's player. The count
     * belongs to that one pool, so a new pool starts again at zero.
     */
    private int sePlays() {
        return shadowOf((SoundPool) field(field(audio, "player"), "soundPool")).getResourcePlaybacks(SOUND).size();
    }

    @Before
    public void setUp() {
        // Every media source reports a 10000 ms duration with no preparation delay, so the shadow
        // MediaPlayer can prepare, seek and play at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    /**
     * The volumes go into prefs before start so the boot reads them. Three frames of setup run
     * before audioPlayer is read.
     */
    private void start(int bgmVolume, int seVolume) {
        host = new EngineTestHost();
        RuntimeEnvironment.getApplication().getSharedPreferences("game", Context.MODE_PRIVATE).edit()
                .putInt("bgmVolume", bgmVolume).putInt("seVolume", seVolume).commit();
        host.start(800, 480).frames(3);
        audio = GameController.audioPlayer;
    }

    @Test
    public void bgmSwitchesOnTheNextFrameAtTheSavedVolume() {
        start(5, 10);
        int title = audio.addBgm(SOUND);
        int stage = audio.addBgm(SOUND);
        audio.setBgmLooping(true);
        // switchBgm only requests the switch, and the track plays after the next frame. Saved
        // volume 5 plays as 0.5, with the looping set before the switch.
        audio.switchBgm(title, 0);
        assertFalse(track(title).isPlaying());
        host.frames(1);
        assertTrue(track(title).isPlaying());
        assertEquals(0.5f, shadowOf(track(title)).getLeftVolume(), 0.001f);
        assertTrue(track(title).isLooping());

        // The second argument is a start position in ms. After one frame the stage track plays
        // from at least 500 and the title track has stopped.
        audio.switchBgm(stage, 500);
        host.frames(1);
        assertFalse(track(title).isPlaying());
        assertTrue(track(stage).isPlaying());
        // seeked to 500 ms, then played on for the frame
        assertTrue(track(stage).getCurrentPosition() >= 500 && track(stage).getCurrentPosition() < 600);
    }

    @Test
    public void fadesStepEachTickAndEndOnTheirTarget() {
        start(10, 10);
        int bgm = audio.addBgm(SOUND);
        // One tick starts the track before the fade begins.
        audio.switchBgm(bgm, 0);
        audio.tick();
        // A fade from 1.0 to 0.0 over 4 steps lowers the volume by 0.25 each tick: 0.75, 0.5,
        // 0.25, then exactly 0.
        audio.startFade(1.0f, 0.0f, 4, 1);
        float[] volumes = new float[4];
        for (int i = 0; i < 4; i++) {
            audio.tick();
            volumes[i] = shadowOf(track(bgm)).getLeftVolume();
        }
        assertEquals(0.75f, volumes[0], 0.001f);
        assertEquals(0.5f, volumes[1], 0.001f);
        assertEquals(0.25f, volumes[2], 0.001f);
        assertEquals(0.0f, volumes[3], 0.0f);

        // out of range: ignored
        audio.startFade(0.0f, 2.0f, 4, 1);
        // A target of 2.0 is above 1.0, so one tick leaves the volume at 0.
        audio.tick();
        assertEquals(0.0f, shadowOf(track(bgm)).getLeftVolume(), 0.0f);
    }

    @Test
    public void queuedEffectsPlayOnTheTickAndNotAgainWithinTheirDelay() {
        start(10, 10);
        // The effect is added with a delay of 100. playEffect only queues it and tick plays it, so
        // a second request within 100 ms is dropped, and one after the clock moves 100 ms plays
        // again.
        int se = audio.addSe(SOUND, 100);
        audio.playEffect(se, 0.5f);
        assertEquals(0, sePlays());
        audio.tick();
        assertEquals(1, sePlays());

        audio.playEffect(se, 0.5f);
        audio.tick();
        assertEquals(1, sePlays());
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        audio.playEffect(se, 0.5f);
        audio.tick();
        assertEquals(2, sePlays());

        // after the surface is lost the SE come back on a new pool
        audio.pauseAll();
        // pauseAll and resumeAll bring a new SoundPool, so sePlays counts on that pool and reads 1
        // after requestSe and a tick.
        audio.resumeAll();
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        audio.requestSe(se);
        audio.tick();
        assertEquals(1, sePlays());
    }

    @Test
    public void settingsSlidersSetTheVolumesAndSaveThemOnClose() {
        start(10, 10);
        // Six frames let the settings screen open before any touch.
        SettingsScreen.show();
        host.frames(6);
        // the BGM slider starts at x = 52 in base coordinates, 30 per step
        host.surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 52 + 3 * 30 + 5, 420, 0));
        host.frames(2);
        host.surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 52 + 3 * 30 + 5, 420, 0));
        host.frames(1);
        // The SE slider starts at x 422, and this touch is at step 6. Each touch is held for two
        // frames and followed by one frame after release.
        host.surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 422 + 6 * 30 + 5, 420, 0));
        host.frames(2);
        host.surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 422 + 6 * 30 + 5, 420, 0));
        host.frames(1);
        // releasing the SE slider plays the settings screen's SE
        assertEquals(1, sePlays());

        // BACK closes the screen and saves: prefs hold steps 3 and 6, and the manager's volumes
        // are those steps divided by 10.
        host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.frames(1);
        assertEquals(3, GameController.prefs.getInt("bgmVolume", -1));
        assertEquals(6, GameController.prefs.getInt("seVolume", -1));
        assertEquals(0.3f, (Float) field(audio, "bgmVolume"), 0.001f);
        assertEquals(0.6f, (Float) field(audio, "seVolume"), 0.001f);
    }
}
