/*
 * Runs a second enemy attack pattern with the same state-machine layout as the first. It uses the
 * same static fields inherited from PlayerStateUpdater, read after loadFromEntity and written
 * before saveToEntity. Besides the state switch, update adjusts the screen shake and comboCount
 * after the switch on every call, even when carried is true. The enter method spawns a shot
 * through GameMain before the form change. States 2112 and 2219, and the game-over check, call
 * GameMain.shakeScreen.
 */
package jp.eltebex.bluestcresttrialbase.enemy;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Sprite;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;

public class EnemyAttackPatternAlt extends PlayerStateUpdater {
	public static void enter(Sprite sprite) {
		// The shot is spawned before applyFormChange runs, with the same sprite passed to both.
		GameMain.spawnShot(sprite, 88);
		applyFormChange(sprite);
	}

	public static void update(Sprite sprite) {
		loadFromEntity(sprite);

		if (!carried) {
			// states 1000-1999 play the shared reaction animation
			if (state >= 1000 && state <= 1999) {
				applyStateAnimation(ImageIds.ALT_STAND, ImageIds.ALT_STATE_2, ImageIds.ALT_STATE_3, ImageIds.ALT_STATE_4, ImageIds.ALT_STATE_5, ImageIds.ALT_DOWN, ImageIds.ALT_STATE_7, ImageIds.ALT_STATE_8);
			} else {
				switch (state) {
			case 0:
				if (inputLocked) {
					if (baseY < 0) {
						currentFrame = ImageIds.ALT_AIR_1;
					} else {
						currentFrame = ImageIds.ALT_AIR_2;
					}
				} else if (gameOverFlag) {
					currentFrame = ImageIds.ALT_DOWN;
					state = 5;
				} else {
					currentFrame = ImageIds.ALT_IDLE;
				}

				// Here sensors 1 and 3 act even while input is locked. On the facing side (1 when
				// flipped, 3 otherwise) they start 2000 if locked and 500 if not, while the
				// opposite side always starts 150. Sensor 2 starts 2000 only when unlocked; 61, 62
				// and 63 start 2100, 2200 and 2000 regardless.
				switch (sensorLeft) {
				case 1:
					if (flipState) {
						if (inputLocked) {
							state = 2000;
						} else {
							state = 500;
						}
					} else {
						state = 150;
					}
					break;
				case 2:	if (!inputLocked) state = 2000; break;
				case 3:
					if (flipState) {
							state = 150;
					} else {
						if (inputLocked) {
							state = 2000;
						} else {
							state = 500;
						}
					}
							break;
				case 61:
					state = 2100;
					break;

				case 62:	state = 2200; break;
				case 63:	state = 2000; break;
				}
				break;
			case 6:
				currentFrame = ImageIds.ALT_DOWN;
				break;
			case 7:
			// States 7 to 13 hold the down frame, and 14 returns to 0.
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
			case 13:
				currentFrame = ImageIds.ALT_DOWN;
				break;
			case 14:
				currentFrame = ImageIds.ALT_DOWN;
				state = 0;
				break;
			case 151:
				currentFrame = ImageIds.ALT_STAND;
				break;
			case 152:
				currentFrame = ImageIds.ALT_STAND;
				flipRequested = true;
				// Ending the turn leads straight into the 500 run, not back to state 0.
				state = 500;
				break;
			case 301:
				effectId = 3;
				currentFrame = ImageIds.ALT_DOWN;
				break;
			case 302:
			case 303:
			case 304:
				currentFrame = ImageIds.ALT_DOWN;
				break;
			case 305:
				currentFrame = ImageIds.ALT_STAND;
				break;
			case 306:
				currentFrame = ImageIds.ALT_AIR_1;
				pendingX = 600;
				// In 306 and 309 pendingVelX is set alongside pendingX, to -5500 and then -2500;
				// 310 returns to 0 without setting it.
				pendingVelX = -5500;
				break;
			case 309:
				currentFrame = ImageIds.ALT_AIR_1;
				pendingX = 1200;
				pendingVelX = -2500;
				break;
			case 310:
				pendingX = 1600;
				currentFrame = ImageIds.ALT_AIR_1;
				state = 0;
				break;
			case 501:
				pendingX = 1600;
				airborne = true; currentFrame = ImageIds.ALT_STAND;
				break;
			case 502:
			case 503:
			case 504:
			case 505:
			case 506:
			case 507:
			case 508:
			case 509:
				switch (state) {
				case 502: currentFrame = ImageIds.ALT_STAND; break;
				case 503: case 507: currentFrame = ImageIds.ALT_STEP_1; break;
				case 504: currentFrame = ImageIds.ALT_STEP_2; break;
				case 505: case 506: currentFrame = ImageIds.ALT_STEP_3; break;
				case 508: currentFrame = ImageIds.ALT_STEP_4; break;
				case 509: currentFrame = ImageIds.ALT_STEP_5; break;
				}

				// This run moves 3000 per state, against 1600 at 501. Like 510 below, it ends at 0
				// once the facing-side sensor is released.
				pendingX = 3000;
				airborne = true;
				if (flipState) {
					if (sensorLeft != 1) state = 0;
				} else {
					if (sensorLeft != 3) state = 0;
				}
				break;
			case 510:
				currentFrame = ImageIds.ALT_STEP_5;
				pendingX = 3000;
				airborne = true;

				state = 502;
				if (flipState) {
					if (sensorLeft != 1) state = 0;
				} else {
					if (sensorLeft != 3) state = 0;
				}
				break;
			case 2001:
					pendingX = 0;
					pendingVelX = 0;
					currentFrame = ImageIds.ALT_DOWN;
				break;
			case 2002:
					pendingX = 0;
					pendingVelX = 0;
					currentFrame = ImageIds.ALT_DOWN;
					comboCount = 25;
				break;

			// States 2003-2018 keep pendingX 2000 and comboCount 25. Meanwhile pendingVelX ramps
			// from -5000 through zero to 5000 as the spin frame cycles 1 to 4; for example, 2010
			// gives -500 and 2011 gives 500.
			case 2003:
				  pendingX = 2000;
				  pendingVelX = -5000;
				  currentFrame = ImageIds.ALT_SPIN_1;
				  comboCount = 25;
				  break;
			case 2004:
				  pendingX = 2000;
				  pendingVelX = -4500;
				  currentFrame = ImageIds.ALT_SPIN_2;
				  comboCount = 25;
				  break;
			case 2005:
				  pendingX = 2000;
				  pendingVelX = -4000;
				  currentFrame = ImageIds.ALT_SPIN_3;
				  comboCount = 25;
				  break;
			case 2006:
				  pendingX = 2000;
				  pendingVelX = -3000;
				  currentFrame = ImageIds.ALT_SPIN_4;
				  comboCount = 25; 	break;
			case 2007:
				  pendingX = 2000;
				  pendingVelX = -1500;
				  currentFrame = ImageIds.ALT_SPIN_1;
				  comboCount = 25;
				  break;
			case 2008:
				  pendingX = 2000;
				  pendingVelX = -1000;
				  currentFrame = ImageIds.ALT_SPIN_2;
				  comboCount = 25;
				  break;
			case 2009:
				  pendingX = 2000;
				  pendingVelX = -1000;
				  currentFrame = ImageIds.ALT_SPIN_3;
				  comboCount = 25;
				  break;
			case 2010:
				  pendingX = 2000;
				  pendingVelX = -500;
				  currentFrame = ImageIds.ALT_SPIN_4;
				  comboCount = 25;
				  break;

			case 2011:
					pendingX = 2000;
					  pendingVelX = 500;
					  currentFrame = ImageIds.ALT_SPIN_1;
					  comboCount = 25;
					  break;
			case 2012:
					pendingX = 2000;
					  pendingVelX = 1000;
					  currentFrame = ImageIds.ALT_SPIN_2;
					  comboCount = 25;
					  break;
			case 2013:
				  currentFrame = ImageIds.ALT_SPIN_3;
				  pendingX = 2000;
				  pendingVelX = 1000;
				  comboCount = 25;
				  break;
			case 2014:
				  currentFrame = ImageIds.ALT_SPIN_4;
				  pendingX = 2000;
				  pendingVelX = 1500;
				  comboCount = 25;
				  break;

			case 2015:
					pendingX = 2000;
					  pendingVelX = 3000;
					  currentFrame = ImageIds.ALT_SPIN_1;
					  comboCount = 25;
					  break;
			case 2016:
					pendingX = 2000;
					  pendingVelX = 4000;
					  currentFrame = ImageIds.ALT_SPIN_2;
					  comboCount = 25;
					  break;
			case 2017:
				  	currentFrame = ImageIds.ALT_SPIN_3;
				  	pendingX = 2000;
				  	pendingVelX = 4500;
				  	comboCount = 25;
				  	break;
			case 2018:
				  	currentFrame = ImageIds.ALT_SPIN_4;
				  	pendingX = 2000;
				  	pendingVelX = 5000;
					comboCount = 25;
					// At 2018 an unlocked sprite leaves for state 5; a locked one stays at 2018,
					// since nothing in this class advances it.
					if (!inputLocked) state = 5;
					break;

			case 2019:
					currentFrame = ImageIds.ALT_SPIN_1;
					comboCount = 25;
					break;
			case 2020:
					currentFrame = ImageIds.ALT_SPIN_2;
					comboCount = 25;
					break;
			case 2021:
				  currentFrame = ImageIds.ALT_SPIN_3;
				  comboCount = 25;
				  break;
			case 2022:
				  currentFrame = ImageIds.ALT_SPIN_4;
				  comboCount = 25;
				  // State 2022 loops back to 2018 while input is locked and otherwise ends in
				  // state 5.
				  if (inputLocked) {
					  state = 2018;
				  } else {
					  state = 5;
				  }
				  break;
			case 2101:
				  pendingX = 600;
				  pendingVelX = 0;
				  currentFrame = ImageIds.ALT_DOWN;
				  break;
			case 2102: case 2103: case 2104: case 2105:
			case 2106: case 2107: case 2108: case 2109: case 2110:
				  currentFrame = ImageIds.ALT_CHARGE_1;
				  break;
			case 2111:
				  currentFrame = ImageIds.ALT_CHARGE_2;
				  break;
			case 2112:
				  // The shake of (6, 20) and queuedState1 99 fire only at 2112; the charge states
				  // around it just hold frames.
				  GameMain.shakeScreen(6, 20);
				  queuedState1 = 99;
				  currentFrame = ImageIds.ALT_CHARGE_3;
				  break;
			case 2113: case 2114: case 2115: case 2116:
			case 2117: case 2118: case 2119:
				  currentFrame = ImageIds.ALT_CHARGE_3;
				  break;
			case 2120: currentFrame = ImageIds.ALT_CHARGE_3; state = 0; break;

			case 2201:
				pendingX = 6000;
				pendingVelX = 0;
				currentFrame = ImageIds.ALT_STEP_1;
				break;
			case 2202:
					currentFrame = ImageIds.ALT_DIVE_1;
					break;
			case 2203:
					currentFrame = ImageIds.ALT_DIVE_2;
					break;
			case 2204:
					currentFrame = ImageIds.ALT_DIVE_2;
					break;
			case 2205:
					currentFrame = ImageIds.ALT_DIVE_2;
					break;
			case 2206:
					currentFrame = ImageIds.ALT_DIVE_3;
					comboCount = 46;
					break;

			case 2207:
					currentFrame = ImageIds.ALT_DIVE_3;
					comboCount = 46;
					break;
			case 2208:
					currentFrame = ImageIds.ALT_DIVE_4;
					pendingX = 2400;
					pendingVelX = -3200;
					comboCount = 46;
					break;

			case 2209:
					currentFrame = ImageIds.ALT_DIVE_4;
					pendingX = 2400;
					pendingVelX = -3200;
					comboCount = 46;
					break;
			case 2210:
					currentFrame = ImageIds.ALT_DIVE_4;
					pendingX = 2400;
					pendingVelX = -3200;
					comboCount = 46;
					break;
			case 2211:
				  	currentFrame = ImageIds.ALT_DIVE_4;
				  	pendingX = 2400;
				  	pendingVelX = -3200;
					comboCount = 46;
					break;
			case 2212:
					currentFrame = ImageIds.ALT_DIVE_4;
					pendingX = 2400;
					pendingVelX = -3200;
					comboCount = 46;
					break;
			case 2213:
					currentFrame = ImageIds.ALT_DIVE_4;
					pendingX = 2400;
					pendingVelX = -3200;
					comboCount = 46;
					break;
			case 2214:
			  		currentFrame = ImageIds.ALT_DIVE_4;
				  	pendingX = 2400;
				  	pendingVelX = -3200;
					comboCount = 46;
					break;
			case 2215:
					currentFrame = ImageIds.ALT_DIVE_4;
					pendingX = 2400;
					pendingVelX = -3200;
					comboCount = 46;
					break;
			case 2216:
					currentFrame = ImageIds.ALT_AIR_1;
					break;
			case 2217:
					currentFrame = ImageIds.ALT_AIR_1;
					break;
			case 2218:
					currentFrame = ImageIds.ALT_AIR_1;
					break;

			case 2219:
				comboCount = 22;
				// State 2219 sets comboCount 22, then branches on inputLocked. A locked sprite
				// drops to 2218 with the AIR_2 frame. An unlocked one shakes the screen with (6,
				// 10) and jumps into the charge sequence at 2105.
				if (inputLocked) {
					currentFrame = ImageIds.ALT_AIR_2;
					state = 2218;
				} else {
					currentFrame = ImageIds.ALT_CHARGE_1;
					GameMain.shakeScreen(6, 10);
					state = 2105;
				}
				break;

				}
			}
		}

		// These checks sit outside the carried test, so they run on every update. An unlocked
		// sprite under gameOverFlag shakes the screen on each call.
		if (gameOverFlag && (!inputLocked))
			GameMain.shakeScreen(6, 10);

		// An unlocked sprite whose comboCount reached 0 is reset to 22, so it is never saved as 0
		// while unlocked; a locked sprite keeps 0.
		if ((!inputLocked) && (comboCount == 0))
			comboCount = 22;

		saveToEntity(sprite);
	}

	public static void draw(Sprite sprite) {
		loadPosition(sprite);

		if (state >= 1000 && state <= 1999) {
			applyStateAnimation(ImageIds.ALT_STAND, ImageIds.ALT_STATE_2, ImageIds.ALT_STATE_3, ImageIds.ALT_STATE_4, ImageIds.ALT_STATE_5, ImageIds.ALT_DOWN, ImageIds.ALT_STATE_7, ImageIds.ALT_STATE_8);
		}

		applyPendingMove(sprite);
	}
}
