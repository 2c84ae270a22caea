/*
 * Drives the stage-select wheel through ScenesHost taps. presetPrefs writes the open count and
 * play stage before boot, openWheel switches from the title to scene 2 and waits out the entrance,
 * and turn taps and lets the wheel settle. Assertions read SaveData's play stage, StageManager's
 * dialog, the started intent, and GameMain's stage and scene mode.
 */
package jp.eltebex.bluestcresttrialbase.stage2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import jp.eltebex.bluestcresttrialbase.AppActivity;
import jp.eltebex.bluestcresttrialbase.ScenesHost;
import jp.eltebex.bluestcresttrialbase.stage.SaveData;
import jp.eltebex.bluestcresttrialbase.stage.StageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Scenes: the stage-select wheel turns over open stages and starts the one it stands on, the trial's locked
 * stage stays locked, and the stage-edit toggle (a debug setting) reaches the stage editor.
 */
@RunWith(RobolectricTestRunner.class)
public class ScenesWheelTest {

    /**
     * The prefs must be written before ScenesHost.start, because the boot reads them.
     */
    private static ScenesHost openWheel(int stageOpenCount, int playStage) {
        ScenesHost.presetPrefs(stageOpenCount, playStage);
        return openWheel();
    }

    private static ScenesHost openWheel() {
        ScenesHost host = ScenesHost.start();
        assertTrue(host.runUntil(TitleScene.class, 120));
        // changeScene followed by applySceneChange switches to scene 2, and runUntil confirms
        // within 10 frames that it is WheelScene.
        AppActivity.changeScene(2);
        AppActivity.applySceneChange();
        assertTrue(host.runUntil(WheelScene.class, 10));
        // entrance animation; the wheel takes input after 15 frames
        for (int i = 0; i < 20; i++) {
            host.frame();
        }
        return host;
    }

    /**
     * One tap at (50, -250) with 207 as the third argument, then ten frames so the turn ends
     * before the stage is read.
     */
    private static void turn(ScenesHost host) {
        host.tap(50, -250, 207);
        for (int i = 0; i < 10; i++) {
            host.frame();
        }
    }

    @Test
    public void theWheelTurnsToTheNextOpenStageButNotPastTheLastOpenOneAndStartsIt() {
        // Open count 2 starting on stage 1: one turn reaches stage 2, and a second stays there
        // because it is the last open stage.
        ScenesHost host = openWheel(2, 1);
        turn(host);
        assertEquals(2, SaveData.getPlayStage());
        turn(host);
        assertEquals(2, SaveData.getPlayStage());

        // the stage it stands on starts, with its background
        host.tap(190, -190, 207);
        assertTrue(host.runUntil(GameMain.class, 60));
        assertEquals(2, GameMain.stage);
    }

    @Test
    public void theTrialLocksStageFourAndOffersTheFullGame() {
        // Open count 17 starting on stage 3: one turn reaches 4. Turning again keeps 4 and opens
        // StageManager dialog 72.
        ScenesHost host = openWheel(17, 3);
        turn(host);
        assertEquals(4, SaveData.getPlayStage());

        turn(host);
        assertEquals(4, SaveData.getPlayStage());
        assertTrue(StageManager.isActive());
        assertEquals(72, StageManager.getCurrent());

        // the dialog's left button: the store page of the full game
        host.tap(300, 320, 0);
        host.frame();
        // The intent is read from the host's shadow after one frame, as a VIEW intent whose data
        // contains "fullgame".
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().contains("fullgame"));
    }

    @Test
    public void theStageEditToggleStartsTheStageInTheEditor() {
        ScenesHost.presetPrefs(2, 1);
        // Writes stage-edit setting 1 to the "game" prefs before boot. Tapping (490, 100) then
        // turns the debug flag on, and starting the stage gives GameMain scene mode 1.
        RuntimeEnvironment.getApplication().getSharedPreferences("game", Context.MODE_PRIVATE).edit()
                .putInt("BluestSettingStageEdit", 1).commit();
        ScenesHost host = openWheel();
        host.tap(490, 100, 0);
        assertTrue(SaveData.getDebugFlag());

        host.tap(190, -190, 207);
        assertTrue(host.runUntil(GameMain.class, 60));
        assertEquals(1, GameMain.sceneMode);
    }
}
