/*
 * Drives the game's scenes frame by frame through ScenesHost. The first test boots into LoadScene
 * in trial mode, runs until TitleScene, and checks the mode and the first-start save defaults. The
 * second test presets preferences, reaches the title, waits out its input delay, then taps and
 * expects WheelScene.
 */
package jp.eltebex.bluestcresttrialbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import jp.eltebex.bluestcresttrialbase.stage.SaveData;
import jp.eltebex.bluestcresttrialbase.stage2.LoadScene;
import jp.eltebex.bluestcresttrialbase.stage2.TitleScene;
import jp.eltebex.bluestcresttrialbase.stage2.WheelScene;
import jp.eltebex.estive.android.GameProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Scenes: boot through the load scene to the title, and the title's start button. */
@RunWith(RobolectricTestRunner.class)
public class ScenesBootTest {

    @Test
    public void bootLoadsTheTexturesAndReachesTheTitle() {
        ScenesHost host = ScenesHost.start();
        assertTrue(GameProcess.scene instanceof LoadScene);
        // Both the saved trial mode and AppActivity's flag must show trial at boot.
        assertTrue(SaveData.getTrialMode() == 0 && AppActivity.trial);

        // The limit of 120 bounds the run, so a boot that stalls fails the test instead of
        // hanging.
        assertTrue(host.runUntil(TitleScene.class, 120));
        assertEquals(1, AppActivity.lastMode);
        // SaveData.initialize saved the defaults of a first start
        assertEquals(1, SaveData.getStageOpenCount());
    }

    @Test
    public void startOnTheTitleOpensTheStageSelectOnceAStageIsOpen() {
        ScenesHost.presetPrefs(2, 1);
        ScenesHost host = ScenesHost.start();
        assertTrue(host.runUntil(TitleScene.class, 120));
        // the title takes input after 15 frames
        for (int i = 0; i < 20; i++) {
            host.frame();
        }
        // The tap comes after 20 frames, past the title's 15-frame input delay.
        host.tap(50, -50, 207);

        assertTrue(host.runUntil(WheelScene.class, 60));
        // The stage select sets lastMode to 2, where the title set it to 1.
        assertEquals(2, AppActivity.lastMode);
    }
}
