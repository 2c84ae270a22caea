/*
 * Runs a frame-and-movement state machine of the same shape as the first script, with its own set
 * of ImageIds. update loads the shared static fields, chooses currentFrame and sets pendingX,
 * pendingVelX, deltaY, airborne, effectId, queuedState1 and state, then saves them back. render
 * reloads the position, recomputes the 1000 to 1999 frames and calls applyPendingMove. The idle
 * case 0 starts a 150, 300, 500, 2000 or 2100 sequence based on sensorLeft, and sequences return
 * to idle by setting state to 0.
 */
package jp.eltebex.bluestcresttrialbase.enemy;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Sprite;

/**
 * Keeps no state of its own. All unqualified names are static members reached through
 * PlayerStateUpdater and shared by every sprite passed to these methods.
 */
public class StageScriptThree extends PlayerStateUpdater
{
    public static void start(Sprite sprite)
    {
        applyFormChange(sprite);
    }

    /**
     * Apart from saveToEntity, nothing runs after the carried block, so this script has no
     * game-over shake and no comboCount refill, unlike the first one.
     */
    public static void update(Sprite sprite)
    {
        loadFromEntity(sprite);
        // When carried is true the switch is skipped entirely, and state and currentFrame are
        // saved back as they were loaded.
        if (!carried) {
            // states 1000-1999 share the common animation table
            if (state >= 1000 && state <= 1999) {
                // Same eight-argument order as in render; keep the two lists identical when
                // editing.
                applyStateAnimation(
                        ImageIds.qb,
                        ImageIds.pX,
                        ImageIds.pV,
                        ImageIds.pW,
                        ImageIds.pY,
                        ImageIds.qi,
                        ImageIds.pT,
                        ImageIds.pU);
            } else {
                switch (state) {
                    case 0:
                        // A locked sprite's frame depends only on the sign of baseY: negative
                        // gives qa, otherwise pZ. Sensor values 1 to 3 are then ignored.
                        if (inputLocked) {
                            if (baseY < 0) {
                                currentFrame = ImageIds.qa;
                            } else {
                                currentFrame = ImageIds.pZ;
                            }
                        } else if (gameOverFlag) {
                            currentFrame = ImageIds.qi;
                            state = 5;
                        } else {
                            currentFrame = ImageIds.qh;
                        }

                        // flipState swaps the meaning of 1 and 3: without it, 1 starts 150 and 3
                        // starts 500; with it, the reverse.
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
                            // Entering 300 needs only free input; sensorTop is not read in this
                            // script.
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
                            // Neither 61 nor 62 checks inputLocked, so they switch state even
                            // while input is locked.
                            case 61:
                                state = 2000;
                                break;
                            case 62:
                                state = 2100;
                                break;
                            default:
                                break;
                        }
                        break;
                    // 6 holds frame qi and 7 returns to idle. 5, which case 0 sets, has no case
                    // and reaches default.
                    case 6:
                        currentFrame = ImageIds.qi;
                        break;
                    case 7:
                        currentFrame = ImageIds.qi;
                        state = 0;
                        break;
                    case 151:
                        currentFrame = ImageIds.qb;
                        break;
                    // Raises flipRequested and returns straight to idle.
                    case 152:
                        currentFrame = ImageIds.qb;
                        flipRequested = true;
                        state = 0;
                        break;
                    // Only 301 sets effectId, here to 2.
                    case 301:
                        effectId = 2;
                        currentFrame = ImageIds.qb;
                        break;
                    case 302:
                        currentFrame = ImageIds.qb;
                        break;
                    // Over 303 to 305, pendingX rises through 600, 1200 and 1600 while deltaY
                    // shrinks in size through -1800, -1000 and -600. 305 also ends the sequence.
                    case 303:
                        currentFrame = ImageIds.qa;
                        pendingX = 600;
                        deltaY = -1800;
                        break;
                    case 304:
                        currentFrame = ImageIds.qa;
                        pendingX = 1200;
                        deltaY = -1000;
                        break;
                    case 305:
                        currentFrame = ImageIds.qa;
                        pendingX = 1600;
                        deltaY = -600;
                        state = 0;
                        break;
                    // Begins the 500 run with pendingX 500 and airborne set; the following steps
                    // use a larger pendingX.
                    case 501:
                        pendingX = 500;
                        airborne = true;
                        currentFrame = ImageIds.qb;
                        break;
                    // Steps 502 to 515 share one body. An inner switch picks the frame for each
                    // step, then every step sets pendingX to 1200 and airborne, and falls back to
                    // 0 once the sensor stops pointing the way that started 500 (1 with flipState,
                    // 3 without).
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
                        // Re-reads state, which still holds the outer value because the inner
                        // switch assigns nothing to it. Its default cannot be reached from the
                        // labels 502 to 515.
                        switch (state) {
                            case 502:
                                currentFrame = ImageIds.qb;
                                break;
                            case 503:
                                currentFrame = ImageIds.qb;
                                break;
                            case 504:
                                currentFrame = ImageIds.qc;
                                break;
                            case 505:
                                currentFrame = ImageIds.qc;
                                break;
                            case 506:
                                currentFrame = ImageIds.qf;
                                break;
                            case 507:
                                currentFrame = ImageIds.qf;
                                break;
                            case 508:
                                currentFrame = ImageIds.qg;
                                break;
                            case 509:
                                currentFrame = ImageIds.qg;
                                break;
                            case 510:
                                currentFrame = ImageIds.qg;
                                break;
                            case 511:
                                currentFrame = ImageIds.qc;
                                break;
                            case 512:
                                currentFrame = ImageIds.qc;
                                break;
                            case 513:
                                currentFrame = ImageIds.qd;
                                break;
                            case 514:
                                currentFrame = ImageIds.qd;
                                break;
                            case 515:
                                currentFrame = ImageIds.qe;
                                break;
                            default:
                                break;
                        }
                        // Assigned after the frame, so all fourteen steps get the same 1200
                        // whatever frame they show.
                        pendingX = 1200;
                        airborne = true;
                        if (flipState) {
                            if (sensorLeft != 1) {
                                state = 0;
                            }
                        } else if (sensorLeft != 3) {
                            state = 0;
                        }
                        break;
                    // Sets state to 503 first; the release test can then replace that with 0.
                    // Example: flipState true with sensorLeft 1 leaves 503, while sensorLeft 2
                    // gives 0.
                    case 516:
                        currentFrame = ImageIds.qe;
                        pendingX = 1200;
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
                    // 2001 to 2027 follow the 2000 entry started by sensorLeft 61. 2014 sets
                    // pendingX to -2400 and pendingVelX to -1600. 2015 to 2021 set queuedState1 to
                    // 18, and effectId becomes 6 only at 2015.
                    case 2001:
                        currentFrame = ImageIds.qb;
                        break;
                    case 2002:
                        currentFrame = ImageIds.pP;
                        break;
                    case 2003:
                        currentFrame = ImageIds.pP;
                        break;
                    case 2004:
                        currentFrame = ImageIds.pP;
                        break;
                    case 2005:
                        currentFrame = ImageIds.pP;
                        break;
                    case 2006:
                        currentFrame = ImageIds.pP;
                        break;
                    case 2007:
                        currentFrame = ImageIds.pP;
                        break;
                    case 2008:
                        currentFrame = ImageIds.pP;
                        break;
                    case 2009:
                        currentFrame = ImageIds.pP;
                        break;
                    case 2010:
                        currentFrame = ImageIds.pP;
                        break;
                    case 2011:
                        currentFrame = ImageIds.pP;
                        break;
                    case 2012:
                        currentFrame = ImageIds.pP;
                        break;
                    case 2013:
                        currentFrame = ImageIds.pP;
                        break;
                    case 2014:
                        currentFrame = ImageIds.pQ;
                        pendingX = -2400;
                        pendingVelX = -1600;
                        break;
                    case 2015:
                        currentFrame = ImageIds.pR;
                        queuedState1 = 18;
                        effectId = 6;
                        break;
                    case 2016:
                        currentFrame = ImageIds.pR;
                        queuedState1 = 18;
                        break;
                    case 2017:
                        currentFrame = ImageIds.pR;
                        queuedState1 = 18;
                        break;
                    case 2018:
                        currentFrame = ImageIds.pR;
                        queuedState1 = 18;
                        break;
                    case 2019:
                        currentFrame = ImageIds.pR;
                        queuedState1 = 18;
                        break;
                    case 2020:
                        currentFrame = ImageIds.pR;
                        queuedState1 = 18;
                        break;
                    case 2021:
                        // While inputLocked is true, 2021 keeps frame pR and queuedState1 18 and
                        // sends state back to 2015. Only with free input does it show qi instead.
                        if (inputLocked) {
                            currentFrame = ImageIds.pR;
                            queuedState1 = 18;
                            state = 2015;
                        } else {
                            currentFrame = ImageIds.qi;
                        }
                        break;
                    case 2022:
                        currentFrame = ImageIds.qi;
                        break;
                    case 2023:
                        currentFrame = ImageIds.qi;
                        break;
                    case 2024:
                        currentFrame = ImageIds.qi;
                        break;
                    case 2025:
                        currentFrame = ImageIds.qi;
                        break;
                    case 2026:
                        currentFrame = ImageIds.qi;
                        break;
                    // Shows qi and ends the 2000 range at idle.
                    case 2027:
                        currentFrame = ImageIds.qi;
                        state = 0;
                        break;
                    // 2101 to 2125 follow the 2100 entry started by sensorLeft 62, in the same
                    // pattern with frame pS and queuedState1 19. 2109 sets pendingX to -1200 and
                    // pendingVelX to -2800, and effectId becomes 6 only at 2110.
                    case 2101:
                        currentFrame = ImageIds.qb;
                        break;
                    case 2102:
                        currentFrame = ImageIds.pP;
                        break;
                    case 2103:
                        currentFrame = ImageIds.pP;
                        break;
                    case 2104:
                        currentFrame = ImageIds.pP;
                        break;
                    case 2105:
                        currentFrame = ImageIds.pP;
                        break;
                    case 2106:
                        currentFrame = ImageIds.pP;
                        break;
                    case 2107:
                        currentFrame = ImageIds.pP;
                        break;
                    case 2108:
                        currentFrame = ImageIds.pP;
                        break;
                    case 2109:
                        currentFrame = ImageIds.pQ;
                        pendingX = -1200;
                        pendingVelX = -2800;
                        break;
                    case 2110:
                        currentFrame = ImageIds.pS;
                        queuedState1 = 19;
                        effectId = 6;
                        break;
                    case 2111:
                        currentFrame = ImageIds.pS;
                        queuedState1 = 19;
                        break;
                    case 2112:
                        currentFrame = ImageIds.pS;
                        queuedState1 = 19;
                        break;
                    case 2113:
                        currentFrame = ImageIds.pS;
                        queuedState1 = 19;
                        break;
                    case 2114:
                        currentFrame = ImageIds.pS;
                        queuedState1 = 19;
                        break;
                    case 2115:
                        currentFrame = ImageIds.pS;
                        queuedState1 = 19;
                        break;
                    case 2116:
                        currentFrame = ImageIds.pS;
                        queuedState1 = 19;
                        break;
                    case 2117:
                        currentFrame = ImageIds.pS;
                        queuedState1 = 19;
                        break;
                    case 2118:
                        // When input is locked, this goes back only one step, to 2117, rather than
                        // to the start of the pS block as 2021 does.
                        if (inputLocked) {
                            currentFrame = ImageIds.pS;
                            queuedState1 = 19;
                            state = 2117;
                        } else {
                            currentFrame = ImageIds.qi;
                        }
                        break;
                    case 2119:
                        currentFrame = ImageIds.qi;
                        break;
                    case 2120:
                        currentFrame = ImageIds.qi;
                        break;
                    case 2121:
                        currentFrame = ImageIds.qi;
                        break;
                    case 2122:
                        currentFrame = ImageIds.qi;
                        break;
                    case 2123:
                        currentFrame = ImageIds.qi;
                        break;
                    case 2124:
                        currentFrame = ImageIds.qi;
                        break;
                    case 2125:
                        currentFrame = ImageIds.qi;
                        state = 0;
                        break;
                    default:
                        break;
                }
            }

        }
        // Runs whether or not the switch ran, so a carried sprite is saved back with its loaded
        // values.
        saveToEntity(sprite);
    }

    /**
     * Reads state as the shared fields hold it after loadPosition, without loadFromEntity. Only
     * the 1000 to 1999 frames are recomputed before applyPendingMove, and nothing is saved.
     */
    public static void render(Sprite sprite)
    {
        loadPosition(sprite);
        if (state >= 1000 && state <= 1999) {
            applyStateAnimation(
                    ImageIds.qb,
                    ImageIds.pX,
                    ImageIds.pV,
                    ImageIds.pW,
                    ImageIds.pY,
                    ImageIds.qi,
                    ImageIds.pT,
                    ImageIds.pU);
        }
        // Runs for every state, after any frame change above.
        applyPendingMove(sprite);
    }
}
