/*
 * Runs one sprite's numbered state machine per game tick through start, tick and paint. tick loads
 * the sprite into inherited static fields, updates state, frame and motion, and saves them back,
 * so load and save must bracket the work. States 1000-1999 go to applyStateAnimation. State 0
 * idles and reads sensorLeft to enter the 150, 300, 400, 500 or 2000 sequences, and each
 * sequence's last step sets state back to 0 or 5.
 */
package jp.eltebex.bluestcresttrialbase.enemy;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Sprite;

/**
 * Per-tick state machine for one character type.
 */
public class StandardBehavior extends PlayerStateUpdater {

	public static void start(Sprite sprite) {
		applyFormChange(sprite);
	}

	public static void tick(Sprite sprite) {
		// Must precede every field access below, because the fields are statics that hold this
		// sprite's values only after the load.
		loadFromEntity(sprite);

		// While carried the state machine is skipped, but saveToEntity at the end still runs.
		if (!carried) {
			// States 1000-1999 use the shared animation handler
			if (state >= 1000 && state <= 1999) {
				applyStateAnimation(
						ImageIds.qM, ImageIds.qE,
						ImageIds.qC, ImageIds.qD,
						ImageIds.qF, ImageIds.qT,
						ImageIds.qA, ImageIds.qB);
			} else {
				switch (state) {

			case 0:
				if (inputLocked) {
					// Under lock with negative baseY the frame is qL. Otherwise animSet flips
					// between 0 and 1 each tick, alternating qJ and qK, with a small backward
					// velocity of -100.
					if (baseY < 0) {
						currentFrame = ImageIds.qL;
					} else {
						if (animSet > 0) {
							currentFrame = ImageIds.qK;
							animSet = 0;
						} else {
							currentFrame = ImageIds.qJ;
							animSet = 1;
						}
						pendingVelX = -100;
					}
				} else {
					if (gameOverFlag) {
						currentFrame = ImageIds.qT;
						state = 5;
					} else {
						currentFrame = ImageIds.qS;
					}
				}
				switch (sensorLeft) {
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
				case 2:
					// Value 2 starts the 300 sequence only without input lock, while 61 starts
					// 2000 only with it.
					if (inputLocked) {
					} else {
						state = 300;
					}
					break;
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
				case 61:
					if (inputLocked) {
						state = 2000;
					} else {
					}
					break;
				}
				break;

			case 6:
			case 7:
				currentFrame = ImageIds.qT;
				break;
			case 8:
				currentFrame = ImageIds.qT;
				state = 0;
				break;

			case 151:
				currentFrame = ImageIds.qK;
				break;
			case 152:
				currentFrame = ImageIds.qK;
				flipRequested = true;
				state = 0;
				break;

			case 301:
				effectId = 2;
				currentFrame = ImageIds.qM;
				break;
			case 302:
				currentFrame = ImageIds.qM;
				break;
			case 303:
				currentFrame = ImageIds.qL;
				// States 303 to 305 raise deltaY in steps of 800, from -2400 through -1600 to
				// -800, and 305 then returns to 0.
				deltaY = -2400;
				break;
			case 304:
				currentFrame = ImageIds.qL;
				deltaY = -1600;
				break;
			case 305:
				deltaY = -800;
				currentFrame = ImageIds.qL;
				state = 0;
				break;

			case 401:
				currentFrame = ImageIds.qK;
				pendingX = 400;
				pendingVelX = -100;
				break;
			case 402:
				currentFrame = ImageIds.qJ;
				pendingX = 600;
				pendingVelX = -100;
				break;
			case 403:
				currentFrame = ImageIds.qK;
				pendingX = 600;
				pendingVelX = -100;
				// Without input lock the loop ends in state 5. With lock, returning to 401 also
				// needs the facing-side sensor (1 when flipState, 3 otherwise).
				if (inputLocked) {
					if (flipState) {
						if (sensorLeft == 1) {
							state = 401;
						}
					} else {
						if (sensorLeft == 3) {
							state = 401;
						}
					}
				} else {
					state = 5;
				}
				break;
			case 404:
				currentFrame = ImageIds.qJ;
				pendingX = 200;
				state = 0;
				break;

			case 501:
				pendingX = 400;
				airborne = true;
				currentFrame = ImageIds.qM;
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
				// Only the frame differs between 502 and 515; the forward move and exit rule after
				// this switch apply to all of them.
				switch (state) {
				case 502:
					currentFrame = ImageIds.qM;
					break;
				case 503:
					currentFrame = ImageIds.qM;
					break;
				case 504:
					currentFrame = ImageIds.qN;
					break;
				case 505:
					currentFrame = ImageIds.qN;
					break;
				case 506:
					currentFrame = ImageIds.qQ;
					break;
				case 507:
					currentFrame = ImageIds.qQ;
					break;
				case 508:
					currentFrame = ImageIds.qR;
					break;
				case 509:
					currentFrame = ImageIds.qR;
					break;
				case 510:
					currentFrame = ImageIds.qR;
					break;
				case 511:
					currentFrame = ImageIds.qN;
					break;
				case 512:
					currentFrame = ImageIds.qN;
					break;
				case 513:
					currentFrame = ImageIds.qO;
					break;
				case 514:
					currentFrame = ImageIds.qO;
					break;
				case 515:
					currentFrame = ImageIds.qP;
					break;
				}
				pendingX = 1200;
				airborne = true;
				// Drops back to state 0 once the facing-side sensor no longer reads its direction.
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
				currentFrame = ImageIds.qP;
				pendingX = 1200;
				airborne = true;
				// 516 loops back to 503 unless the sensor check below sends it to 0.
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


			case 2001:
				currentFrame = ImageIds.qG;
				pendingVelX = -2500;
				break;
			case 2002:
			case 2003:
			case 2004:
			case 2005:
			case 2006:
			case 2007:
			case 2008:
				currentFrame = ImageIds.qG;
				break;
			case 2009:
				currentFrame = ImageIds.qG;
				effectId = 7;
				break;
			case 2010:
			case 2011:
				pendingX = 1500;
				pendingVelX = 1500;
				// Under lock, 2010 keeps its state, while 2011 sets queuedState1 108 and steps
				// back to 2009, and both set combo 35. Without lock the frame is qT and state
				// becomes 2011, so an unlocked 2010 skips ahead.
				if (inputLocked) {
					currentFrame = ImageIds.qH;
					if (state == 2011) {
						queuedState1 = 108;
						state = 2009;
					}
					comboCount = 35;
				} else {
					currentFrame = ImageIds.qT;
					state = 2011;
				}
				break;
			case 2012:
			case 2013:
			case 2014:
				currentFrame = ImageIds.qT;
				break;
			case 2015:
				currentFrame = ImageIds.qM;
				break;
			case 2016:
				// effectId 9 and invulnerableTimer 1 are set only on 2016. 2016-2018 all set the
				// queued state, forward move and combo, with deltaY rising -2400, -1600, -800.
				effectId = 9;
				queuedState1 = 32;
				currentFrame = ImageIds.qI;
				pendingX = 1500;
				deltaY = -2400;
				comboCount = 36;
				invulnerableTimer = 1;
				break;
			case 2017:
				currentFrame = ImageIds.qI;
				queuedState1 = 32;
				pendingX = 1500;
				deltaY = -1600;
				comboCount = 36;
				break;
			case 2018:
				pendingX = 1500;
				queuedState1 = 32;
				deltaY = -800;
				currentFrame = ImageIds.qI;
				comboCount = 36;
				break;
			case 2019:
				currentFrame = ImageIds.qI;
				queuedState1 = 32;
				// While baseY stays negative the machine returns to 2018, repeating deltaY -800
				// each pass; once baseY is 0 or more it goes to 0.
				if (baseY < 0) {
					state = 2018;
					comboCount = 36;
				} else {
					state = 0;
				}
				break;

			}
		}
		}	// !carried
		// Stores the changed static fields back on the sprite; it runs whether or not the sprite
		// was carried.
		saveToEntity(sprite);
	}

	/**
	 * Loads only the position, replays the 1000-1999 animation with the same frames as tick, then
	 * applies pending movement.
	 */
	public static void paint(Sprite sprite) {
		loadPosition(sprite);
		if (state >= 1000 && state <= 1999) {
			applyStateAnimation(
					ImageIds.qM, ImageIds.qE,
					ImageIds.qC, ImageIds.qD,
					ImageIds.qF, ImageIds.qT,
					ImageIds.qA, ImageIds.qB);
		}
		applyPendingMove(sprite);
	}

}
