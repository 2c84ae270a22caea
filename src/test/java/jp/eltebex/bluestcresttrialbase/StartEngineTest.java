/*
 * Drives the game's launcher through Start, with one frame loop stepped by hand, and checks the
 * engine's jobs by what it leaves behind: the "game" preferences, the listing of sprites drawn in
 * the last frame, the logged events, the active scene and the overlays' flags. Most tests reach
 * the title with a preset save, queue touches or keys with now() and step frames() so each input
 * is handled before the next check. The running Start is shared through the field and finished
 * after every test.
 */
package jp.eltebex.bluestcresttrialbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.List;

import jp.eltebex.bluestcresttrialbase.stage.StageManager;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;
import jp.eltebex.bluestcresttrialbase.stage2.TitleScene;
import jp.eltebex.estive.android.gl.SettingsScreen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The engine's jobs (E1-E6) as the game's launcher runs them: the activity's frame loop, sprites drawn through
 * OpenGL ES, touches and keys, music, the settings overlay, the locked screen and the exit.
 */
@RunWith(RobolectricTestRunner.class)
public class StartEngineTest {

    private Start start;

    @After
    public void finish() throws Exception {
        start.finish();
    }

    private static SharedPreferences prefs() {
        // Same file and mode the game saves to, so counters written by the running game
        // (playFrame, bgmVolume) can be read back here.
        return RuntimeEnvironment.getApplication().getSharedPreferences("game", Context.MODE_PRIVATE);
    }

    private void toTitle() throws Exception {
        // A returning player's save, with 2 and 1 in the order StartGameTest's toStageSelect
        // passes stageOpenCount and playStage.
        ScenesHost.presetPrefs(2, 1);
        start = Start.launch(null);
        assertTrue(start.toTitle());
    }

    @Test
    public void aPauseSavesThePlayedFramesAndHoldsTheLoopUntilTheSurfaceComesBack() throws Exception {
        toTitle();
        start.pause();
        long played = prefs().getLong("playFrame", 0);
        assertTrue(played > 0);

        // The loop is held while paused, so these 100 frames must add nothing to playFrame.
        start.frames(100);
        start.resume();
        start.frames(10);
        start.pause();
        // the frames since the resume count, the 100 paused ones don't
        long more = prefs().getLong("playFrame", 0) - played;
        // Only the 10 frames after the resume should count, so the difference lies strictly
        // between 0 and 100; 110 or more would mean the paused frames were counted too.
        assertTrue(more > 0 && more < 100);
        // the same title goes on, nothing is loaded again
        assertTrue(Start.inScene(TitleScene.class));
        // Events read like "frame 1: scene LoadScene", so one match means the loading scene ran
        // only at boot and the resume reloaded nothing.
        assertEquals(1, start.events.stream().filter(event -> event.endsWith(": scene LoadScene")).count());
    }

    @Test
    public void theTitleIsDrawnBackToFrontWhereItsSpritesStand() throws Exception {
        toTitle();
        // The listing is in draw order, so an index compares which sprite was drawn earlier, that
        // is, further back.
        List<String> sprites = start.driver.drawnSprites();
        int background = -1;
        int button = -1;
        for (int i = 0; i < sprites.size(); i++) {
            // The background < 0 guard keeps the first background part found, while button keeps
            // the last exact match of the button's listing line, with its place and size.
            background = sprites.get(i).startsWith("img_title_background_") && background < 0 ? i : background;
            button = sprites.get(i).equals("img_button4_0064_0064 -10,370 64x64") ? i : button;
        }
        assertTrue(sprites.toString(), background >= 0 && button > background);
    }

    @Test
    public void spritesKeptAcrossScenesAreDrawnFromTheirOwnImagesAfterAFadeAndADeath() throws Exception {
        // a first start: stage 1, where the player walks into the first enemy until he falls and the title comes back
        start = Start.launch(null);
        // A timed input script: the title's start button at frame 100, the message's right button
        // at 130, then a touch held on the forward button at 250,430 from frame 180.
        start.input("100:tap:50,430 130:tap:520,320 180:drag:250,430:250,430:40");
        assertTrue(start.runUntil(TitleScene.class, 200));
        // Checked right after the fade back to the title, when sprites kept from the stage could
        // still point at textures of images that were unloaded.
        assertDrawnFromOwnImages("img_fade_face_0064_0064 x24 0,0 384x256");
        assertTrue(start.runUntil(GameMain.class, 200));
        // A second round, into a stage and back, so the check also covers sprites kept across a
        // death.
        assertTrue(start.runUntil(TitleScene.class, 400));
        assertDrawnFromOwnImages("img_fade_face_0064_0064 x24 0,0 384x256");
        start.frames(50);
        assertDrawnFromOwnImages("img_button4_0064_0064 -10,370 64x64", "img_pulse_0064_0064",
                "img_button5_0064_0064 690,-10 64x64", "img_button6_0064_0064 690,370 64x64");
    }

    /**
     * The last frame shows these sprites (a listing line or its start), and none drawn from a texture that no loaded
     * image owns.
     */
    private void assertDrawnFromOwnImages(String... sprites) {
        List<String> drawn = start.driver.drawnSprites();
        // drawn accepts a whole listing line or its start; any listing beginning "texture" means a
        // sprite was drawn from a texture no loaded image owns.
        assertTrue(drawn.toString(), Arrays.stream(sprites).allMatch(start::drawn)
                && drawn.stream().noneMatch(sprite -> sprite.startsWith("texture")));
    }

    @Test
    public void backAsksWhetherToQuitAndATouchAnswersNo() throws Exception {
        toTitle();
        // BACK on the title opens message 1, the quit question, as StageManager's active flag and
        // current number show.
        start.now("BACK");
        start.frames(10);
        assertTrue(StageManager.isActive());
        assertEquals(1, StageManager.getCurrent());

        // The message's right button answers no: the message closes and the activity is not
        // finished.
        start.now("tap:520,320");
        start.frames(10);
        assertFalse(StageManager.isActive());
        assertFalse(start.saw("finish"));
    }

    @Test
    public void theTitlesMusicFadesOutForTheStageSelect() throws Exception {
        toTitle();
        assertTrue(start.saw("bgm bgm_title"));
        float volume = start.bgmVolume();
        start.now("tap:50,430");
        start.frames(10);
        // Ten frames after the start button the title's music must be quieter than before the tap.
        assertTrue(start.bgmVolume() < volume);
    }

    @Test
    public void theSettingsOverlaysSliderSetsTheMusicVolumeWhichIsKept() throws Exception {
        toTitle();
        // The top-right corner opens the settings overlay; 20 frames let it appear.
        start.now("tap:750,50");
        start.frames(20);
        assertTrue(SettingsScreen.isActive());
        assertTrue(start.drawn("engine_title_panel_"));

        // A horizontal drag from x 352 to x 112 moves the volume slider to the left, which must
        // end at level 2.
        start.now("drag:352,430:112,430:10");
        start.frames(12);
        // Closing the overlay is what must keep the volume in the preferences.
        start.now("tap:740,60");
        start.frames(2);
        assertFalse(SettingsScreen.isActive());
        assertEquals(2, prefs().getInt("bgmVolume", -1));
    }

    @Test
    public void aLockedScreenHoldsTheGameUntilUnlockedAndQuittingEndsIt() throws Exception {
        toTitle();
        start.pause();
        KeyguardManager keyguard = (KeyguardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.KEYGUARD_SERVICE);
        // Restricted input mode is how the shadow reports a locked screen, so the resumed loop
        // draws nothing.
        shadowOf(keyguard).setinRestrictedInputMode(true);
        start.resume();
        start.frames(10);
        assertTrue(start.driver.drawnSprites().isEmpty());

        shadowOf(keyguard).setinRestrictedInputMode(false);
        // Unlocking alone is not enough: the game waits for the user-present broadcast before
        // drawing the title again.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        start.frames(20);
        assertTrue(start.drawn("img_title_background_"));

        start.now("BACK");
        start.frames(10);
        // The left button answers yes to the quit question, and the activity finishes.
        start.now("tap:280,320");
        start.frames(10);
        assertTrue(start.saw("finish"));
    }
}
