package jp.eltebex.bluestcresttrialbase.enemy;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.config.BonusRules;
import jp.eltebex.bluestcresttrialbase.battle.BattleControl;
import jp.eltebex.bluestcresttrialbase.battle.HudScreen;
import jp.eltebex.bluestcresttrialbase.shot2.Sprite;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;
import jp.eltebex.bluestcresttrialbase.stage.SaveData;

/**
 * プレイヤーステートアニメーションテーブル。
 * {@link #state} に応じた {@link #currentFrame} を決定する。
 *
 */
public class EnemySchedule extends PlayerStateUpdater {

	private static boolean actionReady;

	private static boolean effectActive;

	private static boolean rushActive;

	private static boolean attackReady;

	private static int itemSlotA;

	/** 各ステート内でのフレームカウント */
	private static int frameCounter;

	private static boolean autoMode = false;

	/**
	 * ステートに応じた処理を適用する。
	 *
	 * @param pl_sprite プレイヤースプライト
	 */
	public static void applyStageEvent(final Sprite pl_sprite) {

		// bonusTimer を上限まで加算
		int currentLevelBonusLimit = BonusRules.getTimeWeight(GameMain.stageIndex, GameMain.levelIndex);
		if (pl_sprite.bonusTimer < currentLevelBonusLimit && GameMain.gaugeLocked == false) {
			int timeBonusAdd = BonusRules.getBaseMultiplier(GameMain.stageIndex, GameMain.levelIndex);
			pl_sprite.bonusTimer += (timeBonusAdd*2 / 100);

			if (pl_sprite.bonusTimer > currentLevelBonusLimit) {
				pl_sprite.bonusTimer = currentLevelBonusLimit;
			}
		}


		// ステートごとにアニメーションフレームを設定
		if (1000 <= state && state <= 1999) {
			applyStateAnimation(ImageIds.playerRun1,ImageIds.eventPose1,ImageIds.eventPose2,ImageIds.eventPose3,ImageIds.eventPose4
			,ImageIds.playerLand,ImageIds.eventPose5,ImageIds.eventPose6);
		} else {
			if (state == 0 || state < 600) {
				HudScreen.commitBonus();
			}
			switch (state) {
			case 0:
				if (inputLocked) {
					if (baseY < 0) {
						currentFrame = ImageIds.playerFall;
					} else {
						currentFrame = ImageIds.playerJump;
					}
				} else {
					airborne = true;
					if (gameOverFlag) {
						currentFrame = ImageIds.playerLand;
						state = 5;
					} else {
						currentFrame = ImageIds.playerStand;
					}
				}
				GameMain.onPlayerNeutral();
				frameCounter = 0;
				actionReady = true;
				break;
			case 6:
				if (BonusRules.getLevelBonus(GameMain.stageIndex, GameMain.levelIndex) > 0) {
					state = 0;
				}
				// Fall through to state 7
			case 7:
				currentFrame = ImageIds.playerLand;
				break;
			case 8:
				currentFrame = ImageIds.playerLand;
				state = 0;
				break;
			case 51:
				currentFrame = ImageIds.playerRun1;
				state = 0;
				break;
			case 151:
				currentFrame = ImageIds.playerRun1;
				break;
			case 152:
				currentFrame = ImageIds.playerRun1;
				flipRequested = true;
				break;
			case 153:
				currentFrame = ImageIds.playerRun1;
				break;
			case 154:
				currentFrame = ImageIds.playerRun1;
				state = 0;
				break;
			case 201:
				currentFrame = ImageIds.playerKnockback1;
				pendingX = -2500;
				break;
			case 202:
				currentFrame = ImageIds.playerKnockback2;
				pendingX = -2000;
				break;
			case 203:
				currentFrame = ImageIds.playerKnockback2;
				pendingX = -1500;
				break;
				
			case 204:
			case 205:
			case 206:
				currentFrame = ImageIds.playerKnockback2;
				break;
			case 207:
				currentFrame = ImageIds.playerKnockback1;
				break;
			case 208:
				currentFrame =ImageIds.playerLand;
				break;
			case 209:
				currentFrame = ImageIds.playerLand;
				state = 0;
				if (flipState) {
					if (sensorLeft == 3) {
						state = 150;
					}
				} else{
					if (sensorLeft == 1) {
						state = 150;
					}
				}
				break;
			case 251:
				queuedState1 = 32;
				currentFrame = ImageIds.playerSlide1;
				invulnerableTimer = 1;
				pendingX = 2000;
				pendingVelX = 0;
				break;
			case 252:
				queuedState1 = 32;
				currentFrame = ImageIds.playerSlide2;
				invulnerableTimer = 1;
				pendingX = 2500;
				pendingVelX = 0;
				break;
			case 253:
				queuedState1 = 32;
				currentFrame = ImageIds.playerSlide2;
				invulnerableTimer = 1;
				pendingX = 3500;
				pendingVelX = 0;
				break;
			case 254:
				if (pl_sprite != null) {
					GameMain.startShake(3,3);
				}
				currentFrame = ImageIds.playerSlide3;
				invulnerableTimer = 1;
				pendingVelX = 0;

				if ((flipState == true) && (sensorLeft == 1) || (flipState == false) && (sensorLeft == 3)) {
					state = 400;
				}

				break;
			case 255:
			case 256:
			case 257:
				currentFrame = ImageIds.playerSlide3;
				invulnerableTimer = 1;
				pendingVelX = 0;

				if ((flipState == true) && (sensorLeft == 1) || (flipState == false) && (sensorLeft == 3)) {
					state = 400;
				}
				break;
			case 258:
				currentFrame = ImageIds.playerSlide2;
				break;
			case 259:
				currentFrame = ImageIds.playerSlide1;
				break;
			case 260:
				currentFrame = ImageIds.playerSlide1;
				state = 0;
				break;
			case 301:
				if (pl_sprite != null) {
					SaveData.incPlayJumpCount();
				}
				effectId = 2;
				currentFrame = ImageIds.playerLand;
				invulnerableTimer = 1;
				if (sensorTop == 0 && sensorLeft == 2) {
					state = 450;
				}
				break;
			case 302:
				currentFrame = ImageIds.playerLand;
				invulnerableTimer = 1;
				if (sensorTop == 0 && sensorLeft == 2) {
					state = 450;
				}
				break;
			case 303:
				applyUnitFlags(pl_sprite, false, true, false);
				currentFrame = ImageIds.playerRun1;
				effectActive = true;
				comboCount = 8;
				invulnerableTimer = 1;	
				if (BattleControl.lockedCode == 38) {
					if (flipState == true) {
						flipRequested = true;
					}
					state = 400;
					BattleControl.resetGesture();
					break;
				}
				if (BattleControl.lockedCode == 31) {
					if (flipState == false) {
						flipRequested = true;
					}
					state = 400;
					BattleControl.resetGesture();
					break;
				}

				if (sensorTop == 0 && sensorLeft == 2) {
					state = 450;
				}

				break;
			case 304:
				applyUnitFlags(pl_sprite, false, true, false);
				currentFrame = ImageIds.playerFall;
				effectActive = true;
				deltaY = BonusRules.getPenalty(GameMain.stageIndex, GameMain.levelIndex) - 2500;
				comboCount = 8;
				invulnerableTimer = 1;

				if (sensorTop == 0 && sensorLeft == 2) {
					state = 450;
				}
				break;
			case 305:
				applyUnitFlags(pl_sprite, false, true, false);
				currentFrame = ImageIds.playerFall;
				actionReady = true;
				deltaY = -1500;
				comboCount = 8;
				invulnerableTimer = 1;
				break;
			case 306:
				applyUnitFlags(pl_sprite, false, true, false);
				currentFrame = ImageIds.playerFall;
				actionReady = true;
				guardTimer = 1;
				if (baseY < -500) {
					state = 305;
				} else {
					state = 0;
				}
				break;
			case 331:
				currentFrame = ImageIds.playerFall;
				pendingVelX = -3200;
				wallContact = true;
				state = 400;
				break;
			case 351:
				currentFrame = ImageIds.playerHoming1;
				break;
			case 352:
				currentFrame = ImageIds.playerHoming2;
				break;
			case 353:
				currentFrame = ImageIds.playerHoming4;
				pendingX = 1800;
				deltaY = -2400;
				break;
			case 354:
				currentFrame = ImageIds.playerHoming4;
				pendingX = 2400;
				deltaY = -1200;
				break;
			case 355:
				currentFrame = ImageIds.playerSpin1;
				if (baseY < -800) {
					state = 354;
				}
				break;
			case 356:
				currentFrame = ImageIds.playerSpin2;
				break;
			case 357:
				currentFrame = ImageIds.playerSpin3;
				break;
			case 358:
				currentFrame = ImageIds.playerSpin4;
				comboCount = 10;
				break;
			case 359:
				if (inputLocked) {
					state = 358;
					currentFrame = ImageIds.playerSpin5;
					comboCount = 11;
					return;
				}
				currentFrame = ImageIds.playerLand;
				if (pl_sprite != null) {
					GameMain.startImpact(4,3);
				}

				if ((flipState == true) && (sensorLeft == 1) || (flipState == false) && (sensorLeft == 3)) {
					state = 400;
				}
				break;
			case 360:
				currentFrame = ImageIds.playerLand;
				attackReady = true;
				break;
			case 361:
			case 362:
			case 363:
			case 364:
			case 365:
				currentFrame = ImageIds.playerLand;
				break;
			case 366:
				currentFrame = ImageIds.playerLand;
				state = 0;
				break;
			case 381:
				currentFrame = ImageIds.playerHoming1;
				pendingVelX = -300;
				break;
			case 382:
				currentFrame = ImageIds.playerHoming2;
				pendingVelX = -600;
				break;
			case 383:
				effectId = 26;
				currentFrame = ImageIds.playerHoming4;
				pendingX = 800;
				pendingVelX = -1200;
				guardTimer = 1;
				break;
			case 384:
				currentFrame = ImageIds.playerHoming4;
				pendingX = 1200;
				pendingVelX = -2400;
				guardTimer = 1;
				break;
			case 385:
				currentFrame = ImageIds.playerSpin1;
				pendingX = 1600;
				pendingVelX = -3200;
				comboCount = 10;
				guardTimer = 1;
				break;
			case 386:
				currentFrame = ImageIds.playerSpin1;
				pendingX = 2400;
				pendingVelX = -2400;
				comboCount = 10;
				guardTimer = 1;
				break;
			case 387:
				currentFrame = ImageIds.playerSpin2;
				pendingX = 2800;
				pendingVelX = -1600;
				comboCount = 10;
				guardTimer = 1;
				break;
			case 388:
				currentFrame = ImageIds.playerSpin2;
				pendingX = 2800;
				pendingVelX = -1200;
				comboCount = 10;
				guardTimer = 1;
				break;
			case 389:
				currentFrame = ImageIds.playerSpin2;
				pendingX = 2800;
				pendingVelX = -800;
				comboCount = 10;
				guardTimer = 1;
				break;
			case 390:
				currentFrame = ImageIds.playerSpin3;
				pendingX = 2800;
				comboCount = 10;
				guardTimer = 1;
				break;
			case 391:
				currentFrame = ImageIds.playerSpin4;
				pendingX = 2800;
				comboCount = 10;
				guardTimer = 1;
				break;
			case 392:
				if (inputLocked) {
					state = 391;
					currentFrame = ImageIds.playerSpin5;
					comboCount = 11;
					guardTimer = 1;
					return;
				}
				currentFrame = ImageIds.playerLand;

				if (pl_sprite != null) {
					GameMain.startImpact(4,3);
				}

				if ((flipState == true) && (sensorLeft == 1) || (flipState == false) && (sensorLeft == 3)) {
					state = 400;
				}
				break;
			case 393:
				currentFrame = ImageIds.playerLand;
				attackReady = true;
				break;
			case 394:
			case 395:
			case 396:
				currentFrame = ImageIds.playerLand;
				break;
			case 397:
				currentFrame = ImageIds.playerLand;
				state = 0;
				break;
			case 401:
				if (pl_sprite != null) {
					SaveData.incPlayDashCount();
				}
				effectId = 22;
				currentFrame = ImageIds.playerDash;
				pendingX = 1200;
				pendingVelX = -600;
				wallContact = true;
				break;
			case 402:
			case 403:
			case 404:
				if (!inputLocked) {
					GameMain.spawnEffect(pl_sprite, 78, ImageIds.effectDash);
				}
				currentFrame = ImageIds.playerDash;
				pendingX = 2400;
				pendingVelX = 0;
				wallContact = true;
				if (hitWall) {
					state = 406;
				}
				if (onGround) {
					BattleControl.slotTop = 111;
				}
				break;
			case 405:
			case 406:
				applyUnitFlags(pl_sprite, true, false, true);
				currentFrame = ImageIds.playerDash;
				airborne = true;
				if (onGround) {
					BattleControl.slotTop = 111;
				}

				if (hitWall) {
					if (hitBlockType == 21 || hitBlockType == 20) {
						state = 800;
						return;
					}
					effectId = 35;
					pendingX = -1200;
					pendingVelX = -3200;
					state = 420;
					comboCount = 9;

					break;
				}

				if (flipState == true) {
					if (sensorLeft == 1) {
						pendingX = 6500;
						if (state == 406) {
							state = 404;
						} else {
							queuedState1 = 80;
						}
						if (!inputLocked) {
							GameMain.spawnEffect(pl_sprite, 78, ImageIds.effectDash);
						}
						break;
					}

					if (BattleControl.lockedCode == 34) {
						state = 380;
						invulnerableTimer = 1;
						BattleControl.resetGesture();
						break;
					}

					if (BattleControl.lockedCode == 40) {
						effectId = 36;
						state = 2000;
						pendingX = 0;
						pendingVelX = 0;
						wallContact = true;
						invulnerableTimer = 1;
						animSet = 1;
                       		 queuedState1 = 3;
						BattleControl.resetGesture();

						break;
					}


				} else {
					if (sensorLeft == 3) {
						pendingX = 6500;
						if (state == 406) {
							state = 404;
						} else {
							queuedState1 = 80;
						}
						if (!inputLocked) {
							GameMain.spawnEffect(pl_sprite, 78, ImageIds.effectDash);
						}
						break;
					}

					if (BattleControl.lockedCode == 25) {
						state = 380;
						invulnerableTimer = 1;
						BattleControl.resetGesture();
						break;
					}
					if (BattleControl.lockedCode == 42) {
						effectId = 36;
						state = 2000;
						pendingX = 0;
						pendingVelX = 0;
						wallContact = true;
						invulnerableTimer = 1;
						animSet = 1;
                       		 queuedState1 = 3;
						BattleControl.resetGesture();

						break;
					}
				}
				pendingX = 2000;
				state = 406;
				break;
			case 407:
				applyUnitFlags(pl_sprite, true, false, true);
				currentFrame = ImageIds.playerDash;
				pendingX = 1600;
				airborne = true;
				break;
			case 408:
				actionReady = true;
				if (inputLocked) {
					currentFrame = ImageIds.playerJump;
					state = 407;
					break;
				}
				if (baseX <= 100 && baseX >= -100) {
					currentFrame = ImageIds.playerStand;
					state = 0;
					break;
				}
				currentFrame = ImageIds.playerLand;
				state = 407;
				airborne = true;
				break;

			case 421:
				currentFrame = ImageIds.playerJump;
				if (!inputLocked) {
					state = 5;
					break;
				}
				actionReady = true;
				state = 420;

				if (onGround) {
					BattleControl.slotTop = 106;
				}

				if (sensorLeft == 2 && sensorTop == 0) {
					state = 450;
				}

				break;

			case 451:
				if (pl_sprite != null) {
					SaveData.incPlayHomingCount();
				}
				queuedState1 = 79;
				currentFrame = ImageIds.playerHoming1;
				pendingX = 0;
				pendingVelX = 0;
				guardTimer = 1;
				wallContact = true;
				if (onGround) {
					BattleControl.slotTop = 106;
				}

				break;
			case 452:
				currentFrame = ImageIds.playerHoming2;
				pendingVelX = 0;
				guardTimer = 1;
				wallContact = true;
				if (onGround) {
					BattleControl.slotTop = 106;
				}

				break;
			case 453:
				currentFrame = ImageIds.playerHoming3;
				pendingVelX = 0;
				guardTimer = 1;
				wallContact = true;
				if (onGround) {
					BattleControl.slotTop = 106;
				}

				break;
			case 454:
				currentFrame = ImageIds.playerHoming4;
				pendingVelX = 0;
				guardTimer = 1;
				wallContact = true;
				if (onGround) {
					BattleControl.slotTop = 106;
				}

				break;
			case 455:
				if (GameMain.targetDistance < 750) {
					effectId = 9;
					GameMain.homingActive = true;
					currentFrame = ImageIds.playerHoming5;
					pendingVelX = 0;
					itemSlotA = 0;
					guardTimer = 1;
					wallContact = true;
					state = 458;
					if (onGround) {
						BattleControl.slotTop = 106;
					}

				} else {
					currentFrame = ImageIds.playerJump;
					pendingVelX = -1000;
					pendingX = 1500;
					state = 480;
				}
				break;
			case 459:
				GameMain.homingActive = true;
				currentFrame = ImageIds.playerHoming5;
				pendingVelX = 0;
				guardTimer = 1;
				wallContact = true;
				if (onGround) {
					BattleControl.slotTop = 106;
				}
				break;
			case 460:
				GameMain.homingActive = true;
				if (!((GameMain.targetDistance < 60 && GameMain.targetOffsetY < 15) || (itemSlotA >= 15)) && (!hitWall)) {
					queuedState1 = 32;
					currentFrame = ImageIds.playerHoming6;
					guardTimer = 1;
					wallContact = true;
					state = 459;
					itemSlotA++;
					int deltaX;
					int deltaY;
					deltaX = GameMain.targetOffsetX - 20;
					deltaY = GameMain.targetOffsetY;

					// Horizontal speed toward the target, clamped to ±3500
					if (deltaX >= 0) {
						if (deltaX >= 35) {
							pendingX = 3500;
						} else {
							pendingX = deltaX*100;
						}
					} else {
						if (deltaX <= -35) {
							pendingX = -3500;
						} else {
							pendingX = deltaX*100;
						}
					}

					if (deltaY > 0) {
						if ((pendingX == 3500) || pendingX == 3500) { // 限界値X
							pendingVelX = (deltaY * 100) / (deltaX/35 + 1);
						} else {
							pendingVelX = deltaY*100;
						}
						if (pendingVelX > 3500) {
							pendingVelX = 3500;
						}
					} else {
						pendingVelX = 0;
					}
				} else {
					currentFrame = ImageIds.playerHomingEnd;
					comboCount = 7;
					guardTimer = 1;
				}
				if (onGround) {
					BattleControl.slotTop = 106;
				}
				break;
			case 461:
				currentFrame = ImageIds.playerHomingEnd;
				pendingX = 1500;
			case 462:
			case 463:
				comboCount = 7;
				guardTimer = 1;
				if ((groundCount > 0) && (pl_sprite.posY < GameMain.getGroundY(pl_sprite.posX) - 80)) {
					state = 2300;
					pendingVelX = -1000;
					wallContact = true;
				}
				break;
			case 464:
			case 465:
			case 466:
				currentFrame = ImageIds.playerHomingFall;
				guardTimer = 1;
				break;
			case 467:
				guardTimer = 1;
				currentFrame = ImageIds.playerHomingFall;
				if (groundCount > 0) {
					pendingX = 3200;
					state = 2200;
				}
				break;
			case 468:
			case 469:
			case 470:
				currentFrame = ImageIds.playerHomingFall;
				guardTimer = 1;
				break;
			case 471:
				currentFrame = ImageIds.playerLand;
				state = 0;
				break;
			case 481:
				effectActive = true;
				if (!inputLocked) {
					currentFrame = ImageIds.playerLand;
					state = 5;
				} else {
					currentFrame = ImageIds.playerJump;
					state = 480;
				}
				break;
			case 501:
				frameCounter = 0;
				applyUnitFlags(pl_sprite, true, false, true);
				currentFrame = ImageIds.playerRun1;
				pendingX = 1200;
				airborne = true;
				if ((sensorLeft == 1) && (BattleControl.lockedCode == 33)
					|| (sensorLeft == 3) && (BattleControl.lockedCode == 39)) {
					state = 400;
					animSet = 1;
        		    queuedState1 = 3;
					BattleControl.resetGesture();
				}
				break;
			case 502:
			case 503:
			case 504:
			case 507:
			case 505:
			case 506:
			case 508:
			case 509:
				frameCounter++;
				applyUnitFlags(pl_sprite, true, false, true);
				switch(state) {
				case 502:
					currentFrame = ImageIds.playerRun1;
					break;
				case 505:
				case 506:
					currentFrame = ImageIds.playerRun4;
					break;
				case 503:
				case 507:
					currentFrame = ImageIds.playerRun2;
					break;
				case 509:
					currentFrame = ImageIds.playerRun6;
					break;
				case 508:
					currentFrame = ImageIds.playerRun5;
					break;
				case 504:
					currentFrame = ImageIds.playerRun3;
					break;
				}

				pendingX = 1800;
				airborne = true;
				if (onGround) {
					BattleControl.slotBottom = 109;
				}

				if (autoMode) {
					if (!inputLocked && !onTop && GameMain.targetDistance < 80) {
						state = 2100;
					}
				} else if (BattleControl.lockedCode == 40 || BattleControl.lockedCode == 42) {
					effectId = 9;
					state = 700;
					pendingX = 0;
					pendingVelX = 0;
					wallContact = true;
					BattleControl.resetGesture();
				} else if ((flipState == true)) {
					if (BattleControl.lockedCode == 34) {
						state = 800;
						invulnerableTimer = 1;
						BattleControl.resetGesture();
					} else if (frameCounter >= 30) {
						state = 400;
					} else if (sensorLeft != 1) {
						state = 0;
					}
				} else {

					if (BattleControl.lockedCode == 25) {
						state = 800;
						invulnerableTimer = 1;
						BattleControl.resetGesture();
					} else if (frameCounter >= 30) {
						state = 400;
					} else if (sensorLeft != 3) {
						state = 0;
					}
				}

				if (hitWall && (hitBlockType == 21 || hitBlockType == 20)) {
					state = 800;
				}
				break;
			case 510:
				frameCounter++;
				applyUnitFlags(pl_sprite, true, false, true);
				currentFrame = ImageIds.playerRun6;
				pendingX = 1800;
				airborne = true;
				if (onGround) {
					BattleControl.slotBottom = 109;
				}
				state = 502;

				if (BattleControl.lockedCode == 40 || BattleControl.lockedCode == 42) {
					effectId = 9;
					state = 700;
					pendingX = 0;
					pendingVelX = 0;
					wallContact = true;
					BattleControl.resetGesture();
				} else if ((flipState == true)) {
					if (BattleControl.lockedCode == 34) {
						state = 800;
						invulnerableTimer = 1;
						BattleControl.resetGesture();
					} else if (frameCounter >= 30) {
						state = 400;
					} else if (sensorLeft != 1) {
						state = 0;
					}
				} else {

					if (BattleControl.lockedCode == 25) {
						state = 800;
						invulnerableTimer = 1;
						BattleControl.resetGesture();
					} else if (frameCounter >= 30) {
						state = 400;
					} else if (sensorLeft != 3) {
						state = 0;
					}
				}

				if (hitWall && (hitBlockType == 21 || hitBlockType == 20)) {
					state = 800;
				}
				break;
			case 601:
				pendingVelX = 9000;
				if (inputLocked) {
					currentFrame = ImageIds.playerJump;
					state = 600;
					break;
				}
				invulnerableTimer = 1;
				comboCount = 9;
				currentFrame = ImageIds.playerLand;
				if (pl_sprite != null) {
					GameMain.startImpact(6,5);
				}
				break;
			case 602:
				invulnerableTimer = 1;
				comboCount = 9;
				currentFrame = ImageIds.playerLand;
				break;
			case 603:
			case 604:
			case 605:
			case 606:
			case 607:
			case 608:
			case 609:
			case 610:
			case 611:
			case 612:
			case 613:
				currentFrame = ImageIds.playerLand;
				break;
			case 614:
				currentFrame = ImageIds.playerLand;
				state = 0;
				break;

			case 701:
				if (pl_sprite != null) {
					SaveData.incPlaySlidingCount();
				}
				HudScreen.addDamage(10, true);
				currentFrame = ImageIds.playerSlide1;
				invulnerableTimer = 1;
				airborne = true;
				pendingX = 2000;
				break;
			case 702:
				currentFrame = ImageIds.playerSlide2;
				invulnerableTimer = 1;
				pendingX = 2500;
				airborne = true;
				break;
			case 703:
				currentFrame = ImageIds.playerSlideLoop;
				invulnerableTimer = 1;
				pendingX = 3000;
				comboCount = 15;
				airborne = true;
				break;
			case 704:
			case 705:
			case 706:
			case 707:
			case 708:
			case 709:
			case 710:
				currentFrame = ImageIds.playerSlideLoop;
				pendingX = 2500;
				comboCount = 15;
				airborne = true;
				break;
			case 711:
			case 712:
				currentFrame = ImageIds.playerLand;
				airborne = true;
				break;
			case 713:
				currentFrame = ImageIds.playerLand;
				guardTimer = 1;
				airborne = true;
				state = 0;
				break;
			case 801:
				HudScreen.addDamage(30, true);
				currentFrame = ImageIds.playerFlip1;
				invulnerableTimer = 1;
				pendingX = 1500;
				pendingVelX = 0;
				airborne = true;
				break;
			case 802:
				currentFrame = ImageIds.playerFlip1;
				invulnerableTimer = 1;
				pendingVelX = 0;
				break;
			case 803:
				currentFrame = ImageIds.playerFlip2;
				invulnerableTimer = 1;
				pendingX = 4000;
				pendingVelX = -2400;
				break;
			case 804:
				currentFrame = ImageIds.playerFlip3;
				pendingX = 3200;
				pendingVelX = -2000;
				invulnerableTimer = 1;
				break;
			case 805:
				currentFrame = ImageIds.playerFlip4;
				pendingX = 2400;
				pendingVelX = -1600;
				invulnerableTimer = 1;
				comboCount = 12;
				break;
			case 806:
				currentFrame = ImageIds.playerFlip5;
				pendingX = 2000;
				pendingVelX = -1200;
				invulnerableTimer = 1;
				comboCount = 12;
				break;
			case 807:
				currentFrame = ImageIds.playerFlip6;
				invulnerableTimer = 1;
				comboCount = 12;
				break;
			case 808:
				deltaX=100;
				if (inputLocked) {
					currentFrame = ImageIds.playerFlip6;
					comboCount = 12;
					state = 807;
					return;
				}
				currentFrame = ImageIds.playerFlip7;
				if (groundCount > 0) {
					state = 2100;
					break;
				}
				if ((flipState == true) && (sensorLeft == 1) || (flipState == false) && (sensorLeft == 3)) {
					if (hitWall) {
						if (hitBlockType == 21 || hitBlockType == 20) {
							state = 800;
							return;
						}
					}
					state = 400;
				}
				break;
			case 809:
			case 810:
				currentFrame = ImageIds.playerFlip7;
				break;
			case 811:
				currentFrame = ImageIds.playerFlip7;
				state = 0;
				break;

			case 2101:
				HudScreen.addDamage(40, true);
				currentFrame = ImageIds.playerBackstep1;
				pendingX = 0;
				minSpeed = 1;
				airborne = true;
				break;

			case 2102:
			case 2103:
			case 2104:
				currentFrame = ImageIds.playerBackstep1;
				minSpeed = 1;
				airborne = true;
				break;
			case 2105:
				currentFrame = ImageIds.playerSlide1;
				pendingX = 3500;
				airborne = true;
				break;
			case 2106:
				currentFrame = ImageIds.playerSlide2;
				pendingX = 3500;
				airborne = true;
				break;
			case 2107:
				currentFrame = ImageIds.playerSlide3;
				pendingX = 2500;
				airborne = true;
				break;
			case 2108:
				currentFrame = ImageIds.playerBackstep2;
				airborne = true;
				break;
			case 2109:
			case 2110:
			case 2111:
				comboCount = 2;
				currentFrame = ImageIds.playerBackstep2;
				airborne = true;
				break;
			case 2112:
			case 2113:
				currentFrame = ImageIds.playerSlide1;
				airborne = true;
				effectActive = true;
				break;
			case 2114:
				currentFrame = ImageIds.playerSlide1;
				pendingX = 2000;
				airborne = true;
				break;
			case 2115:
				currentFrame = ImageIds.playerSlide2;
				pendingX = 1000;
				minSpeed = 1;
				airborne = true;
				break;
			case 2116:
			case 2117:
			case 2118:
				currentFrame = ImageIds.playerSlash;
				comboCount = 1;
				airborne = true;
				break;
			case 2119:
				currentFrame = ImageIds.playerSlash;
				airborne = true;
				attackReady = true;
				break;
			case 2120:
			case 2121:
				currentFrame = ImageIds.playerSlide1;
				pendingX = 1500;
				airborne = true;
				break;
			case 2122:
			case 2123:
				currentFrame = ImageIds.playerRun5;
				pendingX = 1500;
				airborne = true;
				break;
			case 2124:
			case 2125:
				currentFrame = ImageIds.playerUpperSlash1;
				pendingX = 1000;
				airborne = true;
				break;
			case 2126:
			case 2127:
			case 2128:
				currentFrame = ImageIds.playerUpperSlash2;
				comboCount = 2;
				airborne = true;
				break;
			case 2129:
				currentFrame = ImageIds.playerUpperSlash2;
				attackReady = true;
				break;
			case 2130:
			case 2131:
				currentFrame = ImageIds.playerUpperSlash1;
				airborne = true;
				break;
			case 2132:
				currentFrame = ImageIds.playerRun5;
				pendingX = 2500;
				airborne = true;
				break;
			case 2133:
				currentFrame = ImageIds.playerThrust1;
				pendingX = 1500;
				airborne = true;
				break;
			case 2134:
				currentFrame = ImageIds.playerThrust1;
				pendingX = 1000;
				airborne = true;
				break;
			case 2135:
			case 2136:
			case 2137:
				currentFrame = ImageIds.playerThrust2;
				comboCount = 3;
				airborne = true;
				break;
			case 2138:
				currentFrame = ImageIds.playerThrust2;
				attackReady = true;
				break;
			case 2139:
			case 2140:
			case 2141:
				currentFrame = ImageIds.playerThrust2;
				break;
			case 2142:
			case 2143:
			case 2144:
				currentFrame = ImageIds.playerThrust1;
				break;
			case 2145:
				currentFrame = ImageIds.playerRun1;
				state = 0;
				break;
			case 2201:
				HudScreen.addDamage(40, true);
				airborne = true;
			case 2202:
				currentFrame = ImageIds.playerSlide1;
				pendingX = 2800;
				airborne = true;
				guardTimer = 1;
				minSpeed = 1;
				break;
			case 2203:
				currentFrame = ImageIds.playerSlide1;
				pendingX = 2200;
				guardTimer = 1;
				airborne = true;
				break;
			case 2204:
				currentFrame = ImageIds.playerSlide2;
				pendingX = 1200;
				guardTimer = 1;
				airborne = true;
				break;
			case 2205:
			case 2206:
			case 2207:
				currentFrame = ImageIds.playerSlash;
				guardTimer = 1;
				comboCount = 1;
				airborne = true;
				break;
			case 2208:
				currentFrame = ImageIds.playerSlash;
				airborne = true;
				guardTimer = 1;
				break;
			case 2209:
			case 2210:
				currentFrame = ImageIds.playerSlide1;
				pendingX = 1500;
				guardTimer = 1;
				rushActive = true;
				break;
			case 2211:
			case 2212:
				currentFrame = ImageIds.playerRun5;
				pendingX = 1500;
				rushActive = true;
				break;
			case 2213:
			case 2214:
				currentFrame = ImageIds.playerUpperSlash1;
				pendingX = 1000;
				rushActive = true;
				break;
			case 2215:
			case 2216:
			case 2217:
				currentFrame = ImageIds.playerUpperSlash2;
				comboCount = 3;
				rushActive = true;
				break;
			case 2218:
				currentFrame = ImageIds.playerUpperSlash2;
				attackReady = true;
				break;
			case 2219:
				currentFrame = ImageIds.playerUpperSlash2;
				break;
			case 2220:
			case 2221:
				currentFrame = ImageIds.playerUpperSlash1;
				break;
			case 2222:
				currentFrame = ImageIds.playerRun1;
				state = 0;
				break;
			case 2301:
				HudScreen.addDamage(40, true);
				currentFrame = ImageIds.playerUpperSlash1;
				guardTimer = 1;
				minSpeed = 1;
				wallContact = true;
				break;
			case 2302:
				currentFrame = ImageIds.playerUpperSlash1;
				guardTimer = 1;
				minSpeed = 1;
				wallContact = true;
				break;
			case 2303:
			case 2304:
			case 2305:
				currentFrame = ImageIds.playerUpperSlash2;
				guardTimer = 1;
				minSpeed = 1;
				comboCount = 13;
				wallContact = true;
				break;
			case 2306:
			case 2307:
				currentFrame = ImageIds.playerUpperSlash2;
				wallContact = true;
				break;
			case 2308:
				currentFrame = ImageIds.playerFlip7;
				pendingX = 1200;
				pendingVelX = -1200;
				wallContact = true;
				break;
			case 2309:
				currentFrame = ImageIds.playerFlip6;
				wallContact = true;
				pendingVelX = -600;
				break;
			case 2310:
				currentFrame = ImageIds.playerFlip5;
				wallContact = true;
				pendingVelX = -300;
				break;
			case 2311:
				currentFrame = ImageIds.playerFlip4;
				wallContact = true;
				comboCount = 14;
				pendingVelX = 0;
				break;
			case 2312:
				currentFrame = ImageIds.playerFlip3;
				wallContact = true;
				comboCount = 14;
				pendingVelX = 0;
				break;
			case 2313:
				currentFrame = ImageIds.playerFlip2;
				wallContact = true;
				attackReady = true;
				break;
			case 2314:
				currentFrame = ImageIds.playerFall;
				pendingVelX = -1200;
				state = 0;
				break;
			default:
				break;
			}
		}
	}
}
