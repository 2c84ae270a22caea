/*
 * Tracks touch pointers with ids 0 to 2 in static arrays and answers hit tests in layout
 * coordinates. onTouchEvent stores raw screen positions and press timing as events arrive; update,
 * run once per frame, copies them into pointX and pointY, keeps an eight-frame position history
 * and recounts active pointers. The hit tests read these per-frame positions, converting layout
 * units to screen pixels with the ViewportLayout scale and a zone's offset. -65535 marks a missing
 * position, and initialize must run before any other method because it allocates the arrays.
 */
package jp.eltebex.estive.android.input;

import android.view.MotionEvent;

import jp.eltebex.estive.android.gl.ViewportLayout;

/**
 * Keeps track of the three available touch pointers and translates them into
 * viewport-relative coordinates for the rest of the engine.
 */
public class TouchInput {


    /**
     * Per-frame screen position of each pointer, set by update; -65535 when inactive.
     */
    private static int[] pointX;

    private static int[] pointY;

    /**
     * Latest screen position from events; -65535 after the pointer lifts.
     */
    private static int[] rawX;

    private static int[] rawY;

    /**
     * Eight previous per-frame positions per pointer, newest at index 0.
     */
    private static int[][] historyX;

    private static int[][] historyY;

    private static boolean[] pressed;

    /**
     * Wall-clock time of the pointer's down, set only when it was not already pressed; 0 after
     * release.
     */
    private static long[] downAt;

    private static long[] lastDownAt;

    /**
     * Milliseconds a pointer has been down, refreshed on move events and by update.
     */
    private static long[] heldTime;

    /**
     * True from a pointer's down until its up or a cancel; drives update and the getters.
     */
    private static boolean[] active;

    private static boolean multiTouch;

    private static int touchCount;

    /**
     * True from the first down of a gesture until no pointer remains.
     */
    private static boolean touching;

    private static long downTime;

    private static long touchStartAt;

    /**
     * Length of the current gesture in milliseconds.
     */
    private static long elapsedSinceDown;

    private static InputHelper helper;

    /**
     * Maps the screen position back to a zone's layout units as (x - zone offset) / scale,
     * truncated. Example: scale 2, offset 40 and x 240 give 100. Inactive pointers give -65535.
     */
    public static int getRelativeX(int pointerId, int zoneIndex) {
        if (!active[pointerId]) {
            return -65535;
        }
        return (int) (1 / ViewportLayout.getScale() * (pointX[pointerId] - ViewportLayout.getPositionX(zoneIndex)));
    }

    /**
     * resetTouches and every other method index into the arrays allocated here.
     */
    public static void initialize() {
        pointX = new int[3];
        pointY = new int[3];
        rawX = new int[3];
        rawY = new int[3];
        pressed = new boolean[3];
        downAt = new long[3];
        lastDownAt = new long[3];
        heldTime = new long[3];
        active = new boolean[3];
        for (int i = 0; i < 3; i++) {
            pressed[i] = false;
            downAt[i] = 0L;
            lastDownAt[i] = 0L;
            heldTime[i] = 0L;
            active[i] = false;
        }
        historyX = new int[3][8];
        historyY = new int[3][8];
        multiTouch = false;
        touchCount = 0;
        touching = false;
        elapsedSinceDown = 0L;
        resetTouches();
        helper = new InputHelper();
    }

    public static void onTouchEvent(MotionEvent motionEvent) {
        // The low byte is the action (0 down, 1 up, 2 move, 3 cancel, 5 and 6 extra pointer down
        // and up) and bits 8 to 15 hold the pointer index; 0x0105 is action 5 for pointer index 1.
        int action = motionEvent.getAction() & 255;
        int pointerIndex = (motionEvent.getAction() & 65280) >> 8;
        int pointerId = motionEvent.getPointerId(pointerIndex);
        switch (action) {
            case 0:
            case 5:
                // The first down of a gesture starts the gesture clocks.
                if (touchCount == 0 && !touching) {
                    touching = true;
                    downTime = motionEvent.getDownTime();
                    touchStartAt = System.currentTimeMillis();
                    elapsedSinceDown = 0L;
                }
                // Pointer ids of 3 and above are ignored.
                if (pointerId < 3) {
                    // A repeated down for a pointer already pressed keeps its original timestamps.
                    if (!pressed[pointerId]) {
                        pressed[pointerId] = true;
                        downAt[pointerId] = System.currentTimeMillis();
                        lastDownAt[pointerId] = System.currentTimeMillis();
                        heldTime[pointerId] = 0L;
                    }
                    rawX[pointerId] = (int) motionEvent.getX(pointerIndex);
                    rawY[pointerId] = (int) motionEvent.getY(pointerIndex);
                    active[pointerId] = true;
                    break;
                }
                break;
            case 1:
            case 3:
            case 6:
                // Cancel clears every pointer, not only the one reported.
                if (action == 3) {
                    for (int i = 0; i < 3; i++) {
                        rawX[i] = -65535;
                        rawY[i] = -65535;
                        active[i] = false;
                        pressed[i] = false;
                        downAt[i] = 0L;
                        heldTime[i] = 0L;
                    }
                }
                if (pointerId < 3) {
                    rawX[pointerId] = -65535;
                    rawY[pointerId] = -65535;
                    active[pointerId] = false;
                    pressed[pointerId] = false;
                    downAt[pointerId] = 0L;
                    heldTime[pointerId] = 0L;
                }
                // When the last pointer lifts, the gesture ends and the method returns.
                if (!hasAnyTouch()) {
                    touching = false;
                    downTime = 0L;
                    elapsedSinceDown = 0L;
                    return;
                }
                break;
            case 2:
                // Gesture length comes from event timestamps, while heldTime below uses wall-clock
                // time since each pointer's down.
                elapsedSinceDown = motionEvent.getEventTime() - downTime;
                int pointerCount = motionEvent.getPointerCount();
                for (int i = 0; i < pointerCount; i++) {
                    int pointerId2 = motionEvent.getPointerId(i);
                    if (pointerId2 < 3) {
                        rawX[pointerId2] = (int) motionEvent.getX(i);
                        rawY[pointerId2] = (int) motionEvent.getY(i);
                        active[pointerId2] = true;
                        heldTime[pointerId2] = System.currentTimeMillis() - downAt[pointerId2];
                    }
                }
                break;
        }
    }

    /**
     * No range check: pointerId must be 0 to 2.
     */
    public static boolean isPressed(int pointerId) {
        return pressed[pointerId];
    }

    /**
     * Tests pointers 0 to 2 in zone 0; an inactive pointer sits at -65535 and misses any circle
     * that does not reach that far.
     */
    public static boolean isInCircleAny(int centerX, int centerY, int radius) {
        boolean hit = false;
        for (int i = 0; i < 3; i++) {
            if (isInCircle(i, centerX, centerY, radius, 0)) {
                hit = true;
                break;
            }
        }
        return hit;
    }

    public static boolean isInSlideAreaAny(int left, int top, int width, int height) {
        boolean hit = false;
        for (int i = 0; i < 3; i++) {
            if (isInSlideArea(i, left, top, width, height, 0, 0)) {
                hit = true;
                break;
            }
        }
        return hit;
    }

    public static boolean isInArea(int pointerId, int startX, int startY, int width, int height) {
        return isInSlideArea(pointerId, startX, startY, width, height, 0, 0);
    }

    /**
     * Inclusive bounds, with (x1, y1) and (x2, y2) as top-left and bottom-right corners in layout
     * units. Example: scale 2 and zone x offset 10 with x1 5 and x2 20 accept screen x from 20 to
     * 50.
     */
    public static boolean isInRect(int pointerId, int x1, int y1, int x2, int y2, int zoneIndex) {
        float scale = ViewportLayout.getScale();
        int offsetX = ViewportLayout.getPositionX(zoneIndex);
        int offsetY = ViewportLayout.getPositionY(zoneIndex);
        return pointX[pointerId] >= ((int) (x1 * scale)) + offsetX && pointX[pointerId] <= offsetX + ((int) (x2 * scale)) && pointY[pointerId] >= ((int) (y1 * scale)) + offsetY && pointY[pointerId] <= ((int) (y2 * scale)) + offsetY;
    }

    /**
     * Builds a box from the start corner whose direction depends on orientationIndex: 0 and
     * unknown values extend right and down, 1 left and down, 2 left and up, 3 right and up. Bounds
     * are inclusive and compared in whichever order the corners end up.
     */
    public static boolean isInSlideArea(int pointerId, int startX, int startY, int widthOffset, int heightOffset, int zoneIndex, int orientationIndex) {
        float scale = ViewportLayout.getScale();
        int offsetX = ViewportLayout.getPositionX(zoneIndex);
        int offsetY = ViewportLayout.getPositionY(zoneIndex);
        int left = offsetX + ((int) (startX * scale));
        int top = offsetY + ((int) (startY * scale));
        int right = left + flipForDirection(orientationIndex, (int) (widthOffset * scale));
        int bottom = top - flipForDirectionAlt(orientationIndex, (int) (scale * heightOffset));
        return (left > right ? pointX[pointerId] <= left && pointX[pointerId] >= right : pointX[pointerId] <= right && pointX[pointerId] >= left)
                && (top > bottom ? pointY[pointerId] <= top && pointY[pointerId] >= bottom : pointY[pointerId] <= bottom && pointY[pointerId] >= top);
    }

    public static int getX(int pointerId) {
        return getRelativeX(pointerId, 0);
    }

    public static int getRelativeY(int pointerId, int zoneIndex) {
        if (!active[pointerId]) {
            return -65535;
        }
        return (int) (1 / ViewportLayout.getScale() * (pointY[pointerId] - ViewportLayout.getPositionY(zoneIndex)));
    }

    /**
     * Clears event positions and pressed flags and ends the gesture, leaving active untouched.
     */
    public static void resetTouches() {
        for (int i = 0; i < 3; i++) {
            rawX[i] = -65535;
            rawY[i] = -65535;
            pressed[i] = false;
        }
        touching = false;
    }

    public static boolean isInRectAny(int x1, int y1, int x2, int y2) {
        boolean hit = false;
        for (int i = 0; i < 3; i++) {
            if (isInRect(i, x1, y1, x2, y2, 0)) {
                hit = true;
                break;
            }
        }
        return hit;
    }

    /**
     * Compares the truncated distance with the truncated scaled radius, strictly: radius 10 at
     * scale 1.5 gives 15, so a distance of 14.9 counts (14) and 15.0 does not.
     */
    public static boolean isInCircle(int pointerId, int centerX, int centerY, int radius, int zoneIndex) {
        float scale = ViewportLayout.getScale();
        int offsetX = ViewportLayout.getPositionX(zoneIndex);
        int offsetY = ViewportLayout.getPositionY(zoneIndex);
        return ((int) Math.sqrt(Math.pow(((int) (centerX * scale)) + offsetX - pointX[pointerId], 2.0d) + Math.pow(((int) (centerY * scale)) + offsetY - pointY[pointerId], 2.0d))) < ((int) (radius * scale));
    }

    public static int getY(int pointerId) {
        return getRelativeY(pointerId, 0);
    }

    /**
     * Negates the width for orientations 1 and 2, turning the box leftward.
     */
    private static int flipForDirection(int orientation, int distance) {
        switch (orientation) {
            case 1:
            case 2:
                return -distance;
            default:
                return distance;
        }
    }

    /**
     * Only here do event positions reach pointX and pointY, the history and the pointer count, so
     * the hit tests see a change one frame after it arrives.
     */
    public static void update() {
        int count = 0;
        for (int i = 0; i < 3; i++) {
            if (active[i]) {
                // a negative coordinate sum means no fresh position; reuse the last one
                if (rawX[i] + rawY[i] >= 0) {
                    pointX[i] = rawX[i];
                    pointY[i] = rawY[i];
                } else {
                    pointX[i] = historyX[i][0];
                    pointY[i] = historyY[i][0];
                }
                // Measured from the latest down; a down sets downAt and lastDownAt to the same
                // time.
                heldTime[i] = System.currentTimeMillis() - lastDownAt[i];
                count = 1;
            } else {
                pointX[i] = -65535;
                pointY[i] = -65535;
            }
            for (int j = 7; j > 0; j--) {
                historyX[i][j] = historyX[i][j - 1];
                historyY[i][j] = historyY[i][j - 1];
            }
            historyX[i][0] = pointX[i];
            historyY[i][0] = pointY[i];
        }
        // Gesture length advances only while some pointer is active.
        if (count != 0) {
            elapsedSinceDown = System.currentTimeMillis() - touchStartAt;
        }
        multiTouch = false;
        // This local shadows the field, so the field is reached through the class name below.
        int active = 0;
        for (int k = 0; k < 3; k++) {
            if (TouchInput.active[k]) {
                active++;
                if (active >= 2) {
                    multiTouch = true;
                }
            }
        }
        touchCount = active;
    }

    public static boolean isInCircleAnyAt(int centerX, int centerY, int radius, int zoneIndex) {
        boolean hit = false;
        for (int i = 0; i < 3; i++) {
            if (isInCircle(i, centerX, centerY, radius, zoneIndex)) {
                hit = true;
                break;
            }
        }
        return hit;
    }

    /**
     * Clears per-frame positions and counts but leaves active and raw positions, so the next
     * update fills positions again for pointers still down.
     */
    public static void clearState() {
        for (int i = 0; i < 3; i++) {
            pointX[i] = -65535;
            pointY[i] = -65535;
            pressed[i] = false;
        }
        multiTouch = false;
        touchCount = 0;
    }

    /**
     * Sign for the height: 0, 1 and unknown values return it negative, which extends the box
     * downward since the bottom is top minus this; 2 and 3 extend it upward.
     */
    private static int flipForDirectionAlt(int orientation, int distance) {
        switch (orientation) {
            case 0:
            case 1:
                return -distance;
            case 2:
            case 3:
                return distance;
            default:
                return -distance;
        }
    }

    public static boolean isTouching() {
        return touching;
    }

    public static boolean isMultiTouch() {
        return multiTouch;
    }

    /**
     * Reads the event-driven active flags, so it can differ from the counts made at the last
     * update.
     */
    public static boolean hasAnyTouch() {
        boolean any = false;
        for (int i = 0; i < 3; i++) {
            if (active[i]) {
                any = true;
                break;
            }
        }
        return any;
    }
}
