/*
 * Advances one sprite's numbered state machine each game tick. tick loads the sprite into
 * inherited static fields, changes state, frame and motion, and saves them back. States 1000-1999
 * are delegated to applyStateAnimation, and state 0 reads sensorLeft to start the 150, 300, 500 or
 * 2000 sequences. Under input lock only the 2000 entry is reachable from state 0. paint replays
 * the delegated animation and applies the pending move.
 */
package jp.eltebex.bluestcresttrialbase.enemy;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Sprite;

/**
 * Per-tick state machine for one character type.
 */
public class VariantBehavior extends PlayerStateUpdater {

	public static void start(Sprite sprite) {
		applyFormChange(sprite);
	}

	public static void tick(Sprite sprite) {
		// Fields read below are statics holding this sprite's values only after this load.
		loadFromEntity(sprite);
		if (!carried) {
			// States 1000-1999 use the shared animation handler
			if (state >= 1000 && state <= 1999) {
				applyStateAnimation(
						ImageIds.nT, ImageIds.nP,
						ImageIds.nN, ImageIds.nO,
						ImageIds.nQ, ImageIds.oe,
						ImageIds.nL, ImageIds.nM);
			} else {
				switch (state) {
			case 0:
				// Under lock the frame depends on baseY: nS while negative, nR otherwise.
				if (inputLocked) {
					if (baseY < 0) {
						currentFrame = ImageIds.nS;
					} else {
						currentFrame = ImageIds.nR;
					}
				} else {
					if (gameOverFlag) {
						currentFrame = ImageIds.oe;
						state = 5;
					} else {
						currentFrame = ImageIds.nZ;
					}
				}
				// Under input lock, sensor values 1 to 3 leave state unchanged; value 61 starts
				// 2000 with or without the lock.
				switch (sensorLeft) {
				case 1:
					if (inputLocked) {
					} else {
						if (flipState) {
							state = 500;
						} else {
							state = 150;
						}
					}
					break;
				case 2:
					if (inputLocked) {
					} else {
						state = 300;
					}
					break;
				case 3:
					if (inputLocked) {
					} else {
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
				}
				break;

			case 6:
			case 7:
				currentFrame = ImageIds.oe;
				break;
			case 8:
				currentFrame = ImageIds.oe;
				state = 0;
				break;

			case 151:
				currentFrame = ImageIds.nT;
				break;
			case 152:
				currentFrame = ImageIds.nT;
				flipRequested = true;
				state = 0;
				break;

			case 301:
				effectId = 1;
				currentFrame = ImageIds.nT;
				break;
			case 302:
				currentFrame = ImageIds.nT;
				break;
			case 303:
				currentFrame = ImageIds.nS;
				// States 303 to 305 push forward harder (600, 1200, 1600) while rising less
				// (deltaY -1800, -1200, -600), and 305 returns to 0.
				pendingX = 600;
				deltaY = -1800;
				break;
			case 304:
				currentFrame = ImageIds.nS;
				pendingX = 1200;
				deltaY = -1200;
				break;
			case 305:
				pendingX = 1600;
				deltaY = -600;
				currentFrame = ImageIds.nS;
				state = 0;
				break;

			case 501:
				pendingX = 500;
				airborne = true;
				currentFrame =ImageIds.nT;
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
				// Only the frame changes across 502-515; the forward move of 1000 and the exit
				// rule after this switch are shared.
				switch (state) {
				case 502:
					currentFrame = ImageIds.nT;
					break;
				case 503:
					currentFrame = ImageIds.nT;
					break;
				case 504:
					currentFrame = ImageIds.nU;
					break;
				case 505:
					currentFrame = ImageIds.nU;
					break;
				case 506:
					currentFrame = ImageIds.nX;
					break;
				case 507:
					currentFrame = ImageIds.nX;
					break;
				case 508:
					currentFrame = ImageIds.nY;
					break;
				case 509:
					currentFrame = ImageIds.nY;
					break;
				case 510:
					currentFrame = ImageIds.nY;
					break;
				case 511:
					currentFrame = ImageIds.nU;
					break;
				case 512:
					currentFrame = ImageIds.nU;
					break;
				case 513:
					currentFrame = ImageIds.nV;
					break;
				case 514:
					currentFrame = ImageIds.nV;
					break;
				case 515:
					currentFrame = ImageIds.nW;
					break;
				}
				pendingX = 1000;
				airborne = true;
				// Ends the run in state 0 when the facing-side sensor (1 with flipState, 3
				// without) stops reading.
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
				currentFrame = ImageIds.nW;
				pendingX = 1000;
				airborne = true;
				// 516 loops back to 503, subject to the same sensor exit.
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
				currentFrame = ImageIds.nT;
				break;
			case 2002:
				currentFrame = ImageIds.nT;
				break;
			case 2003:
				currentFrame = ImageIds.nS;
				// 2003 and 2004 move forward while pushing backward velocity, -2400 and then
				// -2800.
				pendingX = 800;
				pendingVelX = -2400;
				break;
			case 2004:
				currentFrame = ImageIds.nS;
				pendingX = 1600;
				pendingVelX = -2800;
				break;
			case 2005:
				currentFrame = ImageIds.oa;
				break;
			case 2006:
			case 2007:
			case 2008:
			case 2009:
			case 2010:
				currentFrame = ImageIds.oa;
				// queuedState1 11 and combo 27 are reapplied on every tick from 2006 to 2010.
				queuedState1 = 11;
				comboCount = 27;
				break;
			case 2011:
				effectId = 42;
				currentFrame = ImageIds.oa;
				// From here to 2023 the velocity stays at -200 while the frame steps through oa,
				// ob, oc and od. effectId 42 is set only on 2011.
				pendingVelX = -200;
				break;
			case 2012:
				currentFrame = ImageIds.ob;
				pendingVelX = -200;
				break;
			case 2014:
				currentFrame = ImageIds.oc;
				pendingVelX = -200;
				break;
			case 2015:
				currentFrame = ImageIds.od;
				pendingVelX = -200;
				break;
			case 2016:
				currentFrame = ImageIds.oa;
				pendingVelX = -200;
				break;
			case 2017:
				currentFrame = ImageIds.ob;
				pendingVelX = -200;
				break;
			case 2018:
				currentFrame = ImageIds.oc;
				pendingVelX = -200;
				break;
			case 2019:
				currentFrame = ImageIds.od;
				pendingVelX = -200;
				break;
			case 2020:
				currentFrame = ImageIds.oa;
				pendingVelX = -200;
				break;
			case 2021:
				currentFrame = ImageIds.ob;
				pendingVelX = -200;
				break;
			case 2022:
				currentFrame = ImageIds.oc;
				pendingVelX = -200;
				break;
			case 2023:
				currentFrame = ImageIds.od;
				pendingVelX = -200;
				break;
			case 2024:
				if (baseY < 0) {
					currentFrame = ImageIds.nS;
				} else {
					currentFrame = ImageIds.nR;
				}
				// Under lock the machine steps back to 2023, so 2023-2024 repeat until the lock
				// releases, then state goes to 5.
				if (inputLocked) {
					state = 2023;
				} else {
					state = 5;
				}
				break;

			}
		}
		}
		// Writes the tick's changes back to the sprite; it runs even when carried.
		saveToEntity(sprite);
	}

	/**
	 * Loads position only, animates states 1000-1999 with the same frames as tick, then applies
	 * the pending move.
	 */
	public static void paint(Sprite sprite) {
		loadPosition(sprite);
		if (state >= 1000 && state <= 1999) {
			applyStateAnimation(
					ImageIds.nT, ImageIds.nP,
					ImageIds.nN, ImageIds.nO,
					ImageIds.nQ, ImageIds.oe,
					ImageIds.nL, ImageIds.nM);
		}
		applyPendingMove(sprite);
	}

}
