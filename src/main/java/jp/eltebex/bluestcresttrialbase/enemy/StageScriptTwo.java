/*
 * Runs the same kind of frame-and-movement state machine for another sprite, with its own ImageIds
 * and a single special sequence. update loads the shared static fields, chooses currentFrame and
 * the next state from state, sensorLeft, flipState, inputLocked and gameOverFlag, then writes them
 * back with saveToEntity. render reloads the position, recomputes the frames for states 1000 to
 * 1999 and calls applyPendingMove.
 */
package jp.eltebex.bluestcresttrialbase.enemy;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Sprite;

/**
 * No fields of its own; the unqualified static members come through PlayerStateUpdater and are
 * shared by every sprite passed to these methods.
 */
public class StageScriptTwo extends PlayerStateUpdater
{
    public static void start(Sprite sprite)
    {
        applyFormChange(sprite);
    }

    /**
     * Only one special sequence exists here: sensorLeft 62 has no case in idle, so 2100 is never
     * entered from idle by this script. Nothing but saveToEntity follows the carried block.
     */
    public static void update(Sprite sprite)
    {
        loadFromEntity(sprite);
        // While carried is true no case runs, and the loaded values are saved back unchanged.
        if (!carried) {
            // states 1000-1999 share the common animation table
            if (state >= 1000 && state <= 1999) {
                applyStateAnimation(
                        ImageIds.qr,
                        ImageIds.qn,
                        ImageIds.ql,
                        ImageIds.qm,
                        ImageIds.qo,
                        ImageIds.qz,
                        ImageIds.qj,
                        ImageIds.qk);
            } else {
                switch (state) {
                    case 0:
                        // With input locked, the sign of baseY alone picks the frame (negative
                        // gives qq, otherwise qp), and sensor values 1 to 3 are ignored.
                        if (inputLocked) {
                            if (baseY < 0) {
                                currentFrame = ImageIds.qq;
                            } else {
                                currentFrame = ImageIds.qp;
                            }
                        } else if (gameOverFlag) {
                            currentFrame = ImageIds.qz;
                            state = 5;
                        } else {
                            currentFrame = ImageIds.qy;
                        }

                        // 1 and 3 swap roles under flipState, as in the other scripts; 61 is the
                        // only value that starts a special sequence.
                        switch (sensorLeft) {
                            case 1:
                                if (!inputLocked) {
                                    if (flipState) {
                                        state = 500;
                                    } else {
                                        state = 150;
                                    }
                                }
                                break;
                            case 2:
                                if (!inputLocked) {
                                    state = 300;
                                }
                                break;
                            case 3:
                                if (!inputLocked) {
                                    if (flipState) {
                                        state = 150;
                                    } else {
                                        state = 500;
                                    }
                                }
                                break;
                            case 61:
                                state = 2000;
                                break;
                            default:
                                break;
                        }
                        break;
                    // 6 and 7 hold frame qz and 8 returns to idle, one more held step than in the
                    // third script.
                    case 6:
                        currentFrame = ImageIds.qz;
                        break;
                    case 7:
                        currentFrame = ImageIds.qz;
                        break;
                    case 8:
                        currentFrame = ImageIds.qz;
                        state = 0;
                        break;
                    case 151:
                        currentFrame = ImageIds.qr;
                        break;
                    // Raises flipRequested and returns directly to idle.
                    case 152:
                        currentFrame = ImageIds.qr;
                        flipRequested = true;
                        state = 0;
                        break;
                    // Only 301 sets effectId, here to 1.
                    case 301:
                        effectId = 1;
                        currentFrame = ImageIds.qr;
                        break;
                    case 302:
                        currentFrame = ImageIds.qr;
                        break;
                    // pendingX rises through 600, 1200 and 1600 while deltaY goes -1800, -1200 and
                    // -600 across 303 to 305; 305 ends at idle.
                    case 303:
                        currentFrame = ImageIds.qq;
                        pendingX = 600;
                        deltaY = -1800;
                        break;
                    case 304:
                        currentFrame = ImageIds.qq;
                        pendingX = 1200;
                        deltaY = -1200;
                        break;
                    case 305:
                        pendingX = 1600;
                        deltaY = -600;
                        currentFrame = ImageIds.qq;
                        state = 0;
                        break;
                    case 501:
                        pendingX = 500;
                        airborne = true;
                        currentFrame = ImageIds.qr;
                        break;
                    // 502 to 515 share one body: the inner switch picks the frame, then each step
                    // sets pendingX to 1000 and airborne, and returns to 0 once the sensor stops
                    // pointing the way that started 500.
                    case 502:
                    case 503:
                    case 504:
                    case 505:
                    case 506:
                    case 507:
                    case 508:
                    case 509:
                    case 510:
                    case 511:
                    case 512:
                    case 513:
                    case 514:
                    case 515:
                        // state still holds the outer value here, since nothing in this switch
                        // assigns it, so its default is unreachable.
                        switch (state) {
                            case 502:
                                currentFrame = ImageIds.qr;
                                break;
                            case 503:
                                currentFrame = ImageIds.qr;
                                break;
                            case 504:
                                currentFrame = ImageIds.qs;
                                break;
                            case 505:
                                currentFrame = ImageIds.qs;
                                break;
                            case 506:
                                currentFrame = ImageIds.qv;
                                break;
                            case 507:
                                currentFrame = ImageIds.qv;
                                break;
                            case 508:
                                currentFrame = ImageIds.qw;
                                break;
                            case 509:
                                currentFrame = ImageIds.qw;
                                break;
                            case 510:
                                currentFrame = ImageIds.qw;
                                break;
                            case 511:
                                currentFrame = ImageIds.qs;
                                break;
                            case 512:
                                currentFrame = ImageIds.qs;
                                break;
                            case 513:
                                currentFrame = ImageIds.qt;
                                break;
                            case 514:
                                currentFrame = ImageIds.qt;
                                break;
                            case 515:
                                currentFrame = ImageIds.qu;
                                break;
                            default:
                                break;
                        }
                        pendingX = 1000;
                        airborne = true;
                        if (flipState) {
                            if (sensorLeft != 1) {
                                state = 0;
                            }
                        } else if (sensorLeft != 3) {
                            state = 0;
                        }
                        break;
                    // Assigns 503 first, which stands only while the sensor stays held. Example:
                    // flipState false with sensorLeft 3 keeps 503, while sensorLeft 0 gives 0.
                    case 516:
                        currentFrame = ImageIds.qu;
                        pendingX = 1000;
                        airborne = true;
                        state = 503;
                        if (flipState) {
                            if (sensorLeft != 1) {
                                state = 0;
                            }
                        } else if (sensorLeft != 3) {
                            state = 0;
                        }
                        break;
                    // 2001 to 2019 follow the 2000 entry started by sensorLeft 61. 2001 sets
                    // pendingX to 1000, and 2006 sets queuedState1 to 90 and pendingX to -2000.
                    // 2019 returns to idle without assigning currentFrame.
                    case 2001:
                        currentFrame = ImageIds.qv;
                        pendingX = 1000;
                        break;
                    case 2002:
                        currentFrame = ImageIds.qu;
                        break;
                    case 2003:
                        currentFrame = ImageIds.qu;
                        break;
                    case 2004:
                        currentFrame = ImageIds.qr;
                        break;
                    case 2005:
                        currentFrame = ImageIds.qr;
                        break;
                    case 2006:
                        queuedState1 = 90;
                        currentFrame = ImageIds.qx;
                        pendingX = -2000;
                        break;
                    case 2007:
                        currentFrame = ImageIds.qx;
                        break;
                    case 2008:
                        currentFrame = ImageIds.qx;
                        break;
                    case 2009:
                        currentFrame = ImageIds.qx;
                        break;
                    case 2010:
                        currentFrame = ImageIds.qx;
                        break;
                    case 2011:
                        currentFrame = ImageIds.qx;
                        break;
                    case 2012:
                        currentFrame = ImageIds.qx;
                        break;
                    case 2013:
                        currentFrame = ImageIds.qx;
                        break;
                    case 2014:
                        currentFrame = ImageIds.qx;
                        break;
                    case 2015:
                        currentFrame = ImageIds.qx;
                        break;
                    case 2016:
                        currentFrame = ImageIds.qx;
                        break;
                    case 2017:
                        currentFrame = ImageIds.qx;
                        break;
                    case 2018:
                        currentFrame = ImageIds.qx;
                        break;
                    case 2019:
                        state = 0;
                        break;
                    default:
                        break;
                }
            }

        }

        // Runs after the carried block whatever branch was taken.
        saveToEntity(sprite);
    }

    /**
     * Reads state after loadPosition without calling loadFromEntity, recomputes only the 1000 to
     * 1999 frames, and saves nothing.
     */
    public static void render(Sprite sprite)
    {
        loadPosition(sprite);

        if (state >= 1000 && state <= 1999) {
            applyStateAnimation(
                    ImageIds.qr,
                    ImageIds.qn,
                    ImageIds.ql,
                    ImageIds.qm,
                    ImageIds.qo,
                    ImageIds.qz,
                    ImageIds.qj,
                    ImageIds.qk);
        }

        // Applied for every state, after the frame is settled.
        applyPendingMove(sprite);
    }
}
