/*
 * Drives one entity frame by frame as a numbered state machine: update chooses an animation frame
 * and movement values from the current state, and render reapplies the reaction animation before
 * applying the pending move. Both work on static fields inherited from PlayerStateUpdater, so
 * those fields hold one entity's values at a time; update loads them from the Sprite first and
 * writes them back with saveToEntity last. From idle state 0, sensorLeft picks a turn (150), a hop
 * (300), a walk (500) or one of three longer sequences (2000, 2100, 2200). Most of these end by
 * setting state back to 0, but the 2200 sequence ends by entering 2000. A sensorLeft of 63 with
 * hit points left forces 2200 ahead of every other branch.
 */
package jp.eltebex.bluestcresttrialbase.enemy;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Sprite;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;

public class BossPattern extends PlayerStateUpdater {
	public static void enter(Sprite entity) {
		applyFormChange(entity);
	}

	/**
	 * loadFromEntity must come before any field is read and saveToEntity after the last write,
	 * because every field used here is static and shared between entities.
	 */
	public static void update(Sprite entity){
		loadFromEntity(entity);
        // While carried, no state or frame changes; only the game-over shake below can still run
        // before the values are saved back.
        if(!carried){

            // This test comes before the reaction range and the state switch, so it wins even
            // during states 1000 to 1999. It runs on each update while sensorLeft stays 63 and
            // hitPoints is above zero, setting state back to 2200 every time.
            if(sensorLeft == 63 && hitPoints > 0){
                state = 2200;
                currentFrame = ImageIds.bossLand;
                invulnerableTimer = 1;
                // Written straight onto the entity, not into a shared field, so it sits outside
                // the load and save pair.
                entity.burnTimer = entity.hitCounter;
            } else if (state >= 1000 && state <= 1999) {
                // The whole 1000 to 1999 range shares one eight-frame set, with the land frame
                // sixth; render passes the same set again for this range.
                applyStateAnimation(ImageIds.bossBase, ImageIds.bossReaction1, ImageIds.bossReaction2, ImageIds.bossReaction3, ImageIds.bossReaction4, ImageIds.bossLand, ImageIds.bossReaction5, ImageIds.bossReaction6);
            } else {
                switch (state) {
                    case 0:
                        // While input is locked only the frame changes: baseY below zero shows the
                        // rising frame, zero or above the falling one.
                        if (inputLocked) {
                            if (baseY < 0) {
                                currentFrame = ImageIds.bossJumpUp;
                            } else {
                                currentFrame = ImageIds.bossJumpDown;
                            }
                        } else {
                            // Setting state 5 here can still be overridden by the sensor switch
                            // below. Example: gameOverFlag true, input unlocked, sensorLeft 2
                            // gives state 5 and then 300 in the same update.
                            if (gameOverFlag) {
                                currentFrame = ImageIds.bossLand;
                                state = 5;
                            } else {
                                currentFrame = ImageIds.bossStand;
                            }
                        }
                        // Values 61 to 63 change state even while input is locked; values 1 to 3
                        // only act when it is unlocked.
                        switch (sensorLeft) {
                            case 1:
                                // Values 1 and 3 are mirror images: with flipState false, 1 starts
                                // the turn (150) and 3 the walk (500); with flipState true the two
                                // swap.
                                if (!inputLocked) {
                                    if (!flipState) {
                                        state = 150;
                                    } else {
                                        state = 500;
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
                                    if (!flipState) {
                                        state = 500;
                                    } else {
                                        state = 150;
                                    }
                                }
                                break;
                            case 61:
                                state = 2000;
                                break;
                            case 62:
                                state = 2100;
                                break;
                            case 63:
                                state = 2200;
                                break;
                        }
                        break;
                    // State 5 has no case and falls to default; 6 holds the land frame and 7
                    // returns to idle.
                    case 6:
                        currentFrame = ImageIds.bossLand;
                        break;
                    case 7:
                        currentFrame = ImageIds.bossLand;
                        state = 0;
                        break;
                    // Turn steps: 151 only shows the base frame, and 152 raises flipRequested and
                    // goes back to idle.
                    case 151:
                        currentFrame = ImageIds.bossBase;
                        break;
                    case 152:
                        currentFrame = ImageIds.bossBase;
                        flipRequested = true;
                        state = 0;
                        break;

                    case 301:
                        // effectId is set only on the first hop step.
                        effectId = 3;
                        currentFrame = ImageIds.bossBase;
                        break;
                    case 302:
                        currentFrame = ImageIds.bossBase;
                        break;
                    case 303:
                        currentFrame = ImageIds.bossJumpUp;
                        // Each hop step sets a larger pendingX and a smaller upward deltaY:
                        // 400/-2500, then 800/-1500, then 1200/-1000.
                        pendingX = 400;
                        deltaY = -2500;
                        break;
                    case 304:
                        currentFrame = ImageIds.bossJumpUp;
                        pendingX = 800;
                        deltaY = -1500;
                        // Letting go of sensor value 2 here cuts the hop short at idle, so only a
                        // held input reaches step 305.
                        if (sensorLeft != 2) {
                            state = 0;
                        }
                        break;
                    case 305:
                        currentFrame = ImageIds.bossJumpUp;
                        pendingX = 1200;
                        deltaY = -1000;
                        state = 0;
                        break;

                    case 501:
                        // The first walk step moves 500; the steps after it move 900, and 516
                        // moves 1200.
                        pendingX = 500;
                        airborne = true;
                        currentFrame = ImageIds.bossBase;
                        break;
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
                        // Picks the walk frame from the exact step; 511 and 512 reuse the first
                        // walk frame before 513 to 515 move on to frames four and five.
                        switch (state) {
                            case 502:
                            case 503:
                                currentFrame = ImageIds.bossBase;
                                break;
                            case 504:
                            case 505:
                                currentFrame = ImageIds.bossWalk1;
                                break;
                            case 506:
                            case 507:
                                currentFrame = ImageIds.bossWalk2;
                                break;
                            case 508:
                            case 509:
                            case 510:
                                currentFrame = ImageIds.bossWalk3;
                                break;
                            case 513:
                            case 514:
                                currentFrame = ImageIds.bossWalk4;
                                break;
                            case 515:
                                currentFrame = ImageIds.bossWalk5;
                                break;
                            case 511:
                            case 512:
                                currentFrame = ImageIds.bossWalk1;
                                break;
                            default:
                                break;
                        }
                        pendingX = 900;
                        airborne = true;
                        // The walk continues only while the sensor value that started it in idle
                        // is still held: 1 when flipState is true, 3 when false. Any other value,
                        // including zero, drops to idle.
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
                    case 516:
                        currentFrame = ImageIds.bossWalk5;
                        pendingX = 1200;
                        airborne = true;
                        // Sets state back to 503 to loop the walk, but the release test below can
                        // still replace it with 0.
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


                    // sequence entered from sensor value 61
                    case 2001:
                        currentFrame = ImageIds.bossBase;
                        pendingX = 800;
                        break;
                    case 2002:
                        // queuedState1 is set once, at the second step of this sequence.
                        queuedState1 = 86;
                        currentFrame = ImageIds.bossSkill1Frame1;
                        break;
                    case 2003:
                    case 2004:
                    case 2005:
                    case 2006:
                    case 2007:
                    case 2008:
                        currentFrame = ImageIds.bossSkill1Frame1;
                        break;
                    case 2009:
                        currentFrame = ImageIds.bossSkill1Frame2;
                        pendingX = 1600;
                        break;
                    case 2010:
                        currentFrame = ImageIds.bossSkill1Frame3;
                        break;
                    case 2011:
                        // The shake fires once, on the first step with the fourth skill frame;
                        // comboCount 28 is set on that step and the next one only.
                        GameMain.shakeScreen(6, 10);
                        currentFrame = ImageIds.bossSkill1Frame4;
                        comboCount = 28;
                        break;
                    case 2012:
                        currentFrame = ImageIds.bossSkill1Frame4;
                        comboCount = 28;
                        break;
                    case 2013:
                    case 2014:
                    case 2015:
                    case 2016:
                    case 2017:
                    case 2018:
                    case 2019:
                    case 2020:
                        currentFrame = ImageIds.bossSkill1Frame4;
                        break;
                    case 2021:
                        currentFrame = ImageIds.bossSkill1Frame3;
                        break;
                    case 2022:
                        currentFrame = ImageIds.bossBase;
                        state = 0;
                        break;

                    // sequence entered from sensor value 62
                    case 2101:
                        currentFrame = ImageIds.bossBase;
                        pendingX = 600;
                        break;
                    case 2102:
                    case 2103:
                    case 2104:
                    case 2105:
                    case 2106:
                    case 2107:
                    case 2108:
                    case 2109:
                    case 2110:
                        currentFrame = ImageIds.bossSkill2Frame1;
                        break;
                    case 2111:
                        currentFrame = ImageIds.bossSkill2Frame2;
                        break;
                    case 2112:
                    case 2113:
                    case 2114:
                    case 2115:
                    case 2116:
                    case 2117:
                    case 2118:
                    case 2119:
                        currentFrame = ImageIds.bossSkill2Frame3;
                        // Steps 2112 to 2119 all set pendingX 3000 and comboCount 29; the landing
                        // steps that follow set neither.
                        pendingX = 3000;
                        comboCount = 29;
                        break;
                    case 2120:
                    case 2121:
                    case 2122:
                    case 2123:
                    case 2124:
                    case 2125:
                    case 2126:
                        currentFrame = ImageIds.bossLand;
                        break;
                    case 2127:
                        currentFrame = ImageIds.bossBase;
                        state = 0;
                        break;

                    // sequence entered from sensor value 63
                    case 2201:
                        // queuedState1 32 and invulnerability are set on every step up to 2219,
                        // not during the landing steps 2220 to 2226.
                        queuedState1 = 32;
                        currentFrame = ImageIds.bossBase;
                        // Requests a flip for the same sensor and flipState pairs that start a
                        // turn from idle, e.g. sensorLeft 1 with flipState false.
                        if (sensorLeft == 1 && flipState == false) {
                            flipRequested = true;
                        } else if (sensorLeft == 3 && flipState == true) {
                            flipRequested = true;
                        }
                        invulnerableTimer = 1;
                        break;
                    case 2202:
                    case 2203:
                    case 2204:
                    case 2205:
                    case 2206:
                    case 2207:
                    case 2208:
                    case 2209:
                    case 2210:
                        queuedState1 = 32;
                        currentFrame = ImageIds.bossSkill2Frame1;
                        invulnerableTimer = 1;
                        break;
                    case 2211:
                        queuedState1 = 32;
                        currentFrame = ImageIds.bossSkill2Frame2;
                        invulnerableTimer = 1;
                        break;
                    case 2212:
                    case 2213:
                    case 2214:
                    case 2215:
                    case 2216:
                    case 2217:
                    case 2218:
                    case 2219:
                        queuedState1 = 32;
                        currentFrame = ImageIds.bossSkill2Frame3;
                        invulnerableTimer = 1;
                        pendingX = 3500;
                        comboCount = 29;
                        break;
                    case 2220:
                    case 2221:
                    case 2222:
                    case 2223:
                    case 2224:
                    case 2225:
                    case 2226:
                        currentFrame = ImageIds.bossLand;
                        break;
                    case 2227:
                        currentFrame = ImageIds.bossBase;
                        // Ends by entering 2000 instead of idle, so this sequence runs straight on
                        // into the 2000 sequence.
                        state = 2000;
                        break;

                    default:
                        break;
                }
            }
        }

		// This check sits outside the carried test, so the shake repeats on every update while the
		// game is over and input is unlocked.
		if(gameOverFlag && !inputLocked){
			GameMain.shakeScreen(6, 10);
		}

		saveToEntity(entity);
	}

	public static void render(Sprite entity){
		// Only loads position here; render never calls saveToEntity.
		loadPosition(entity);

        if((state >= 1000 && state <= 1999)){
            applyStateAnimation(ImageIds.bossBase, ImageIds.bossReaction1, ImageIds.bossReaction2, ImageIds.bossReaction3, ImageIds.bossReaction4, ImageIds.bossLand, ImageIds.bossReaction5, ImageIds.bossReaction6);
        }
		// Runs after the animation step so the move is applied with this update's state already
		// shown.
		applyPendingMove(entity);
	}
}
