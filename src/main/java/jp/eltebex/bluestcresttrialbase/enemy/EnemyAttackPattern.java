/*
 * Runs one enemy attack pattern as a numbered state machine. Fields such as state, currentFrame,
 * pendingX, deltaY and airborne are used unqualified from static methods, so they are static
 * fields inherited from PlayerStateUpdater and shared by all its subclasses. That is why update
 * reads them only after loadFromEntity(sprite) and writes them all before saveToEntity(sprite).
 * Each state picks a frame and a motion, and at most jumps to another state or back to 0; nothing
 * in this class increments state.
 */
package jp.eltebex.bluestcresttrialbase.enemy;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Sprite;

public class EnemyAttackPattern extends PlayerStateUpdater {
	/**
	 * Entry hook: it hands the same sprite to applyFormChange and does nothing else.
	 */
	public static void enter(Sprite sprite) {
		applyFormChange(sprite);
	}

	public static void update(Sprite sprite) {
		loadFromEntity(sprite);

		// When carried is true the whole switch is skipped, so state and frame stay as loaded, but
		// saveToEntity still runs.
		if (!carried) {
			// states 1000-1999 play the shared reaction animation
			if (state >= 1000 && state <= 1999) {
				applyStateAnimation(ImageIds.ATTACK_STAND, ImageIds.ATTACK_STATE_2, ImageIds.ATTACK_STATE_3, ImageIds.ATTACK_STATE_4, ImageIds.ATTACK_STATE_5, ImageIds.ATTACK_DOWN, ImageIds.ATTACK_STATE_7, ImageIds.ATTACK_STATE_8);
			} else switch (state) {
			// State 0 is the hub. While input is locked it picks AIR_1 when baseY is negative and
			// AIR_2 otherwise. Under gameOverFlag it moves to state 5 with the down frame. After
			// the frame is chosen, sensorLeft picks the next state.
			case 0:
				if (inputLocked) {
					if (baseY < 0) {
						currentFrame = ImageIds.ATTACK_AIR_1;
					} else {
						currentFrame = ImageIds.ATTACK_AIR_2;
					}
				} else if (gameOverFlag) {
					currentFrame = ImageIds.ATTACK_DOWN;
					state = 5;
				} else {
					currentFrame = ImageIds.ATTACK_IDLE;
				}

				// Sensor values 1 and 3 are mirrored by flipState: when it is true, 1 starts 500
				// and 3 starts 150, and when it is false the two swap, so sensorLeft 3 with
				// flipState false gives 500. Values 1 to 3 are ignored while inputLocked, but 61
				// and 62 always start the 2000 and 2100 sequences.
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
				case 2:	if (!inputLocked) state = 300; break;
				case 3:
					if (!inputLocked) {
						if (flipState) {
							state = 150;
						} else {
							state = 500;
						}
					}
					break;
				case 61:	state = 2000; break;
				case 62:	state = 2100; break;
				}
				break;
			case 6:
				currentFrame = ImageIds.ATTACK_DOWN;
				break;
			case 7:
				currentFrame = ImageIds.ATTACK_DOWN;
				state = 0;
				break;

			// States 101-106 give a forward step whose pendingX falls 2500, 2000, 1500, 1500, 500
			// and then returns to 0; 201-206 mirror it with negative values.
			case 101:
				currentFrame = ImageIds.ATTACK_FORWARD_1;
				pendingX = 2500;
				break;
			case 102:
				currentFrame = ImageIds.ATTACK_FORWARD_2;
				pendingX = 2000;
				break;
			case 103:
				currentFrame = ImageIds.ATTACK_FORWARD_2;
				pendingX = 1500;
				break;
			case 104:
				currentFrame = ImageIds.ATTACK_FORWARD_2;
				pendingX = 1500;
				// Holding the sensor on the facing side (1 when flipped, 3 otherwise) cancels the
				// step into state 500.
				if (flipState) {
					if (sensorLeft == 1) state = 500;
				} else {
					if (sensorLeft == 3) state = 500;
				}
				break;
			case 105:
				currentFrame = ImageIds.ATTACK_FORWARD_1;
				pendingX = 500;
				break;
			case 106:
				currentFrame = ImageIds.ATTACK_FORWARD_1;
				state = 0;
				break;
			case 151:
				currentFrame = ImageIds.ATTACK_STAND;
				break;
			case 152:
				currentFrame = ImageIds.ATTACK_STAND;
				flipRequested = true;
				state = 0;
				break;
			case 201:
				currentFrame = ImageIds.ATTACK_BACK_1;
				pendingX = -2500;
				break;
			case 202:
				currentFrame = ImageIds.ATTACK_BACK_2;
				pendingX = -2000;
				break;
			case 203:
				currentFrame = ImageIds.ATTACK_BACK_2;
				pendingX = -1500;
				break;
			case 204:
				currentFrame = ImageIds.ATTACK_BACK_2;
				pendingX = -1500;
				break;
			case 205:
				currentFrame = ImageIds.ATTACK_BACK_2;
				pendingX = -500;
				break;
			case 206:
				currentFrame = ImageIds.ATTACK_BACK_1;
				state = 0;
				break;

			// States 301-305 lift with deltaY easing from -1800 to -600 while pendingX grows from
			// 600 to 1600, and 305 returns to 0. effectId 2 is set only at 301.
			case 301:
					effectId = 2;
					currentFrame = ImageIds.ATTACK_STAND;
				break;
			case 302:
				currentFrame = ImageIds.ATTACK_STAND;	break;
			case 303:
				currentFrame = ImageIds.ATTACK_AIR_1;
				pendingX = 600;
				deltaY = -1800;
				break;
			case 304:
				currentFrame = ImageIds.ATTACK_AIR_1;
				pendingX = 1200;
				deltaY = -900;
				break;
			case 305:
				currentFrame = ImageIds.ATTACK_AIR_1;
				pendingX = 1600;
				deltaY = -600;
				state = 0;
				break;

			case 401:
				currentFrame = ImageIds.ATTACK_RUSH;
				pendingX = 4000;
				break;
			case 402:
				currentFrame = ImageIds.ATTACK_RUSH;
				// With baseX exactly 0, state 402 holds itself. Otherwise it pushes pendingX 6000
				// and deltaY 500 and steps back to 401. The sensor checks run after that
				// assignment and override it, so sensorLeft 2 gives 300 and 4 gives 200.
				if (baseX == 0) {
					state = 402;
				} else {
					pendingX = 6000;
					deltaY = 500;

					state = 401;
					if (sensorLeft == 2) state = 300;

					if (sensorLeft == 4) state = 200;
				}
				break;
			case 403:
				currentFrame = ImageIds.ATTACK_RUSH;
				pendingX = 300;
				break;
			case 404:
				currentFrame = ImageIds.ATTACK_STAND;
				state = 0;
				break;
			case 501:
				pendingX = 900;
				airborne = true; currentFrame = ImageIds.ATTACK_STAND;
				break;
			case 502:
			case 503:
			case 504:
			case 505:
			case 506:
			case 507:
			case 508:
			case 509:
				// Only the frame differs per state; every state from 502 to 509 moves pendingX
				// 1800 and stays airborne.
				switch (state) {
				case 502: currentFrame = ImageIds.ATTACK_STAND; break;
				case 503: case 507: currentFrame = ImageIds.ATTACK_STEP_1; break;
				case 504: currentFrame = ImageIds.ATTACK_STEP_2; break;
				case 505: case 506: currentFrame = ImageIds.ATTACK_STEP_3; break;
				case 508: currentFrame = ImageIds.ATTACK_STEP_4; break;
				case 509: currentFrame = ImageIds.ATTACK_STEP_5; break;
				}

				pendingX = 1800;
				airborne = true;
				// The run lasts only while the facing-side sensor is held; for example, flipState
				// false with sensorLeft 0 drops to state 0.
				if (flipState) {
					if (sensorLeft != 1) state = 0;
				} else {
					if (sensorLeft != 3) state = 0;
				}

				break;
			case 510:
				currentFrame = ImageIds.ATTACK_STEP_5;
				pendingX = 1800;
				airborne = true;

				// State 510 wraps the run back to 502, so holding the sensor loops 502-510.
				// Releasing it still ends at 0, because the check below overrides this assignment.
				state = 502;
				if (flipState) {
					if (sensorLeft != 1) state = 0;
				} else {
					if (sensorLeft != 3) state = 0;
				}
				break;

			case 2001: case 2002: case 2003:
			case 2004: case 2005: case 2006: case 2007:
			case 2008:
				currentFrame = ImageIds.ATTACK_SPECIAL_1;
				break;
			case 2009:
				currentFrame = ImageIds.ATTACK_SPECIAL_2;
				pendingX = 1200;
				airborne = true;
				break;
			case 2010: case 2011:
				currentFrame = ImageIds.ATTACK_SPECIAL_3;
				pendingX = 1600;
				airborne = true;
				break;
			case 2012:
				effectId = 23;
				queuedState1 = 15;
				currentFrame = ImageIds.ATTACK_SPECIAL_4;
				pendingX = 2400;
				airborne = true;
				break;
			case 2013:
				currentFrame = ImageIds.ATTACK_SPECIAL_5;
				pendingX = 0;
				comboCount = 30;
				airborne = true;
				break;

			case 2014: case 2015:
				currentFrame = ImageIds.ATTACK_SPECIAL_5;
				pendingX = 0;
				airborne = true;
				break;
			case 2016:
				currentFrame = ImageIds.ATTACK_SPECIAL_1;
				airborne = true;
				break;
			case 2017:
				currentFrame = ImageIds.ATTACK_SPECIAL_2;
				airborne = true;
				break;
			case 2018:
				currentFrame = ImageIds.ATTACK_SPECIAL_3;
				airborne = true;
				break;
			case 2019:
				currentFrame = ImageIds.ATTACK_SPECIAL_4;
				effectId = 23;
				queuedState1 = 15;
				airborne = true;
				break;
			case 2020:
				currentFrame = ImageIds.ATTACK_SPECIAL_5;
			pendingX = 0;
				comboCount = 30;
				airborne = true;
				break;
			case 2021: case 2022:
				currentFrame = ImageIds.ATTACK_SPECIAL_5;
				pendingX = 0;
				break;
			case 2023: case 2024: case 2025:
			case 2026: case 2027: case 2028:
				currentFrame = ImageIds.ATTACK_SPECIAL_5;
				pendingX = 0;
				break;
			case 2029: currentFrame = ImageIds.ATTACK_DOWN; state = 0; break;

			case 2101:
				currentFrame = ImageIds.ATTACK_SPECIAL_1;
				pendingX = 1200;
				airborne = true;
				break;
			case 2102:
				currentFrame = ImageIds.ATTACK_SPECIAL_2;
				pendingX = 2400;
				airborne = true;
				break;
			case 2103:
				currentFrame = ImageIds.ATTACK_SPECIAL_3;
				pendingX = 3200;
				airborne = true;
				break;
			case 2104:
				effectId = 23;
				queuedState1 = 15;
				currentFrame = ImageIds.ATTACK_SPECIAL_4;
				pendingX = 4000;
				comboCount = 48;
				airborne = true;
				break;
			case 2105:
				currentFrame = ImageIds.ATTACK_SPECIAL_5;
			pendingX = 4800;
				comboCount = 48;
				airborne = true;
				break;
			case 2106: case 2107: case 2108:
				currentFrame = ImageIds.ATTACK_SPECIAL_5;
				pendingX = 0;
				airborne = true;
				break;
			case 2109:
				currentFrame = ImageIds.ATTACK_SPECIAL_1;
				airborne = true;
				break;
			case 2110:
				currentFrame = ImageIds.ATTACK_SPECIAL_2;
				airborne = true;	pendingX = 2400;
				break;
			case 2111:
				currentFrame = ImageIds.ATTACK_SPECIAL_3;
				airborne = true;	pendingX = 3200;
				break;
			case 2112:
				currentFrame = ImageIds.ATTACK_SPECIAL_4;
				effectId = 23;	queuedState1 = 15;
				airborne = true;	pendingX = 4000;
				comboCount = 48;
				break;
			case 2113:
				currentFrame = ImageIds.ATTACK_SPECIAL_5;
			pendingX = 4800;
				comboCount = 48;
				airborne = true;
				break;
			case 2114: case 2115:
				currentFrame = ImageIds.ATTACK_SPECIAL_5;	pendingX = 0;
				break;
			case 2116: currentFrame = ImageIds.ATTACK_SPECIAL_5;
				state = 0; pendingX = 0;
				break;
			}
		}

		saveToEntity(sprite);
	}

	public static void draw(Sprite sprite) {
		loadPosition(sprite);

		// The reaction animation is reapplied with the same eight frames as update, regardless of
		// carried, before applyPendingMove.
		if (state >= 1000 && state <= 1999) {
			applyStateAnimation(ImageIds.ATTACK_STAND, ImageIds.ATTACK_STATE_2, ImageIds.ATTACK_STATE_3, ImageIds.ATTACK_STATE_4, ImageIds.ATTACK_STATE_5, ImageIds.ATTACK_DOWN, ImageIds.ATTACK_STATE_7, ImageIds.ATTACK_STATE_8);
		}

		applyPendingMove(sprite);
	}
}
