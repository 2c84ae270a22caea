/*
 * Runs the same kind of shared-field state machine as the stage-one controller, with the stageTwo
 * frame set and its own motion values and sequences. initSecondary calls GameMain.spawnShot with
 * 88 before applyFormChange. updateSecondary brackets its switch with loadFromEntity and
 * saveToEntity, returning early while carried or for states 1000–1999, and
 * updateSecondaryAlternate is the lighter pass built on loadPosition and applyPendingMove. Unlike
 * the stage-one update, airborne is not forced true before the switch, so only the states that
 * assign it change it.
 */
package jp.eltebex.bluestcresttrialbase.enemy;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Sprite;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;

public class StageTwoController extends PlayerStateUpdater {

    public static void initSecondary(Sprite sprite) {
        // The shot is spawned before applyFormChange runs, so swapping these two calls changes
        // which sprite values spawnShot receives.
        GameMain.spawnShot(sprite, 88);
        applyFormChange(sprite);
    }

    public static void updateSecondary(Sprite sprite) {
        loadFromEntity(sprite);

        // While carried is set, the shared fields are saved back unchanged and no state logic
        // runs.
        if (carried) {
            saveToEntity(sprite);
            return;
        }

        // 1000〜1999 は共通の状態アニメーション
        if (state >= 1000 && state <= 1999) {
            applyStateAnimation(
                    ImageIds.stageTwoStand, ImageIds.stageTwoDamage1, ImageIds.stageTwoDamage2, ImageIds.stageTwoDamage3,
                    ImageIds.stageTwoDamage4, ImageIds.stageTwoDown, ImageIds.stageTwoDamage5, ImageIds.stageTwoDamage6);
            saveToEntity(sprite);
            return;
        }

        // airborne is not reset here, so states that do not assign it keep whatever value the
        // shared field already holds.
        switch (state) {
            case 0: {
                // While inputLocked, the frame follows the sign of baseY: any negative value shows
                // stageTwoRise, and zero or positive shows stageTwoMove.
                if (inputLocked) {
                    if (baseY < 0) {
                        currentFrame = ImageIds.stageTwoRise;
                    } else {
                        currentFrame = ImageIds.stageTwoMove;
                    }
                } else {
                    if (gameOverFlag) {
                        currentFrame = ImageIds.stageTwoDown;
                        state = 5;
                    } else {
                        currentFrame = ImageIds.stageTwoIdle;
                    }
                }

                // 61–63 start specials even while inputLocked, but 1–3 act only when inputLocked
                // is false. Example: inputLocked true with sensorLeft 3 leaves state 0.
                switch (sensorLeft) {
                    case 63: {
                        state = 2200;
                        break;
                    }
                    case 62: {
                        state = 2100;
                        break;
                    }
                    case 61: {
                        state = 2000;
                        break;
                    }
                    case 3:
                        if (!inputLocked) {
                            // flipState swaps which of sensors 1 and 3 leads to 500 and which
                            // leads to 150.
                            if (flipState) {
                                state = 150;
                            } else {
                                state = 500;
                            }
                        }
                        break;
                    case 2: {

                        if (!inputLocked) {
                            state = 300;
                        }
                        break;
                    }
                    case 1:
                        if (!inputLocked) {
                            if (flipState) {
                                state = 500;
                            } else {
                                state = 150;
                            }
                        }
                        break;
                }
                break;
            }
            // 6 and 7 keep the down frame without changing state; 8 shows it and returns to 0.
            case 6:
            case 7:
                currentFrame = ImageIds.stageTwoDown;
                break;
            case 8:
                currentFrame = ImageIds.stageTwoDown;
                state = 0;
                break;
            case 151:
                currentFrame = ImageIds.stageTwoStand;
                break;
            case 152:
                currentFrame = ImageIds.stageTwoStand;
                flipRequested = true;
                state = 0;
                break;

            // Only 301 sets effectId 2. From 303 to 305, pendingX grows through 600, 1200 and 1600
            // while deltaY shrinks from -1600 to -1000 to -600, and 305 returns to 0.
            case 301: {
                effectId = 2;
                currentFrame = ImageIds.stageTwoStand;
                break;
            }
            case 302: {
                currentFrame = ImageIds.stageTwoStand;
                break;
            }
            case 303: {
                currentFrame = ImageIds.stageTwoRise;
                pendingX = 600;
                deltaY = -1600;

                break;
            }
            case 304: {
                currentFrame = ImageIds.stageTwoRise;
                pendingX = 1200;
                deltaY = -1000;
                break;
            }
            case 305: {
                currentFrame = ImageIds.stageTwoRise;
                pendingX = 1600;
                deltaY = -600;
                state = 0;
                break;
            }
            // 501 sets pendingX 1200; 502–510 then use 2600 per tick, continuing only while
            // sensorLeft matches the facing side (1 flipped, 3 not).
            case 501: {
                pendingX = 1200;
                airborne = true;
                currentFrame = ImageIds.stageTwoStand;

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
            {
                switch (state) {
                    case 502:
                        currentFrame = ImageIds.stageTwoStand;
                        break;
                    case 503:
                        currentFrame = ImageIds.stageTwoAttack1;
                        break;
                    case 504:
                        currentFrame = ImageIds.stageTwoAttack4;
                        break;
                    case 505:
                        currentFrame = ImageIds.stageTwoAttack5;
                        break;
                    case 506:
                        currentFrame = ImageIds.stageTwoAttack5;
                        break;
                    case 507:
                        currentFrame = ImageIds.stageTwoAttack1;
                        break;
                    case 508:
                        currentFrame = ImageIds.stageTwoAttack2;
                        break;
                    case 509:
                        currentFrame = ImageIds.stageTwoAttack3;
                        break;
                }
                pendingX = 2600;
                airborne = true;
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
            case 510: {
                currentFrame = ImageIds.stageTwoAttack3;
                pendingX = 2600;
                airborne = true;
                // 502 is written first, so 510 wraps the run back to 502 unless the sensor check
                // below replaces it with 0.
                state = 502;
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
            // 2001–2022 queue 86 on 2003 and 2005–2007, then 96 at 2013 together with pendingX
            // -1200; both 2021 and 2022 return to 0.
            case 2001: {
                currentFrame = ImageIds.stageTwoAttack1;
                break;
            }
            case 2002:
                currentFrame = ImageIds.stageTwoSpecial1;
                pendingX = 1200;
                break;
            case 2003:
                queuedState1 = 86;
                currentFrame = ImageIds.stageTwoSpecial2;
                break;
            case 2004:
                currentFrame = ImageIds.stageTwoSpecial2;
                break;
            case 2005:
            case 2006:
            case 2007:
                queuedState1 = 86;
                currentFrame = ImageIds.stageTwoSpecial2;
                break;
            case 2008:
                currentFrame = ImageIds.stageTwoSpecial2;
                break;
            case 2009:
                currentFrame = ImageIds.stageTwoSpecial2;
                break;
            case 2010:
                currentFrame = ImageIds.stageTwoSpecial2;
                break;
            case 2011:
                currentFrame = ImageIds.stageTwoSpecial2;
                break;
            case 2012:
                currentFrame = ImageIds.stageTwoSpecial1;
                break;
            case 2013:
                queuedState1 = 96;
                currentFrame = ImageIds.stageTwoSpecial3;
                pendingX = -1200;

                break;
            case 2014:
            case 2015:
            case 2016:
            case 2017:
            case 2018:
            case 2019:
            case 2020:
                currentFrame = ImageIds.stageTwoSpecial3;
                break;
            case 2021:
            case 2022:
                currentFrame = ImageIds.stageTwoDown;
                state = 0;
                break;

            case 2101: {
                // Every tick from 2101 to 2111 sets guardTimer 1. pendingX climbs 1200, 2400, then
                // 8000 for 2103–2106, and queuedState1 98 is set on 2103–2108.
                effectId = 9;
                currentFrame = ImageIds.stageTwoAttack4;
                pendingX = 1200;
                guardTimer = 1;

                break;
            }
            case 2102: {
                currentFrame = ImageIds.stageTwoAttack5;
                pendingX = 2400;
                guardTimer = 1;
                break;
            }
            case 2103: {
                queuedState1 = 98;
                currentFrame = ImageIds.stageTwoRush1;
                pendingX = 8000;
                guardTimer = 1;

                break;
            }
            case 2104:
            case 2105:
            case 2106:
                queuedState1 = 98;
                currentFrame = ImageIds.stageTwoRush1;
                pendingX = 8000;
                guardTimer = 1;

                break;

            case 2107:
            case 2108:
                queuedState1 = 98;
                currentFrame = ImageIds.stageTwoRush2;
                guardTimer = 1;
                break;

            case 2109: {
                currentFrame = ImageIds.stageTwoRush3;
                // 2109–2111 hold position with pendingX 0 and set comboCount 42 on each tick.
                comboCount = 42;
                pendingX = 0;
                guardTimer = 1;
                break;
            }
            case 2110: {
                currentFrame = ImageIds.stageTwoRush3;
                comboCount = 42;
                pendingX = 0;
                guardTimer = 1;
                break;
            }
            case 2111: {
                currentFrame = ImageIds.stageTwoRush3;
                comboCount = 42;
                pendingX = 0;
                guardTimer = 1;
                break;
            }
            case 2112: {
                currentFrame = ImageIds.stageTwoRush3;
                // Positive vertVelocity sets effectId 7 and jumps to 2150; zero or negative ends
                // the sequence at 0.
                if (vertVelocity > 0) {
                    effectId = 7;
                    state = 2150;
                } else {
                    state = 0;
                }
                break;
            }
            // 2151–2166 keep pendingVelX at -2400; comboCount is 43 through 2163 and 44 for
            // 2164–2166.
            case 2151:
            case 2152:
            case 2153:
            case 2154:
            case 2155:
                currentFrame = ImageIds.stageTwoRush4;
                pendingVelX = -2400;
                comboCount = 43;
                break;
            case 2156:
            case 2157:
            case 2158:
            case 2159:
            case 2160:
                currentFrame = ImageIds.stageTwoRush4;
                pendingVelX = -2400;
                comboCount = 43;
                break;
            case 2161:
            case 2162:
            case 2163:
                currentFrame = ImageIds.stageTwoRush4;
                pendingVelX = -2400;
                comboCount = 43;
                break;
            case 2164:
            case 2165:
            case 2166:
                currentFrame = ImageIds.stageTwoRush4;
                pendingVelX = -2400;
                comboCount = 44;
                break;

            case 2167: {
                // While inputLocked, this loops back to 2166, repeating the -2400 slide and
                // comboCount 44; otherwise it shows the down frame and moves to 5.
                if (inputLocked) {
                    currentFrame = ImageIds.stageTwoMove;
                    state = 2166;
                } else {
                    currentFrame = ImageIds.stageTwoDown;
                    state = 5;
                }

                break;
            }
            // 2201–2222 follow 2001–2022 tick for tick, except that 2213 queues 97 instead of 96.
            case 2201: {
                currentFrame = ImageIds.stageTwoAttack1;
                break;
            }
            case 2202:
                currentFrame = ImageIds.stageTwoSpecial1;
                pendingX = 1200;
                break;
            case 2203:
                queuedState1 = 86;
                currentFrame = ImageIds.stageTwoSpecial2;
                break;
            case 2204:
                currentFrame = ImageIds.stageTwoSpecial2;
                break;
            case 2205:
            case 2206:
            case 2207:
                queuedState1 = 86;
                currentFrame = ImageIds.stageTwoSpecial2;
                break;
            case 2208:
                currentFrame = ImageIds.stageTwoSpecial2;
                break;
            case 2209:
                currentFrame = ImageIds.stageTwoSpecial2;
                break;
            case 2210:
                currentFrame = ImageIds.stageTwoSpecial2;
                break;
            case 2211:
                currentFrame = ImageIds.stageTwoSpecial2;
                break;
            case 2212:
                currentFrame = ImageIds.stageTwoSpecial1;
                break;
            case 2213:
                queuedState1 = 97;
                currentFrame = ImageIds.stageTwoSpecial3;
                pendingX = -1200;
                break;
            case 2214:
            case 2215:
            case 2216:
            case 2217:
            case 2218:
                currentFrame = ImageIds.stageTwoSpecial3;
                break;
            case 2219:
            case 2220:
                currentFrame = ImageIds.stageTwoSpecial3;
                break;
            case 2221:
            case 2222:
                currentFrame = ImageIds.stageTwoDown;
                state = 0;
                break;
        }

        // This single save point covers every state that reaches the switch, including values with
        // no case.
        saveToEntity(sprite);
    }

    /**
     * Mirrors the stage-one alternate pass: no carried check and no saveToEntity, just
     * loadPosition, the 1000–1999 animation, then applyPendingMove.
     */
    public static void updateSecondaryAlternate(Sprite sprite) {
        loadPosition(sprite);

        if (state >= 1000 && state <= 1999) {
            applyStateAnimation(
                    ImageIds.stageTwoStand, ImageIds.stageTwoDamage1, ImageIds.stageTwoDamage2, ImageIds.stageTwoDamage3,
                    ImageIds.stageTwoDamage4, ImageIds.stageTwoDown, ImageIds.stageTwoDamage5, ImageIds.stageTwoDamage6);
        }

        applyPendingMove(sprite);
    }

}
