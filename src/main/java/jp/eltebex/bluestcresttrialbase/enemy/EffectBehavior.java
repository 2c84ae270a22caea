/*
 * Drives one sprite through a numbered state machine that advances once per game tick, with start,
 * tick and paint as the entry points. tick calls loadFromEntity, updates state, frame, motion and
 * flag fields, then calls saveToEntity. Those fields are inherited statics, so the two calls must
 * bracket all work and the values in between are shared by every caller. States 1000-1999 are
 * handed to applyStateAnimation in both tick and paint. Other states set a frame and motion here,
 * and state 0 reads the sensors to enter the 150, 200, 300, 400, 500, 2000 or 2100 sequences.
 */
package jp.eltebex.bluestcresttrialbase.enemy;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Sprite;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;

/**
 * Per-tick state machine for one character type.
 */
public class EffectBehavior extends PlayerStateUpdater {

	/**
	 * Runs applyFormChange first and then sets stateCode to 300, so 300 is the code the sprite
	 * holds when start returns, whatever applyFormChange stored there.
	 */
	public static void start(Sprite sprite) {
		applyFormChange(sprite);
		sprite.stateCode = 300;
	}

	public static void tick(Sprite sprite) {
		// Must come before any field below is read, since state and the flags are static fields
		// that hold this sprite's values only after the load.
		loadFromEntity(sprite);
		// While carried, the whole state machine is skipped, but the screen-shake check and
		// saveToEntity below still run.
		if (!carried) {
			// States 1000-1999 use the shared animation handler
			if (state >= 1000 && state <= 1999) {
				// The eight frame ids are passed in the same order as in paint, so both paths
				// animate these states identically.
				applyStateAnimation(
						ImageIds.oy, ImageIds.oq,
						ImageIds.oo, ImageIds.op,
						ImageIds.ot, ImageIds.oF,
						ImageIds.oj, ImageIds.ok);
			} else {
				// Set on every tick for states outside 1000-1999, before the switch, so each case
				// below runs with it true.
				wallContact = true;

				switch (state) {
			case 0:
				pendingVelX = 0;
				// animSet counts 0 to 31 and wraps: from 31 it becomes 32 and is reset to 0,
				// giving a 32-tick cycle.
				animSet++;
				if (animSet >= 32) {
					animSet = 0;
				}
				if (inputLocked) {
					// Under input lock the frame follows the cycle: animSet 0-1 ow, 2-3 ou, 4-7
					// ov, 8-9 ou, 10-31 ow; for example animSet 8 becomes 9 after the increment
					// and picks ou.
					if (animSet < 2) {
						currentFrame = ImageIds.ow;
					} else if (animSet < 4) {
						currentFrame = ImageIds.ou;
					} else if (animSet < 6) {
						currentFrame = ImageIds.ov;
					} else if (animSet < 8) {
						currentFrame = ImageIds.ov;
					} else if (animSet < 10) {
						currentFrame = ImageIds.ou;
					} else if (animSet < 32) {
						currentFrame = ImageIds.ow;
					}
				} else {
					// A state of 5 set here can still be replaced by the sensorLeft switch below
					// when that switch matches a case.
					if (gameOverFlag) {
						currentFrame = ImageIds.oF;
						state = 5;
					} else {
						currentFrame = ImageIds.oE;
					}
				}
				// sensorLeft picks the next sequence; 1 and 3 mirror each other, with flipState
				// swapping which one leads to 150 and which to 400 or 500. Values not listed leave
				// state as set above.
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
					// Enters 300 only when sensorTop is 0; any other sensorTop leaves state
					// unchanged.
					if (sensorTop == 0) {
						if (inputLocked) {
							state = 300;
						} else {
							state = 300;
						}
					} else {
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
					state = 2000;
					break;
				case 62:
					state = 2100;
					break;
				case 63:
					// Value 63 enters 200 only under input lock; otherwise state stays 0.
					if (inputLocked) {
						state = 200;
					} else {
					}
					break;
				}
				break;

			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
			case 12:
				currentFrame = ImageIds.oF;
				break;
			case 13:
				currentFrame = ImageIds.oF;
				state = 0;
				break;

			case 151:
				currentFrame = ImageIds.oy;
				break;
			case 152:
				currentFrame = ImageIds.oy;
				flipRequested = true;
				state = 0;
				break;

			case 201:
				currentFrame = ImageIds.ow;
				pendingVelX = 0;
				break;
			case 202:
				currentFrame = ImageIds.ow;
				pendingVelX = 0;
				break;
			case 203:
				currentFrame = ImageIds.ow;
				// Under lock, sets forward velocity 4000 and combo 22 and steps back to 202, so
				// 202-203 repeat while the lock holds; once it releases, state goes to 5.
				if (inputLocked) {
					pendingVelX = 4000;
					state = 202;
					comboCount = 22;
				} else {
					state = 5;
				}
				break;

			case 301:
				// effectId is assigned only on the first step of the 300 sequence.
				effectId = 3;
				currentFrame = ImageIds.ox;
				pendingVelX = 0;
				break;
			case 302:
				currentFrame = ImageIds.ox;
				pendingVelX = 0;
				break;
			// States 303 to 309 shrink the backward velocity step by step, from -5000 through
			// -4200, -3400, -2600, -1200 and -800 to -400, and 309 returns to state 0.
			case 303:
				currentFrame = ImageIds.ox;
				pendingVelX = -5000;
				break;
			case 304:
				currentFrame = ImageIds.ox;
				pendingVelX = -4200;
				break;
			case 305:
				currentFrame = ImageIds.ox;
				pendingVelX = -3400;
				break;
			case 306:
				currentFrame = ImageIds.ox;
				pendingVelX = -2600;
				break;
			case 307:
				currentFrame = ImageIds.ox;
				pendingVelX = -1200;
				break;
			case 308:
				currentFrame = ImageIds.ox;
				pendingVelX = -800;
				break;
			case 309:
				currentFrame = ImageIds.ox;
				pendingVelX = -400;
				state = 0;
				break;

			case 401:
				currentFrame = ImageIds.os;
				pendingX = 1600;
				break;
			case 402:
				currentFrame = ImageIds.or;
				pendingX = 2400;
				break;
			case 403:
				currentFrame = ImageIds.os;
				// Loops back to 401 with frame or and pendingX 2400 only while the facing-side
				// sensor (1 when flipState, 3 otherwise) stays active; otherwise state stays 403.
				if (flipState) {
					if (sensorLeft == 1) {
						currentFrame = ImageIds.or;
						pendingX = 2400;
						state = 401;
					}
				} else {
					if (sensorLeft == 3) {
						currentFrame = ImageIds.or;
						pendingX = 2400;
						state = 401;
					}
				}
				break;
			case 404:
				currentFrame = ImageIds.os;
				pendingX = 200;
				state = 0;
				break;

			case 501:
				pendingX = 600;
				airborne = true;
				currentFrame = ImageIds.oy;
				break;
			case 502:
			case 503:
			case 504:
			case 505:
			case 506:
			case 507:
			case 508:
			case 509:
				// The nested switch only chooses the frame; the movement and exit checks after it
				// are shared by 502-509.
				switch (state) {
				case 502:
					currentFrame = ImageIds.oy;
					break;
				case 503:
					currentFrame = ImageIds.oz;
					break;
				case 504:
					currentFrame = ImageIds.oC;
					break;
				case 505:
					currentFrame = ImageIds.oD;
					break;
				case 506:
					currentFrame = ImageIds.oD;
					break;
				case 507:
					currentFrame = ImageIds.oz;
					break;
				case 508:
					currentFrame = ImageIds.oA;
					break;
				case 509:
					currentFrame = ImageIds.oB;
					break;
				}
				pendingX = 1000;
				airborne = true;
				// Leaves the run for state 0 as soon as the facing-side sensor reads anything
				// else, for example flipState true with sensorLeft 2.
				if (flipState) {
					if (sensorLeft != 1) {
						state = 0;
					}
				} else {
					if (sensorLeft != 3) {
						state = 0;
					}
				}
				// Checked last, so input lock wins over the sensor exit and sends the run to 400.
				if (inputLocked) {
					state = 400;
				}
				break;
			case 510:
				currentFrame = ImageIds.oB;
				pendingX = 1500;
				airborne = true;
				// 510 jumps back to 502, so 502-510 repeats; the exit checks that follow can still
				// override this.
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
				if (inputLocked) {
					state = 400;
				}
				break;

			case 2001:
				currentFrame = ImageIds.om;
				effectId = 39;
				queuedState1 = 109;
				break;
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
			case 2012:
			case 2013:
			case 2014:
			case 2015:
				currentFrame = ImageIds.ol;
				break;
			case 2016: {
				// Each tick spent in 2016 spawns a new type-9 sprite 40 units (0x20 + 0x08) off
				// posY, on the same layer and facing the same way.
				currentFrame = ImageIds.om;
				// spawn a linked entity of type 9 above this one
				Sprite eff = GameMain.spawnSprite(9, false,
                    0, sprite.frontLayer, sprite.posX, sprite.posY - (0x20 + 0x08),
                    true, sprite.facingLeft);
                // spawnSprite can return null; then no linked sprite is set up and the tick
                // carries on.
                if (eff != null) {
                    // The spawned sprite targets this one and starts hidden. Its stateCode of 2000
                    // here versus 2100 in case 2017 is the only difference, and recordPosition
                    // runs after its fields are set.
                    eff.target = sprite;
					eff.hidden = true;
					eff.spareAe = 1;
                    eff.stateCode = 2000;
                    eff.recordPosition();
                }
				break;
			}
			case 2017: {
				currentFrame = ImageIds.om;
				Sprite eff = GameMain.spawnSprite(9, false,
                    0, sprite.frontLayer, sprite.posX, sprite.posY - (0x20 + 0x08),
                    true, sprite.facingLeft);
                if (eff != null) {
                    eff.target = sprite;
					eff.hidden = true;
					eff.spareAe = 1;
                    eff.stateCode = 2100;
                    eff.recordPosition();
                }
				break;
			}
			case 2018:
			case 2019:
			case 2020:
			case 2021:
			case 2022:
			case 2023:
			case 2024:
			case 2025:
			case 2026:
			case 2027:
			case 2028:
			case 2029:
				currentFrame = ImageIds.on;
				break;
			case 2030:
				currentFrame = ImageIds.om;
				state = 0;
				break;

			case 2101:
				currentFrame = ImageIds.of;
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
				case 2111:
				case 2112:
				case 2113:
				case 2114:
				case 2115:
				currentFrame = ImageIds.og;
				break;
			case 2116:
				currentFrame = ImageIds.oh;
				break;
			case 2117:
				// queuedState1 is set to 16 on each of the ticks 2117, 2118 and 2119.
				queuedState1 = 16;
				currentFrame = ImageIds.oi;
				break;
			case 2118:
				queuedState1 = 16;
				currentFrame = ImageIds.oi;
				break;
			case 2119:
				queuedState1 = 16;
				currentFrame = ImageIds.oi;
				break;
			case 2120:
			case 2121:
			case 2122:
			case 2123:
			case 2124:
			case 2125:
			case 2126:
			case 2127:
			case 2128:
			case 2129:
				currentFrame = ImageIds.oi;
				break;
			case 2130:
				currentFrame = ImageIds.ol;
				state = 0;
				break;
			}
		}
		}
		// Runs outside the carried check, so the shake fires on every tick with game over and no
		// input lock, even while carried.
		if (gameOverFlag && !inputLocked) {
			GameMain.shakeScreen(6, 10);
		}
		// Writes the updated static fields back to the sprite; without it this tick's changes
		// would be lost.
		saveToEntity(sprite);
	}

	/**
	 * Uses loadPosition rather than loadFromEntity, repeats the 1000-1999 animation with the same
	 * eight frames as tick, then applies the pending move to the sprite.
	 */
	public static void paint(Sprite sprite) {
		loadPosition(sprite);
		if (state >= 1000 && state <= 1999) {
			applyStateAnimation(
					ImageIds.oy, ImageIds.oq,
					ImageIds.oo, ImageIds.op,
					ImageIds.ot, ImageIds.oF,
					ImageIds.oj, ImageIds.ok);
		}
		applyPendingMove(sprite);
	}

}
