/*
 * Runs one sprite's per-tick behaviour as a numeric state machine. The machine works on fields
 * inherited from PlayerStateUpdater; these static methods use them unqualified, so the fields are
 * static and shared by every sprite passed in. updateState brackets its work between
 * loadFromEntity and saveToEntity on the same sprite, and every return path calls saveToEntity, so
 * the switch's changes reach the sprite only through that last call. States 1000–1999 go to
 * applyStateAnimation with this controller's frame ids. Other states pick a frame, set pending
 * motion or queued values, and sometimes jump to another state. updateAlternate is a lighter pass
 * built on loadPosition and applyPendingMove, and initState seeds a new sprite.
 */
package jp.eltebex.bluestcresttrialbase.enemy;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Sprite;

/**
 * Declares no fields of its own, so two sprites must not be handled interleaved between one
 * sprite's loadFromEntity and its saveToEntity: the shared statics would mix their values.
 */
public class StageOneController extends PlayerStateUpdater {

    /**
     * applyFormChange runs first, so whatever it writes to the sprite, stateCode ends as 300 once
     * this method returns.
     */
    public static void initState(Sprite sprite) {
        applyFormChange(sprite);
        sprite.stateCode = 300; // 初期状態は300
    }

    public static void updateState(Sprite sprite) {
        // This is the first step on every path, and each exit below is paired with a saveToEntity
        // on the same sprite; code added after an early return must keep that pairing.
        loadFromEntity(sprite);

        // While carried is set, nothing else runs and the shared fields are saved back exactly as
        // loaded, including state.
        if (carried) {
            saveToEntity(sprite);
            return;
        }

        // 1000〜1999 は共通の状態アニメーション
        if (state >= 1000 && state <= 1999) {
            // The eight frame ids go in a fixed order: stand, four damage frames, down, then two
            // more damage frames. Reordering them changes which image applyStateAnimation shows.
            // The main switch is skipped entirely for this range.
            applyStateAnimation(
                    ImageIds.stageOneStand, ImageIds.stageOneDamage1, ImageIds.stageOneDamage2, ImageIds.stageOneDamage3,
                    ImageIds.stageOneDamage4, ImageIds.stageOneDown, ImageIds.stageOneDamage5, ImageIds.stageOneDamage6);
            saveToEntity(sprite);
            return;
        }

        // Set before the switch, so every state handled below leaves airborne true; the per-case
        // assignments further down keep that same value.
        airborne = true;
        switch (state) {
            // Chooses a walk or idle frame first, then lets sensorLeft override state. Both steps
            // run on the same tick, so a transition chosen here is seen by the next call.
            case 0: {
                // 0〜39 で循環するカウンタ
                animSet += 1;
                // Wrap example: 39 becomes 40 here and is reset to 0, so that tick shows
                // stageOneWalk1 with pendingVelX -500.
                if (animSet >= 40) {
                    animSet = 0;
                }

                if (inputLocked) {
                    airborne = true;

                    // Ticks 0–4 and 5–9 each ramp pendingVelX through -500, -400, -300, -200, -100
                    // (total -1500 per ramp). Ticks 10–39 all reach the final else with +100,
                    // which is 30 × 100 = 3000. The values set over one 40-tick cycle therefore
                    // add up to zero.
                    if (animSet == 0) {
                        currentFrame = ImageIds.stageOneWalk1;
                        pendingVelX = -500;
                    } else if (animSet == 1) {
                        currentFrame = ImageIds.stageOneWalk2;
                        pendingVelX = -400;
                    } else if (animSet == 2) {
                        currentFrame = ImageIds.stageOneWalk3;
                        pendingVelX = -300;
                    } else if (animSet == 3) {
                        currentFrame = ImageIds.stageOneWalk3;
                        pendingVelX = -200;
                    } else if (animSet == 4) {
                        currentFrame = ImageIds.stageOneWalk2;
                        pendingVelX = -100;
                    } else if (animSet == 5) {
                        currentFrame = ImageIds.stageOneWalk1;
                        pendingVelX = -500;
                    } else if (animSet == 6) {
                        currentFrame = ImageIds.stageOneWalk2;
                        pendingVelX = -400;
                    } else if (animSet == 7) {
                        currentFrame = ImageIds.stageOneWalk3;
                        pendingVelX = -300;
                    } else if (animSet == 8) {
                        currentFrame = ImageIds.stageOneWalk3;
                        pendingVelX = -200;
                    } else if (animSet == 9) {
                        currentFrame = ImageIds.stageOneWalk2;
                        pendingVelX = -100;
                    } else {
                        currentFrame = ImageIds.stageOneWalk1;
                        pendingVelX = 100;
                    }
                } else {
                    // gameOverFlag is checked only when inputLocked is false. Its state 5 can
                    // still be replaced by the sensor switch below: with sensorLeft 62 the same
                    // tick ends in 2100.
                    if (gameOverFlag) {
                        currentFrame = ImageIds.stageOneDown;
                        state = 5;
                    } else {
                        currentFrame = ImageIds.stageOneIdle;
                    }
                }

                // Any other sensor value leaves state as set above. 61 and 62 switch whatever the
                // flags, while 63 acts only when inputLocked is set.
                switch (sensorLeft) {
                    case 63:
                        if (inputLocked) {
                            state = 200;
                        }
                        break;
                    case 62:
                        state = 2100;
                        break;
                    case 61:
                        state = 2000;
                        break;
                    // Sensors 3 and 1 trade roles on flipState. With flipState false, 3 leads to
                    // 400 (inputLocked) or 500 and 1 leads to 150; with it true, the same outcomes
                    // swap sensors.
                    case 3:
                        if (flipState) {
                            state = 150;
                        } else {
                            if (inputLocked) {
                                state = 400;
                            } else {
                                state = 500;
                            }
                        }
                        break;
                    case 2:
                        // inputLocked does not change the outcome here: sensor 2 gives 300 in both
                        // branches.
                        if (inputLocked) {
                            state = 300;
                        } else {
                            state = 300;
                        }
                        break;
                    case 1:
                        if (flipState) {
                            if (inputLocked) {
                                state = 400;
                            } else {
                                state = 500;
                            }
                        } else {
                            state = 150;
                        }
                        break;
                }
                break;
            }
            // State 6 only sets the down frame and leaves state alone; 7 shows the same frame but
            // returns to 0 on the same tick.
            case 6:
                currentFrame = ImageIds.stageOneDown;
                break;
            case 7:
                currentFrame = ImageIds.stageOneDown;
                state = 0;
                break;
            case 151:
                currentFrame = ImageIds.stageOneStand;
                break;
            // This is the only case in this switch that sets flipRequested, and it returns to 0 in
            // the same tick.
            case 152:
                currentFrame = ImageIds.stageOneStand;
                flipRequested = true;
                state = 0;
                break;

            // 201 and 202 both zero pendingVelX. 203 loops back to 202 with pendingVelX 4000 while
            // inputLocked, and drops to 5 otherwise.
            case 201:
                currentFrame = ImageIds.stageOneDash;
                pendingVelX = 0;
                break;
            case 202:
                currentFrame = ImageIds.stageOneDash;
                pendingVelX = 0;
                break;
            case 203:
                currentFrame = ImageIds.stageOneDash;

                // Example: if inputLocked is still set each time 203 is reached, the 202–203 pair
                // repeats; once it clears, the sequence ends in state 5.
                if (inputLocked) {
                    pendingVelX = 4000;
                    state = 202;
                } else {
                    state = 5;
                }
                break;

            // 301–308 set a leftward pendingVelX that shrinks in size: 0, 0, -4000, -3200, -2800,
            // -1600, -1200, -600. Only 301 sets effectId 2, and only 308 writes state, returning
            // to 0. No case here moves state forward from 301 to 307.
            case 301: {
                effectId = 2;
                currentFrame = ImageIds.stageOneBackstep;
                pendingVelX = 0;
                break;
            }
            case 302: {
                currentFrame = ImageIds.stageOneBackstep;
                pendingVelX = 0;
                break;
            }
            case 303: {
                currentFrame = ImageIds.stageOneBackstep;
                pendingVelX = -4000;
                break;
            }
            case 304: {
                currentFrame = ImageIds.stageOneBackstep;
                pendingVelX = -3200;

                break;
            }
            case 305: {
                currentFrame = ImageIds.stageOneBackstep;
                pendingVelX = -2800;
                break;
            }
            case 306: {
                currentFrame = ImageIds.stageOneBackstep;
                pendingVelX = -1600;
                break;
            }
            case 307: {
                currentFrame = ImageIds.stageOneBackstep;
                pendingVelX = -1200;
                break;
            }
            case 308:
                currentFrame = ImageIds.stageOneBackstep;
                pendingVelX = -600;
                state = 0;
                break;

            // 401 zeroes pendingVelX and sets pendingX 800. 402–404 set only pendingX 1600 and
            // leave pendingVelX as 401 left it.
            case 401: {
                currentFrame = ImageIds.stageOneReady;
                pendingVelX = 0;
                pendingX = 800;
                airborne = true;

                break;
            }
            case 402: {
                currentFrame = ImageIds.stageOneWindup1;
                pendingX = 1600;
                airborne = true;
                break;
            }
            case 403: {
                currentFrame = ImageIds.stageOneWindup2;
                pendingX = 1600;
                airborne = true;
                break;
            }
            case 404:
                currentFrame = ImageIds.stageOneWindup2;
                pendingX = 1600;
                airborne = true;
                break;
            case 405:
                currentFrame = ImageIds.stageOneWindup3;
                // 405 loops back to 401 while sensorLeft still reads the facing value, which is 1
                // with flipState set and 3 without. Otherwise state stays 405 and only the frame
                // changes.
                if (flipState) {
                    if (sensorLeft == 1) {
                        state = 401;
                        pendingX = 1600;
                        airborne = true;
                    }
                } else {
                    if (sensorLeft == 3) {
                        state = 401;
                        pendingX = 1600;
                        airborne = true;
                    }
                }
                break;
            // Sets a smaller pendingX of 200 and ends the 401–406 sequence at 0.
            case 406:
                currentFrame = ImageIds.stageOneReady;
                pendingX = 200;
                state = 0;
                break;
            // Starts the 501–516 run with pendingX 500; every later state in the run uses 1200.
            case 501: {
                pendingX = 500;
                airborne = true;
                currentFrame = ImageIds.stageOneStand;

                break;
            }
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
            {
                // The inner switch only picks the frame, giving each image to a pair, a triple or
                // one state. pendingX, airborne and the exit check below are shared by all
                // fourteen states 502–515.
                switch (state) {
                    case 502:
                    case 503:
                        currentFrame = ImageIds.stageOneStand;
                        break;
                    case 504:
                    case 505:
                        currentFrame = ImageIds.stageOneReady;
                        break;
                    case 506:
                    case 507:
                        currentFrame = ImageIds.stageOneAttack1;
                        break;
                    case 508:
                    case 509:
                    case 510:
                        currentFrame = ImageIds.stageOneAttack2;
                        break;
                    case 511:
                    case 512:
                        currentFrame = ImageIds.stageOneReady;
                        break;
                    case 513:
                    case 514:
                        currentFrame = ImageIds.stageOneAttack3;
                        break;
                    case 515:
                        currentFrame = ImageIds.stageOneAttack4;
                        break;
                }
                pendingX = 1200;
                airborne = true;
                // The run continues only while sensorLeft matches the facing side: 1 when
                // flipState is set, 3 when not. Example: flipState false and sensorLeft 2 drops
                // the run to state 0 this tick.
                if (flipState) {
                    if (sensorLeft != 1) {
                        state = 0;
                    }
                } else {
                    if (sensorLeft != 3) {
                        state = 0;
                    }
                }
                break;
            }
            case 516: {
                currentFrame = ImageIds.stageOneAttack4;
                pendingX = 1200;
                airborne = true;
                // 503 is written before the sensor check, which may overwrite it with 0. With the
                // sensor still held, 516 wraps the run back to 503 instead of ending it.
                state = 503;
                if (flipState) {
                    if (sensorLeft != 1) {
                        state = 0;
                    }
                } else {
                    if (sensorLeft != 3) {
                        state = 0;
                    }
                }
                break;
            }

            // 2001–2042 step Special1 to Special4 and back four times. queuedState1 is set on the
            // first and last Special4 tick of each pass: 21 at 2008/2011, 20 at 2017/2020, 22 at
            // 2026/2029 and 111 at 2035/2038. Other ticks leave it unchanged. Only 2001 zeroes
            // pendingVelX.
            case 2001: {
                currentFrame = ImageIds.stageOneSpecial1;
                pendingVelX = 0;
                airborne = true;
                break;
            }
            case 2002:
            case 2003:
            case 2004:
            case 2005: {
                currentFrame = ImageIds.stageOneSpecial1;
                airborne = true;
                break;
            }
            case 2006: {
                currentFrame = ImageIds.stageOneSpecial2;
                airborne = true;
                break;
            }
            case 2007: {
                currentFrame = ImageIds.stageOneSpecial3;
                airborne = true;
                break;
            }
            case 2008: {
                currentFrame = ImageIds.stageOneSpecial4;
                airborne = true;
                queuedState1 = 21;
                break;
            }
            case 2009:
            case 2010: {
                currentFrame = ImageIds.stageOneSpecial4;
                airborne = true;
                break;
            }
            case 2011: {
                currentFrame = ImageIds.stageOneSpecial4;
                queuedState1 = 21;
                airborne = true;
                break;
            }
            case 2012: {
                currentFrame = ImageIds.stageOneSpecial3;
                airborne = true;
                break;
            }
            case 2013: {
                currentFrame = ImageIds.stageOneSpecial2;
                airborne = true;
                break;
            }
            case 2014: {
                currentFrame = ImageIds.stageOneSpecial1;
                airborne = true;
                break;
            }
            case 2015: {
                currentFrame = ImageIds.stageOneSpecial2;
                airborne = true;
                break;
            }
            case 2016: {
                currentFrame = ImageIds.stageOneSpecial3;
                airborne = true;
                break;
            }
            case 2017: {
                currentFrame = ImageIds.stageOneSpecial4;
                airborne = true;
                queuedState1 = 20;
                break;
            }
            case 2018:
            case 2019: {
                currentFrame = ImageIds.stageOneSpecial4;
                airborne = true;
                break;
            }
            case 2020: {
                queuedState1 = 20;
                currentFrame = ImageIds.stageOneSpecial4;
                airborne = true;
                break;
            }
            case 2021: {
                currentFrame = ImageIds.stageOneSpecial3;
                airborne = true;
                break;
            }
            case 2022: {
                currentFrame = ImageIds.stageOneSpecial2;
                airborne = true;
                break;
            }
            case 2023: {
                currentFrame = ImageIds.stageOneSpecial1;
                airborne = true;
                break;
            }
            case 2024: {
                currentFrame = ImageIds.stageOneSpecial2;
                airborne = true;
                break;
            }
            case 2025: {
                currentFrame = ImageIds.stageOneSpecial3;
                airborne = true;
                break;
            }
            case 2026: {
                currentFrame = ImageIds.stageOneSpecial4;
                airborne = true;
                queuedState1 = 22;
                break;
            }
            case 2027:
            case 2028: {
                currentFrame = ImageIds.stageOneSpecial4;
                airborne = true;
                break;
            }
            case 2029: {
                queuedState1 = 22;
                currentFrame = ImageIds.stageOneSpecial4;
                airborne = true;
                break;
            }
            case 2030: {
                currentFrame = ImageIds.stageOneSpecial3;
                airborne = true;
                break;
            }
            case 2031: {
                currentFrame = ImageIds.stageOneSpecial2;
                airborne = true;
                break;
            }
            case 2032: {
                currentFrame = ImageIds.stageOneSpecial1;
                airborne = true;
                break;
            }
            case 2033: {
                currentFrame = ImageIds.stageOneSpecial2;
                airborne = true;
                break;
            }
            case 2034: {
                currentFrame = ImageIds.stageOneSpecial3;
                airborne = true;
                break;
            }
            case 2035: {
                currentFrame = ImageIds.stageOneSpecial4;
                airborne = true;
                queuedState1 = 111;
                break;
            }
            case 2036:
            case 2037: {
                currentFrame = ImageIds.stageOneSpecial4;
                airborne = true;
                break;
            }
            case 2038: {
                queuedState1 = 111;
                currentFrame = ImageIds.stageOneSpecial4;
                airborne = true;
                break;
            }
            case 2039:
            case 2040:
            case 2041: {
                currentFrame = ImageIds.stageOneSpecial4;
                airborne = true;
                break;
            }
            // This is the only case in the 2001–2042 range that writes state: it shows
            // specialFinish and ends the sequence at 0.
            case 2042: {
                currentFrame = ImageIds.specialFinish;
                state = 0;
                break;
            }

            // 2101–2141 use the same frame pattern as 2001–2042 but queue 111, 22, 20 and 21 in
            // that order. The sequence ends with two Special4 ticks (2139, 2140) rather than three
            // before the finish frame.
            case 2101: {
                currentFrame = ImageIds.stageOneSpecial1;
                airborne = true;
                pendingVelX = 0;
                break;
            }
            case 2102:
            case 2103:
            case 2104:
            case 2105: {
                currentFrame = ImageIds.stageOneSpecial1;
                airborne = true;
                break;
            }
            case 2106: {
                currentFrame = ImageIds.stageOneSpecial2;
                airborne = true;
                break;
            }
            case 2107: {
                currentFrame = ImageIds.stageOneSpecial3;
                airborne = true;
                break;
            }
            case 2108: {
                currentFrame = ImageIds.stageOneSpecial4;
                airborne = true;
                queuedState1 = 111;
                break;
            }
            case 2109:
            case 2110: {
                currentFrame = ImageIds.stageOneSpecial4;
                airborne = true;
                break;
            }
            case 2111: {
                queuedState1 = 111;
                currentFrame = ImageIds.stageOneSpecial4;
                airborne = true;
                break;
            }
            case 2112: {
                currentFrame = ImageIds.stageOneSpecial3;
                airborne = true;
                break;
            }
            case 2113: {
                currentFrame = ImageIds.stageOneSpecial2;
                airborne = true;
                break;
            }
            case 2114: {
                currentFrame = ImageIds.stageOneSpecial1;
                airborne = true;
                break;
            }
            case 2115: {
                currentFrame = ImageIds.stageOneSpecial2;
                airborne = true;
                break;
            }
            case 2116: {
                currentFrame = ImageIds.stageOneSpecial3;
                airborne = true;
                break;
            }
            case 2117: {
                currentFrame = ImageIds.stageOneSpecial4;
                airborne = true;
                queuedState1 = 22;
                break;
            }
            case 2118:
            case 2119: {
                currentFrame = ImageIds.stageOneSpecial4;
                airborne = true;
                break;
            }
            case 2120: {
                queuedState1 = 22;
                currentFrame = ImageIds.stageOneSpecial4;
                airborne = true;
                break;
            }
            case 2121: {
                currentFrame = ImageIds.stageOneSpecial3;
                airborne = true;
                break;
            }
            case 2122: {
                currentFrame = ImageIds.stageOneSpecial2;
                airborne = true;
                break;
            }
            case 2123: {
                currentFrame = ImageIds.stageOneSpecial1;
                airborne = true;
                break;
            }
            case 2124: {
                currentFrame = ImageIds.stageOneSpecial2;
                airborne = true;
                break;
            }
            case 2125: {
                currentFrame = ImageIds.stageOneSpecial3;
                airborne = true;
                break;
            }
            case 2126: {
                currentFrame = ImageIds.stageOneSpecial4;
                airborne = true;
                queuedState1 = 20;
                break;
            }
            case 2127:
            case 2128: {
                currentFrame = ImageIds.stageOneSpecial4;
                airborne = true;
                break;
            }
            case 2129: {
                queuedState1 = 20;
                currentFrame = ImageIds.stageOneSpecial4;
                airborne = true;
                break;
            }
            case 2130: {
                currentFrame = ImageIds.stageOneSpecial3;
                airborne = true;
                break;
            }
            case 2131: {
                currentFrame = ImageIds.stageOneSpecial2;
                airborne = true;
                break;
            }
            case 2132: {
                currentFrame = ImageIds.stageOneSpecial1;
                airborne = true;
                break;
            }
            case 2133: {
                currentFrame = ImageIds.stageOneSpecial2;
                airborne = true;
                break;
            }
            case 2134: {
                currentFrame = ImageIds.stageOneSpecial3;
                airborne = true;
                break;
            }
            case 2135: {
                currentFrame = ImageIds.stageOneSpecial4;
                airborne = true;
                queuedState1 = 21;
                break;
            }
            case 2136:
            case 2137: {
                currentFrame = ImageIds.stageOneSpecial4;
                airborne = true;
                break;
            }
            case 2138: {
                queuedState1 = 21;
                currentFrame = ImageIds.stageOneSpecial4;
                airborne = true;
                break;
            }
            case 2139:
            case 2140: {
                currentFrame = ImageIds.stageOneSpecial4;
                airborne = true;
                break;
            }
            // Like 2042, this is the sequence's only state write, returning to 0 after
            // specialFinish.
            case 2141: {
                currentFrame = ImageIds.specialFinish;
                state = 0;
                break;
            }
        }

        // This single save point covers every state that reaches the switch, including values with
        // no case, which pass through with only airborne changed.
        saveToEntity(sprite);
    }

    /**
     * Unlike updateState, this pass never checks carried and never calls saveToEntity. It starts
     * with loadPosition, runs the shared animation for 1000–1999, then ends with applyPendingMove,
     * working on whatever state and pending values the shared fields hold at call time.
     */
    public static void updateAlternate(Sprite sprite) {
        loadPosition(sprite);

        if (state >= 1000 && state <= 1999) {
            applyStateAnimation(
                    ImageIds.stageOneStand, ImageIds.stageOneDamage1, ImageIds.stageOneDamage2, ImageIds.stageOneDamage3,
                    ImageIds.stageOneDamage4, ImageIds.stageOneDown, ImageIds.stageOneDamage5, ImageIds.stageOneDamage6);
        }

        applyPendingMove(sprite);
    }

}
