/*
 * Drives one sprite's frame choice and movement fields as a numbered state machine, advanced one
 * step per call to update. start passes the sprite to applyFormChange. update loads the inherited
 * static fields with loadFromEntity, then picks currentFrame and sets pendingX, pendingVelX,
 * airborne, queuedState1 or a new state from state, the sensor fields and the flags, then writes
 * everything back with saveToEntity. render calls loadPosition, re-applies the shared animation
 * table for states 1000 to 1999, and calls applyPendingMove. Because the fields are static and
 * shared, each method starts with its load call before reading any of them.
 */
package jp.eltebex.bluestcresttrialbase.enemy;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;
import jp.eltebex.bluestcresttrialbase.shot2.Sprite;

/**
 * Declares no fields of its own. Every unqualified name used here (state, currentFrame, sensorLeft
 * and the rest) is a static member reached through PlayerStateUpdater. All three methods are
 * static, so one set of those fields serves every sprite passed in, and values from one sprite
 * stay in place until the next load call.
 */
public class StageScriptOne extends PlayerStateUpdater
{
    /**
     * Only forwards the sprite to applyFormChange and assigns none of the fields that update and
     * render read.
     */
    public static void start(Sprite sprite)
    {
        applyFormChange(sprite);
    }

    /**
     * Performs one step in three stages: load, choose the frame and next state, save. States 1000
     * to 1999 use the shared table; every other value goes through the switch. A value with no
     * case reaches default and assigns nothing. That includes 5, 150, 300, 500, 2000 and 2100,
     * which case 0 itself assigns, so on the next call the frame loaded with the sprite stays as
     * it is.
     */
    public static void update(Sprite sprite)
    {
        // Must be the first call, because the fields are static and shared; reading them before it
        // would see whatever the previous call left behind.
        loadFromEntity(sprite);
        // When carried is true the whole state switch is skipped, so state and currentFrame keep
        // their loaded values. The game-over shake and the comboCount refill after this block
        // still run.
        if (!carried) {
            // states 1000-1999 share the common animation table
            if (state >= 1000 && state <= 1999) {
                // These eight ImageIds, in this order, match the list render passes for the same
                // range; edit both lists together or update and render will disagree.
                applyStateAnimation(
                        ImageIds.mz,
                        ImageIds.mt,
                        ImageIds.mr,
                        ImageIds.ms,
                        ImageIds.mu,
                        ImageIds.mM,
                        ImageIds.mp,
                        ImageIds.mq);
            } else {
                // Nothing in this switch adds one to state. Every assignment is a constant: an
                // entry value that starts a sequence, a jump back to an earlier step, or 0 to
                // return to the idle case.
                switch (state) {
                    // Idle case: first picks the frame from the flags, then reads sensorLeft to
                    // possibly start a sequence, so a new state set here takes effect only on the
                    // next call.
                    case 0:
                        // While inputLocked is true, the frame depends only on the sign of baseY:
                        // negative gives my, zero or positive gives mx. The lock also makes the
                        // sensorLeft switch ignore values 1 to 3.
                        if (inputLocked) {
                            if (baseY < 0) {
                                currentFrame = ImageIds.my;
                            } else {
                                currentFrame = ImageIds.mx;
                            }
                        } else if (gameOverFlag) {
                            currentFrame = ImageIds.mM;
                            state = 5;
                        } else {
                            currentFrame = ImageIds.mL;
                        }

                        // Values 1 and 3 mirror each other through flipState. With flipState
                        // false, 1 starts 150 and 3 starts 500; with flipState true, 1 starts 500
                        // and 3 starts 150.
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
                                // Unlike the sibling scripts, entering 300 here also requires
                                // sensorTop to be exactly 0; any other sensorTop leaves state at
                                // 0.
                                if (sensorTop == 0 && !inputLocked) {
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
                            // 61 and 62 switch state even while inputLocked is true, because they
                            // have no lock check.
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
                    // Steps 6 to 8 only hold the frame mM; 9 shows mv and returns to idle in the
                    // same call.
                    case 6:
                        currentFrame = ImageIds.mM;
                        break;
                    case 7:
                        currentFrame = ImageIds.mM;
                        break;
                    case 8:
                        currentFrame = ImageIds.mM;
                        break;
                    case 9:
                        currentFrame = ImageIds.mv;
                        state = 0;
                        break;
                    // Across 101 to 105, pendingX falls through 2500, 2000, 1500, 1500 and 500;
                    // 106 shows mv and returns to idle.
                    case 101:
                        currentFrame = ImageIds.mv;
                        pendingX = 2500;
                        break;
                    case 102:
                        currentFrame = ImageIds.mw;
                        pendingX = 2000;
                        break;
                    case 103:
                        currentFrame = ImageIds.mw;
                        pendingX = 1500;
                        break;
                    // Step 104 can break out into 500 when the held sensor points the way that
                    // starts 500 from idle: 1 with flipState, 3 without. Any other sensorLeft
                    // value keeps 104.
                    case 104:
                        currentFrame = ImageIds.mw;
                        pendingX = 1500;
                        if (flipState) {
                            if (sensorLeft == 1) {
                                state = 500;
                            }
                        } else if (sensorLeft == 3) {
                            state = 500;
                        }
                        break;
                    case 105:
                        currentFrame = ImageIds.mv;
                        pendingX = 500;
                        break;
                    case 106:
                        currentFrame = ImageIds.mv;
                        state = 0;
                        break;
                    case 151:
                        currentFrame = ImageIds.mz;
                        break;
                    // Raises flipRequested and moves straight on to 500, whereas the other two
                    // scripts return to 0 at this step.
                    case 152:
                        currentFrame = ImageIds.mz;
                        flipRequested = true;
                        state = 500;
                        break;
                    // effectId is set to 3 only at 301; 302 to 304 leave whatever value it already
                    // holds.
                    case 301:
                        effectId = 3;
                        currentFrame = ImageIds.mM;
                        break;
                    case 302:
                        currentFrame = ImageIds.mM;
                        break;
                    case 303:
                        currentFrame = ImageIds.mM;
                        break;
                    case 304:
                        currentFrame = ImageIds.mM;
                        break;
                    case 305:
                        currentFrame = ImageIds.mz;
                        break;
                    // 306 and 309 pair pendingX (400, then 800) with a negative pendingVelX
                    // (-5500, then -2500), and only 306 sets deltaX. 307 and 308 have no case and
                    // assign nothing. 310 sets pendingX to 1200 and ends at idle.
                    case 306:
                        currentFrame = ImageIds.my;
                        pendingX = 400;
                        pendingVelX = -5500;
                        deltaX = 1000;
                        break;
                    case 309:
                        currentFrame = ImageIds.my;
                        pendingX = 800;
                        pendingVelX = -2500;
                        break;
                    case 310:
                        pendingX = 1200;
                        currentFrame = ImageIds.my;
                        state = 0;
                        break;
                    // 501 and every step from 508 to 533 set airborne; 502 to 507 leave it as
                    // loaded.
                    case 501:
                        pendingX = 800;
                        airborne = true;
                        currentFrame = ImageIds.mz;
                        break;
                    // Steps 502 to 507 hold only while sensorLeft keeps pointing the way that
                    // started 500 (1 with flipState true, 3 otherwise). Releasing it drops state
                    // to 0. Example: flipState false, sensorLeft 0 at step 504 gives state 0.
                    case 502:
                        currentFrame = ImageIds.mz;
                        if (flipState) {
                            if (sensorLeft != 1) {
                                state = 0;
                            }
                        } else if (sensorLeft != 3) {
                            state = 0;
                        }
                        break;
                    case 503:
                        currentFrame = ImageIds.mz;
                        if (flipState) {
                            if (sensorLeft != 1) {
                                state = 0;
                            }
                        } else if (sensorLeft != 3) {
                            state = 0;
                        }
                        break;
                    case 504:
                        currentFrame = ImageIds.mz;
                        if (flipState) {
                            if (sensorLeft != 1) {
                                state = 0;
                            }
                        } else if (sensorLeft != 3) {
                            state = 0;
                        }
                        break;
                    case 505:
                        currentFrame = ImageIds.mz;
                        if (flipState) {
                            if (sensorLeft != 1) {
                                state = 0;
                            }
                        } else if (sensorLeft != 3) {
                            state = 0;
                        }
                        break;
                    case 506:
                        currentFrame = ImageIds.mz;
                        if (flipState) {
                            if (sensorLeft != 1) {
                                state = 0;
                            }
                        } else if (sensorLeft != 3) {
                            state = 0;
                        }
                        break;
                    case 507:
                        currentFrame = ImageIds.mz;
                        if (flipState) {
                            if (sensorLeft != 1) {
                                state = 0;
                            }
                        } else if (sensorLeft != 3) {
                            state = 0;
                        }
                        break;
                    // 508 (and 520 below) invert that test. The frame is mA and pendingX is 2800,
                    // but once the sensor is released the state jumps to 530 and pendingX is
                    // cleared to 0, overriding the 2800 set just above.
                    case 508:
                        currentFrame = ImageIds.mA;
                        pendingX = 2800;
                        airborne = true;
                        if (flipState) {
                            if (sensorLeft != 1) {
                                state = 530;
                                pendingX = 0;
                            }
                        } else if (sensorLeft != 3) {
                            state = 530;
                            pendingX = 0;
                        }
                        break;
                    case 509:
                        currentFrame = ImageIds.mD;
                        pendingX = 800;
                        airborne = true;
                        break;
                    case 510:
                        currentFrame = ImageIds.mD;
                        pendingX = 800;
                        airborne = true;
                        break;
                    case 511:
                        currentFrame = ImageIds.mD;
                        pendingX = 800;
                        airborne = true;
                        break;
                    // 512 (and 524 below) call GameMain.shakeScreen(4, 6) and set comboCount to
                    // 23. Since comboCount is then nonzero, the refill to 22 after the switch does
                    // not fire in that call.
                    case 512:
                        GameMain.shakeScreen(4, 6);
                        airborne = true;
                        comboCount = 23;
                        currentFrame = ImageIds.mE;
                        break;
                    case 513:
                        currentFrame = ImageIds.mE;
                        airborne = true;
                        break;
                    case 514:
                        currentFrame = ImageIds.mE;
                        airborne = true;
                        break;
                    case 515:
                        currentFrame = ImageIds.mE;
                        airborne = true;
                        break;
                    case 516:
                        currentFrame = ImageIds.mE;
                        airborne = true;
                        break;
                    case 517:
                        currentFrame = ImageIds.mE;
                        airborne = true;
                        break;
                    case 518:
                        currentFrame = ImageIds.mE;
                        airborne = true;
                        break;
                    case 519:
                        currentFrame = ImageIds.mE;
                        airborne = true;
                        break;
                    case 520:
                        currentFrame = ImageIds.mA;
                        pendingX = 2800;
                        airborne = true;
                        if (flipState) {
                            if (sensorLeft != 1) {
                                state = 530;
                                pendingX = 0;
                            }
                        } else if (sensorLeft != 3) {
                            state = 530;
                            pendingX = 0;
                        }
                        break;
                    case 521:
                        currentFrame = ImageIds.mB;
                        pendingX = 800;
                        airborne = true;
                        break;
                    case 522:
                        currentFrame = ImageIds.mB;
                        pendingX = 800;
                        airborne = true;
                        break;
                    case 523:
                        currentFrame = ImageIds.mB;
                        pendingX = 800;
                        airborne = true;
                        break;
                    case 524:
                        GameMain.shakeScreen(4, 6);
                        airborne = true;
                        comboCount = 23;
                        currentFrame = ImageIds.mC;
                        break;
                    case 525:
                        currentFrame = ImageIds.mC;
                        airborne = true;
                        break;
                    case 526:
                        currentFrame = ImageIds.mC;
                        airborne = true;
                        break;
                    case 527:
                        currentFrame = ImageIds.mC;
                        airborne = true;
                        break;
                    case 528:
                        currentFrame = ImageIds.mC;
                        airborne = true;
                        break;
                    case 529:
                        currentFrame = ImageIds.mC;
                        airborne = true;
                        break;
                    // While the sensor still points the 500 way, 530 sends state back to 507; with
                    // the sensor released, state stays at 530.
                    case 530:
                        currentFrame = ImageIds.mC;
                        airborne = true;
                        if (flipState) {
                            if (sensorLeft == 1) {
                                state = 507;
                            }
                        } else if (sensorLeft == 3) {
                            state = 507;
                        }
                        break;
                    case 531:
                        currentFrame = ImageIds.mz;
                        airborne = true;
                        break;
                    case 532:
                        currentFrame = ImageIds.mz;
                        airborne = true;
                        break;
                    // The last step of the 500 range; it returns to idle.
                    case 533:
                        currentFrame = ImageIds.mz;
                        airborne = true;
                        state = 0;
                        break;
                    // 2001 to 2028 follow the 2000 entry started by sensorLeft 61. Steps 2013 to
                    // 2017 set queuedState1 to 12, 103, 104, 12 and 103. Only 2013 sets pendingX
                    // (1600), and only 2015 shakes, with GameMain.shakeScreen(6, 10).
                    case 2001:
                    case 2002:
                    case 2003:
                    case 2004:
                    case 2005:
                    case 2006:
                    case 2007:
                    case 2008:
                    case 2009:
                    case 2010:
                    case 2011:
                        currentFrame = ImageIds.mI;
                        break;
                    case 2012:
                        currentFrame = ImageIds.mJ;
                        break;
                    case 2013:
                        currentFrame = ImageIds.mK;
                        queuedState1 = 12;
                        pendingX = 1600;
                        break;
                    case 2014:
                        queuedState1 = 103;
                        currentFrame = ImageIds.mK;
                        break;
                    case 2015:
                        queuedState1 = 104;
                        currentFrame = ImageIds.mC;
                        GameMain.shakeScreen(6, 10);
                        break;
                    case 2016:
                        queuedState1 = 12;
                        currentFrame = ImageIds.mC;
                        break;
                    case 2017:
                        queuedState1 = 103;
                        currentFrame = ImageIds.mC;
                        break;
                    case 2018:
                        currentFrame = ImageIds.mC;
                        break;
                    case 2019:
                        currentFrame = ImageIds.mC;
                        break;
                    case 2020:
                        currentFrame = ImageIds.mC;
                        break;
                    case 2021:
                        currentFrame = ImageIds.mC;
                        break;
                    case 2022:
                        currentFrame = ImageIds.mC;
                        break;
                    case 2023:
                        currentFrame = ImageIds.mC;
                        break;
                    case 2024:
                        currentFrame = ImageIds.mC;
                        break;
                    case 2025:
                        currentFrame = ImageIds.mC;
                        break;
                    case 2026:
                        currentFrame = ImageIds.mB;
                        break;
                    case 2027:
                        currentFrame = ImageIds.mB;
                        break;
                    // 2028 shows mB and ends the sequence at idle.
                    case 2028:
                        currentFrame = ImageIds.mB;
                        state = 0;
                        break;
                    // 2101 to 2128 follow the 2100 entry started by sensorLeft 62, in the same
                    // pattern as the 2000 range. Over 2114 to 2118, queuedState1 gets 13, 105,
                    // 106, 13 and 105. 2114 alone sets pendingX (1600) and shakes, and 2128
                    // returns to idle.
                    case 2101:
                        currentFrame = ImageIds.mF;
                        break;
                    case 2102:
                        currentFrame = ImageIds.mF;
                        break;
                    case 2103:
                        currentFrame = ImageIds.mF;
                        break;
                    case 2104:
                        currentFrame = ImageIds.mF;
                        break;
                    case 2105:
                        currentFrame = ImageIds.mF;
                        break;
                    case 2106:
                        currentFrame = ImageIds.mF;
                        break;
                    case 2107:
                        currentFrame = ImageIds.mF;
                        break;
                    case 2108:
                        currentFrame = ImageIds.mF;
                        break;
                    case 2109:
                        currentFrame = ImageIds.mF;
                        break;
                    case 2110:
                        currentFrame = ImageIds.mF;
                        break;
                    case 2111:
                        currentFrame = ImageIds.mF;
                        break;
                    case 2112:
                        currentFrame = ImageIds.mF;
                        break;
                    case 2113:
                        currentFrame = ImageIds.mG;
                        break;
                    case 2114:
                        pendingX = 1600;
                        queuedState1 = 13;
                        currentFrame = ImageIds.mH;
                        GameMain.shakeScreen(6, 10);
                        break;
                    case 2115:
                        queuedState1 = 105;
                        currentFrame = ImageIds.mH;
                        break;
                    case 2116:
                        queuedState1 = 106;
                        currentFrame = ImageIds.mH;
                        break;
                    case 2117:
                        queuedState1 = 13;
                        currentFrame = ImageIds.mH;
                        break;
                    case 2118:
                        queuedState1 = 105;
                        currentFrame = ImageIds.mH;
                        break;
                    case 2119:
                        currentFrame = ImageIds.mH;
                        break;
                    case 2120:
                        currentFrame = ImageIds.mH;
                        break;
                    case 2121:
                        currentFrame = ImageIds.mH;
                        break;
                    case 2122:
                        currentFrame = ImageIds.mH;
                        break;
                    case 2123:
                        currentFrame = ImageIds.mH;
                        break;
                    case 2124:
                        currentFrame = ImageIds.mH;
                        break;
                    case 2125:
                        currentFrame = ImageIds.mH;
                        break;
                    case 2126:
                        currentFrame = ImageIds.mG;
                        break;
                    case 2127:
                        currentFrame = ImageIds.mG;
                        break;
                    case 2128:
                        currentFrame = ImageIds.mF;
                        state = 0;
                        break;
                    default:
                        break;
                }
            }

        }

        // This sits outside the carried check, so while gameOverFlag is set and input is free, the
        // screen shakes on every call, not just once.
        if (gameOverFlag && !inputLocked) {
            GameMain.shakeScreen(6, 10);
        }

        // A comboCount of 0 is refilled to 22 whenever input is free; any other value, such as the
        // 23 set by 512 or 524, is left alone.
        if (!inputLocked && comboCount == 0) {
            comboCount = 22;
        }

        // Comes last so every change made above, including the comboCount refill, is part of what
        // is written back.
        saveToEntity(sprite);
    }

    /**
     * Calls neither loadFromEntity nor saveToEntity. state is read as the shared fields hold it
     * after loadPosition, only frames for 1000 to 1999 are recomputed, and nothing set here is
     * written back by saveToEntity.
     */
    public static void render(Sprite sprite)
    {
        loadPosition(sprite);

        // Uses the same range test and the same eight arguments as update, so both methods pass
        // one table to applyStateAnimation.
        if (state >= 1000 && state <= 1999) {
            applyStateAnimation(
                    ImageIds.mz,
                    ImageIds.mt,
                    ImageIds.mr,
                    ImageIds.ms,
                    ImageIds.mu,
                    ImageIds.mM,
                    ImageIds.mp,
                    ImageIds.mq);
        }

        // Runs for every state, not only the 1000 to 1999 range, and after the frame has been
        // chosen.
        applyPendingMove(sprite);
    }
}
