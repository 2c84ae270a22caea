/*
 * Sends touch and key input through EngineTestHost's surface and activity, and checks what
 * TouchInput and KeyState report in base coordinates. Events built by touch() are dispatched to
 * the surface. Their effect is read either from the scene's update hook, frame by frame, or after
 * a direct call to TouchInput.update. Hit tests, pointer counts and cancellation are then queried
 * on that state.
 */
package jp.eltebex.estive.android.input;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import jp.eltebex.estive.android.gl.EngineTestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EngineInputTest {

    private static MotionEvent touch(int action, float... xy) {
        // Takes x, y pairs: pointer i gets id i and the i-th pair, so two pairs make a two-pointer
        // event.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[i * 2];
            coords[i].y = xy[i * 2 + 1];
        }
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void touchesAndKeysReachTheSceneInBaseCoordinates() {
        // At 800 x 480 the surface matches the base size, so screen and base coordinates are the
        // same.
        EngineTestHost host = new EngineTestHost().start(800, 480);
        List<String> seen = new ArrayList<>();
        // One line is recorded per scene update, and the asserts index from the end, so the
        // warm-up frames don't matter.
        host.scene.onUpdate = () -> seen.add(TouchInput.getX(0) + "," + TouchInput.getY(0) + " tap=" + TouchInput.isPressed(0)
                + " rect=" + TouchInput.isInRectAny(150, 50, 250, 150) + " back=" + KeyState.isBackPressed());
        host.frames(3);

        host.surface.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 100));
        // The first frame after the down sees tap=true; the next sees only the held position.
        host.frames(1);
        host.frames(1);
        // The activity consumes the back key, and the scene sees it in the following frame.
        assertTrue(host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        host.frames(1);
        host.surface.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 200, 100));
        host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Once the pointer is up, the position reads -65535 and every check is false.
        host.frames(1);

        int n = seen.size();
        assertEquals("200,100 tap=true rect=true back=false", seen.get(n - 4));
        assertEquals("200,100 tap=false rect=true back=false", seen.get(n - 3));
        assertEquals("200,100 tap=false rect=true back=true", seen.get(n - 2));
        assertEquals("-65535,-65535 tap=false rect=false back=false", seen.get(n - 1));
    }

    @Test
    public void hitTestsScaleWithTheSurfaceAndCountPointers() {
        // 1600 x 960 is twice the base, so 400,200 becomes 200,100 and 1000,600 becomes 500,300 in
        // base coordinates.
        EngineTestHost host = new EngineTestHost().start(1600, 960);
        host.frames(3);
        host.surface.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 400, 200));
        // The pointer index 1 goes in the action's bits from 8 up, marking the second pointer as
        // the one going down.
        host.surface.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 400, 200, 1000, 600));
        TouchInput.update();

        assertEquals(200, TouchInput.getX(0));
        assertEquals(300, TouchInput.getY(1));
        assertTrue(TouchInput.isMultiTouch());
        // Pointer 0 at 200,100 is 10 from 210,100: inside radius 11 but not radius 10, so a point
        // on the circle counts as outside.
        assertTrue(TouchInput.isInCircleAny(210, 100, 11));
        assertFalse(TouchInput.isInCircleAny(210, 100, 10));
        // Pointer 1 at x 500 falls within 480 plus width 40 but not within 510 plus 40.
        assertTrue(TouchInput.isInArea(1, 480, 280, 40, 40));
        assertFalse(TouchInput.isInArea(1, 510, 280, 40, 40));
        assertTrue(TouchInput.isInSlideAreaAny(190, 90, 20, 20));
        // orientation 1 extends the area to the left of its start
        assertTrue(TouchInput.isInSlideArea(0, 210, 90, 20, 20, 0, 1));
        // With orientation 0 the area runs rightwards from 210, so x 200 misses it.
        assertFalse(TouchInput.isInSlideArea(0, 210, 90, 20, 20, 0, 0));
        // anchor 4 is the right edge: 1000 px = 500 base px from the left, -300 from the right
        assertEquals(-300, TouchInput.getRelativeX(1, 4));
    }

    @Test
    public void cancelReleasesEveryPointer() {
        EngineTestHost host = new EngineTestHost().start(800, 480);
        host.frames(3);
        host.surface.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 200, 100));
        host.surface.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 200, 100, 500, 300));
        // The cancel carries both pointers and leaves neither of them pressed or touching.
        host.surface.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 200, 100, 500, 300));
        TouchInput.update();

        assertFalse(TouchInput.isPressed(0));
        assertFalse(TouchInput.isPressed(1));
        assertFalse(TouchInput.isTouching());
        assertFalse(TouchInput.isMultiTouch());
    }
}
