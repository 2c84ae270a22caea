package jp.eltebex.bluestcresttrialbase;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.time.Duration;

import jp.eltebex.estive.android.GameActivity;
import jp.eltebex.estive.android.GameProcess;
import jp.eltebex.estive.android.gl.GLSurfaceViewManager;
import jp.eltebex.estive.android.gl.ViewportLayout;
import jp.eltebex.estive.android.input.KeyState;
import jp.eltebex.estive.android.input.TouchInput;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Host of the scene tests: the engine's GameActivity with the game's AppActivity as its process (the trial
 * build, as the launcher makes it), stepped frame by frame the way the engine's FrameHandler steps a frame
 * (touch and keys, GameProcess.update, then the input is cleared) while the main looper advances 33 ms.
 */
public class ScenesHost extends GameActivity {

    private AppActivity process;

    @Override
    public GameProcess getProcess() {
        if (process == null) {
            process = new AppActivity(this, getIntent(), true);
        }
        return process;
    }

    @Override
    public void suspendGame() {
    }

    @Override
    public void exitGame() {
    }

    /** Prefs "game" of the next start, as a returning player has them. */
    public static void presetPrefs(int stageOpenCount, int playStage) {
        RuntimeEnvironment.getApplication().getSharedPreferences("game", Context.MODE_PRIVATE).edit()
                .putLong("playCount", 5)
                .putInt("BluestStageOpenCount", stageOpenCount)
                .putInt("BluestPlayStage", playStage)
                .commit();
    }

    /** Creates the activity and starts the process as the renderer's first surface does. */
    public static ScenesHost start() {
        ScenesHost host = Robolectric.buildActivity(ScenesHost.class).setup().get();
        host.getProcess().reset();
        host.view().initRenderer();
        ViewportLayout.setScreenSize(800, 480);
        return host;
    }

    public GLSurfaceViewManager view() {
        return (GLSurfaceViewManager) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
    }

    public void frame() {
        TouchInput.update();
        KeyState.advance();
        getProcess().update();
        TouchInput.resetTouches();
        KeyState.clearPending();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
    }

    /** Runs frames until the running scene is of the given class (at most the given count). */
    public boolean runUntil(Class<?> sceneClass, int maxFrames) {
        for (int i = 0; i < maxFrames; i++) {
            if (sceneClass.isInstance(GameProcess.scene) && GameProcess.state == 2) {
                return true;
            }
            frame();
        }
        return sceneClass.isInstance(GameProcess.scene) && GameProcess.state == 2;
    }

    /** A tap at x,y of the 800x480 screen measured from the anchor, held for one frame. */
    public void tap(int x, int y, int anchor) {
        float scale = ViewportLayout.getScale();
        float rawX = ViewportLayout.getPositionX(anchor) + x * scale;
        float rawY = ViewportLayout.getPositionY(anchor) + y * scale;
        long now = SystemClock.uptimeMillis();
        view().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rawX, rawY, 0));
        frame();
        view().dispatchTouchEvent(MotionEvent.obtain(now, now + 33, MotionEvent.ACTION_UP, rawX, rawY, 0));
        frame();
    }
}
