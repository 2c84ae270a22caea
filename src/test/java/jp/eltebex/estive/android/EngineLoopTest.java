/*
 * Runs an EngineTestHost at 800 by 480 with a TestScene that records its callbacks, and checks the
 * frame loop: callback order, play count and frame count in GameController.prefs, teardown states
 * 3 and 4 that release one scene and start the next, the hold while the keyguard restricts input,
 * and the store link and exit. GameProcess and AppState are static, so tests set and read them
 * directly.
 */
package jp.eltebex.estive.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.Arrays;
import java.util.Collections;

import jp.eltebex.estive.android.gl.EngineTestHost;
import jp.eltebex.estive.android.gl.EngineTestHost.TestScene;
import jp.eltebex.estive.android.state.AppState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineLoopTest {

    @Test
    public void activityRunsTheSceneInTheFrameLoopAndKeepsPlayCountAndPlayTime() {
        // Four frames give loadResources and start once, then update and prepareStage in turn.
        // playCount is 1 after the one start.
        EngineTestHost host = new EngineTestHost().start(800, 480);
        host.frames(4);

        assertEquals(Arrays.asList("loadResources", "start", "update", "prepareStage", "update", "prepareStage"),
                host.scene.calls);
        assertEquals(1, GameController.prefs.getLong("playCount", 0));

        // Pausing calls onFrameEnd and stores playFrame as 4, one per frame run.
        host.controller.pause();
        assertTrue(host.scene.calls.contains("onFrameEnd"));
        assertEquals(4, GameController.prefs.getLong("playFrame", 0));
    }

    @Test
    public void teardownStatesReleaseTheSceneAndStartTheNextOne() {
        EngineTestHost host = new EngineTestHost().start(800, 480);
        host.frames(3);
        TestScene next = new TestScene();
        // onRelease swaps GameProcess.scene, so the loop starts the new scene once the old one is
        // released.
        host.scene.onRelease = () -> GameProcess.scene = next;

        // State 3 becomes 4 in one frame and clears ready. The next frame calls release and
        // returns to state 0, and three more frames run loadResources, start and update on the new
        // scene.
        GameProcess.state = 3;
        host.frames(1);
        assertEquals(4, GameProcess.state);
        assertFalse(GameProcess.ready);
        host.frames(1);
        assertEquals("release", host.scene.calls.get(host.scene.calls.size() - 1));
        assertEquals(0, GameProcess.state);
        host.frames(3);
        assertEquals(Arrays.asList("loadResources", "start", "update"), next.calls.subList(0, 3));
        assertTrue(GameProcess.ready);
    }

    @Test
    public void lockedScreenHoldsTheGameUntilTheUserUnlocks() {
        EngineTestHost host = new EngineTestHost().start(800, 480);
        host.frames(3);
        host.controller.pause();
        KeyguardManager keyguard = (KeyguardManager) host.activity.getSystemService(Context.KEYGUARD_SERVICE);
        // Resuming while the keyguard restricts input, then recreating the surface, sets status 2,
        // and ten frames then add no update.
        shadowOf(keyguard).setinRestrictedInputMode(true);
        host.controller.resume();
        host.recreateSurface(800, 480);
        assertEquals(2, AppState.status);

        int updates = Collections.frequency(host.scene.calls, "update");
        host.frames(10);
        assertEquals(updates, Collections.frequency(host.scene.calls, "update"));

        shadowOf(keyguard).setinRestrictedInputMode(false);
        // The ACTION_USER_PRESENT broadcast, delivered by idling the main looper, returns status
        // 0. Later frames call onRestore and update again.
        host.activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, AppState.status);
        host.frames(10);
        assertTrue(host.scene.calls.contains("onRestore"));
        assertTrue(Collections.frequency(host.scene.calls, "update") > updates);
    }

    @Test
    public void linksOpenInTheBrowserAndAnExitRequestEndsTheActivity() {
        EngineTestHost host = new EngineTestHost().start(800, 480);
        host.frames(3);

        // The store link is a VIEW intent for the Play Store details page of this package.
        AppState.openStoreLink();
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + host.activity.getPackageName(),
                intent.getDataString());

        // markReady followed by one frame gives status 9 and leaves the activity with its exited
        // flag set and finishing.
        AppState.markReady();
        host.frames(1);
        assertEquals(9, AppState.status);
        assertTrue(host.activity.exited);
        assertTrue(host.activity.isFinishing());
    }
}
