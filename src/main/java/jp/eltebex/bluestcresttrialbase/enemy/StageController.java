/*
 * Runs a per-step state machine for one sprite using static fields inherited from
 * PlayerStateUpdater. updateStage reads them with loadFromEntity, advances them, and passes them
 * to saveToEntity. renderStage calls loadPosition and then applyPendingMove. The integer state
 * picks an ImageIds frame, sets motion values such as deltaX, deltaY, pendingX and pendingVelX,
 * sets flags like airborne, stunned and wallContact, and sometimes sets the next state. Sequences
 * are grouped by hundreds, and most end by setting state to 0, where sensorLeft, inputLocked and
 * flipState pick the next sequence. Because the fields are static, everything held between a load
 * and its matching save belongs to one sprite at a time.
 */
package jp.eltebex.bluestcresttrialbase.enemy;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Sprite;

/**
 * Declares no fields of its own; every method is static and works only on fields inherited from
 * PlayerStateUpdater.
 */
public class StageController extends PlayerStateUpdater {
	/**
	 * Does all of its setup by passing the sprite to applyFormChange and touches no state field
	 * directly.
	 */
	public static void initStage(final Sprite entity) {
		applyFormChange(entity);
	}

	/**
	 * The order of steps matters: fields are loaded first, the poison redirect may rewrite state,
	 * the switch then runs once on that value, and the result is saved. A state assigned inside
	 * the switch is not acted on until the next call. For example, case 0 setting 810 shows
	 * airAttackFrame5 only on the following step.
	 */
	public static void updateStage(final Sprite sprite) {
		loadFromEntity(sprite);

		// While carried, nothing below runs, so the loaded fields reach saveToEntity unchanged.
		if (!carried) {
			// States 1000 through 1999 go to applyStateAnimation and skip both the poison redirect
			// and the switch. renderStage repeats this call for the same range without checking
			// carried.
			if (state >= 1000 && state <= 1999) {
				applyStateAnimation(ImageIds.neutralFrame, ImageIds.eventFrame5, ImageIds.eventFrame3, ImageIds.eventFrame4, ImageIds.restAltFrame, ImageIds.restFrame, ImageIds.eventFrame1, ImageIds.eventFrame2);
			} else {
				// while poisoned, moveSpeed may redirect the current state
				if (poisoned) {
					// moveSpeed 1 or 2 only requests a flip and leaves state alone. Any other
					// value is matched against the state range below, and a value with no branch
					// changes nothing.
					if (moveSpeed == 1) {
						flipRequested = true;
					} else if (moveSpeed == 2) {
						flipRequested = true;
					} else if (state >= 500 && state < 550) {
						if (moveSpeed == 31) {
							state = 801;
						} else if (moveSpeed == 30) {
							state = 701;
						} else if (moveSpeed == 20) {
							state = 601;
						} else if (moveSpeed == 21) {
							state = 901;
						} else if (moveSpeed == 10) {
							state = 351;
						} else if (moveSpeed == 11) {
							state = 351;
						} else if (moveSpeed == 12) {
							state = 351;
						}
					} else if (state >= 800 && state < 900) {
						if (moveSpeed == 31 || moveSpeed == 30) {
							// state unchanged
						} else if (moveSpeed == 20) {
							state = 351;
						} else if (moveSpeed == 21) {
							state = 351;
						} else if (moveSpeed == 10) {
							// state unchanged
						} else if (moveSpeed == 11) {
							state = 351;
						} else if (moveSpeed == 12) {
							state = 351;
						}
					} else if (state >= 2100 && state < 2200) {
						if (moveSpeed == 31) {
							state = 801;
						} else if (moveSpeed == 30) {
							state = 701;
						} else if (moveSpeed == 20) {
							state = 601;
						} else if (moveSpeed == 21) {
							state = 901;
						} else if (moveSpeed == 10) {
							state = 351;
						} else if (moveSpeed == 11) {
							state = 351;
						} else if (moveSpeed == 12) {
							state = 351;
						}
					}
				}

				// Any state without a case, such as 25, 150, 300, 500, 930, 2000 or 2100, matches
				// nothing and leaves every field as loaded.
				switch (state) {
					case 0:
						// When input is locked, the frame follows the sign of baseY: a negative
						// value picks jumpUpFrame, and zero or positive picks jumpDownFrame.
						if (inputLocked) {
							if (baseY < 0) {
								currentFrame = ImageIds.jumpUpFrame;
							} else {
								currentFrame = ImageIds.jumpDownFrame;
							}
						} else if (gameOverFlag) {
							currentFrame = ImageIds.restFrame;
	                        state = 25;
						} else {
							currentFrame = ImageIds.idleFrame;
						}

						// This recheck lets only the locked and idle branches dispatch on
						// sensorLeft. A sensorLeft value outside 1 to 4 keeps state at 0.
						if (state == 0) {
							switch (sensorLeft) {
								// Values 1 and 3 mirror each other through flipState. When
								// unlocked, the value matching the facing (1 with flipState set, 3
								// without) goes to 500 and the other goes to 150. When locked,
								// either value goes to 810.
								case 1:
									if (inputLocked) {
										state = 810;
									} else {
										if (flipState) {
											state = 500;
										} else {
											state = 150;
										}
									}
									break;
	                            // Value 2 acts only when input is unlocked; when locked, state
	                            // stays at 0.
	                            case 2:
									if (!inputLocked) {
										state = 300;
									}
									break;
                                case 3:
									if (inputLocked) {
										state = 810;
									} else {
										if (flipState) {
											state = 150;
										} else {
											state = 500;
										}
									}
									break;
								// Value 4 starts 2000 whether or not input is locked.
								case 4:
									state = 2000;
									break;
							}
						}
						break;
					case 6:
						currentFrame = ImageIds.restFrame;
						break;
					case 7:
					case 8:
					case 9:
					case 10:
					case 11:
					case 12:
					case 13:
					case 14:
					case 15:
					case 16:
					case 17:
						currentFrame = ImageIds.restAltFrame;
						break;
					case 18:
						currentFrame = ImageIds.restFrame;
						break;
					// Cases 19 and 39 each close their run of rest or recover frames by showing
					// the frame and returning state to 0.
					case 19:
						currentFrame = ImageIds.restFrame;
						state = 0;
						break;
					case 26:
						currentFrame = ImageIds.recoverFrame;
						break;
					case 27:
					case 28:
					case 29:
					case 30:
					case 31:
					case 32:
					case 33:
					case 34:
					case 35:
					case 36:
					case 37:
						currentFrame = ImageIds.recoverAltFrame;
						break;
					case 38:
						currentFrame = ImageIds.recoverFrame;
						break;
					case 39:
						currentFrame = ImageIds.recoverFrame;
						state = 0;
						break;
					case 151:
						currentFrame = ImageIds.neutralFrame;
						break;
					// Case 152 requests a flip and returns to 0 in the same step.
					case 152:
						currentFrame = ImageIds.neutralFrame;
	                    flipRequested = true;
	                    state = 0;
						break;
					// Only 301 sets effectId, so it is set once at the start of the 301 to 305
					// run. Cases 303 to 305 then set deltaY to -1500, -1000 and -800, and set
					// deltaX to 800 and 400; deltaX is left untouched at 305.
					case 301:
						effectId = 1;
						currentFrame = ImageIds.prepareFrame;
						break;
					case 302:
						currentFrame = ImageIds.prepareFrame;
						break;
					case 303:
						currentFrame = ImageIds.jumpUpFrame;
						deltaY = -1500;
						deltaX = 800;
						break;
					case 304:
						currentFrame = ImageIds.jumpUpFrame;
						deltaY = -1000;
						deltaX = 400;
						break;
					case 305:
						currentFrame = ImageIds.jumpUpFrame;
						deltaY = -800;
						state = 0;
						break;
					case 351:
						currentFrame = ImageIds.restFrame;
						break;
					case 352:
						currentFrame = ImageIds.jumpUpFrame;
						deltaY = -2000;
						deltaX = -2000;
						break;
					// Case 353 chooses by inputLocked: when locked it goes back to 352, which sets
					// deltaX and deltaY to -2000 each; otherwise it goes to 25.
					case 353:
						currentFrame = ImageIds.jumpUpFrame;
						if (inputLocked) {
	                        state = 352;
						} else {
	                        state = 25;
						}
						break;
					// Every step from 501 to 510 sets pendingX to 800 and raises airborne and
					// stunned. Cases 501 and 505 are checkpoints: if sensorLeft no longer holds
					// the facing value (1 with flipState, 3 without), state drops to 0.
					case 501:
						currentFrame = ImageIds.dashFrame1;
						pendingX = 800;
	                    airborne = true;
	                    stunned = true;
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
					case 502:
						currentFrame = ImageIds.dashFrame4;
	                    pendingX = 800;
	                    airborne = true;
	                    stunned = true;
						break;
					case 503:
					case 504:
						currentFrame = ImageIds.dashFrame5;
	                    pendingX = 800;
	                    airborne = true;
	                    stunned = true;
						break;
					case 505:
						currentFrame = ImageIds.dashFrame4;
	                    pendingX = 800;
	                    airborne = true;
	                    stunned = true;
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
					case 506:
						currentFrame = ImageIds.dashFrame1;
	                    pendingX = 800;
	                    airborne = true;
	                    stunned = true;
						break;
					case 507:
						currentFrame = ImageIds.dashFrame2;
	                    pendingX = 800;
	                    airborne = true;
	                    stunned = true;
						break;
					case 508:
					case 509:
						currentFrame = ImageIds.dashFrame3;
	                    pendingX = 800;
	                    airborne = true;
	                    stunned = true;
						break;
					// Case 510 ends at 0 unless sensorLeft still holds the facing value. In that
					// case it returns to 500, so holding that value repeats the whole dash run.
					case 510:
						currentFrame = ImageIds.dashFrame2;
	                    pendingX = 800;
	                    airborne = true;
	                    stunned = true;
	                    state = 0;
						if (flipState) {
							if (sensorLeft == 1) {
	                            state = 500;
							}
						} else {
							if (sensorLeft == 3) {
	                            state = 500;
							}
						}
						break;
					// Cases 601 to 606 zero pendingX and pendingVelX. Cases 607 to 612 set
					// pendingVelX to -900 and then -700, and 611 and 612 also set pendingX to 500.
					// Cases 613 to 617 change only the frame, and 618 returns to 0.
					case 601:
						currentFrame = ImageIds.neutralFrame;
	                    pendingX = 0;
	                    pendingVelX = 0;
						break;
					case 602:
					case 603:
					case 604:
						currentFrame = ImageIds.launchFrame1;
	                    pendingX = 0;
	                    pendingVelX = 0;
						break;
					case 605:
					case 606:
						currentFrame = ImageIds.launchFrame2;
	                    pendingX = 0;
	                    pendingVelX = 0;
						break;
					case 607:
					case 608:
						pendingVelX = -900;
						currentFrame = ImageIds.launchFrame3;
						break;
					case 609:
					case 610:
						pendingVelX = -900;
						currentFrame = ImageIds.launchFrame4;
						break;
					case 611:
					case 612:
						pendingVelX = -700;
						pendingX = 500;
						currentFrame = ImageIds.launchFrame5;
						break;
					case 613:
					case 614:
						currentFrame = ImageIds.launchFrame6;
						break;
					case 615:
					case 616:
					case 617:
						currentFrame = ImageIds.launchFrame7;
						break;
					case 618:
						currentFrame = ImageIds.neutralFrame;
	                    state = 0;
						break;
					// Cases 701 to 708 zero the pending values and set stunned. Only 709 sets
					// pendingX to 500 and pendingVelX to -1300. Cases 710 to 720 change only
					// frames, and 721 returns to 0.
					case 701:
						currentFrame = ImageIds.neutralFrame;
	                    pendingX = 0;
	                    pendingVelX = 0;
	                    stunned = true;
						break;
					case 702:
					case 703:
					case 704:
						currentFrame = ImageIds.blowFrame1;
	                    pendingX = 0;
	                    pendingVelX = 0;
	                    stunned = true;
						break;
					case 705:
					case 706:
						currentFrame = ImageIds.blowFrame2;
	                    pendingX = 0;
	                    pendingVelX = 0;
	                    stunned = true;
						break;
					case 707:
					case 708:
						currentFrame = ImageIds.blowFrame3;
	                    pendingX = 0;
	                    pendingVelX = 0;
	                    stunned = true;
						break;
					case 709:
						pendingX = 500;
						pendingVelX = -1300;
						currentFrame = ImageIds.blowFrame4;
						break;
					case 710:
					case 711:
					case 712:
						currentFrame = ImageIds.blowFrame4;
						break;
					case 713:
					case 714:
						currentFrame = ImageIds.blowFrame5;
						break;
					case 715:
					case 716:
					case 717:
						currentFrame = ImageIds.blowFrame6;
						break;
					case 718:
					case 719:
						currentFrame = ImageIds.blowFrame7;
						break;
					case 720:
						currentFrame = ImageIds.neutralFrame;
						break;
					case 721:
						currentFrame = ImageIds.neutralFrame;
	                    state = 0;
						break;
					// Cases 801 and 802 zero the pending values, and 803 and 804 set deltaX to 400
					// and deltaY to -600. From 808, pendingX ramps through 400, 600 and 800, then
					// holds at 1000 for 811 to 818.
					case 801:
						currentFrame = ImageIds.prepareFrame;
	                    pendingX = 0;
	                    pendingVelX = 0;
						break;
					case 802:
						currentFrame = ImageIds.airAttackFrame1;
	                    pendingX = 0;
	                    pendingVelX = 0;
						break;
					case 803:
						currentFrame = ImageIds.airAttackFrame1;
						deltaX = 400;
						deltaY = -600;
						break;
					case 804:
						currentFrame = ImageIds.airAttackFrame2;
						deltaX = 400;
						deltaY = -600;
						break;
					case 805:
						currentFrame = ImageIds.airAttackFrame2;
						break;
					case 806:
						currentFrame = ImageIds.airAttackFrame3;
						break;
					case 807:
						currentFrame = ImageIds.airAttackFrame3;
						break;
					case 808:
						currentFrame = ImageIds.airAttackFrame3;
						pendingX = 400;
						break;
					case 809:
						currentFrame = ImageIds.airAttackFrame4;
						pendingX = 600;
						break;
					case 810:
						currentFrame = ImageIds.airAttackFrame5;
						pendingX = 800;
						break;
					// comboCount is set to 60 only on 811, 813, 815 and 817, the alternate steps
					// of the run.
					case 811:
						currentFrame = ImageIds.airAttackFrame6;
						pendingX = 1000;
						comboCount = 60;
						break;
					case 812:
						currentFrame = ImageIds.airAttackFrame7;
						pendingX = 1000;
						break;
					case 813:
						currentFrame = ImageIds.airAttackFrame8;
						pendingX = 1000;
						comboCount = 60;
						break;
					case 814:
						currentFrame = ImageIds.airAttackFrame9;
						pendingX = 1000;
						break;
					case 815:
						currentFrame = ImageIds.airAttackFrame10;
						pendingX = 1000;
						comboCount = 60;
						break;
					case 816:
						currentFrame = ImageIds.airAttackFrame11;
						pendingX = 1000;
						break;
					case 817:
						currentFrame = ImageIds.airAttackFrame12;
						pendingX = 1000;
						comboCount = 60;
						break;
					// Case 818 ends at 25 unless sensorLeft still holds the facing value, in which
					// case it jumps back to 810 and replays 810 to 818. State 810 is also where
					// case 0 sends a locked 1 or 3.
					case 818:
						currentFrame = ImageIds.airAttackFrame13;
						pendingX = 1000;
						state = 25;
						if (flipState) {
							if (sensorLeft == 1) {
								state = 810;
							}
						} else {
							if (sensorLeft == 3) {
								state = 810;
							}
						}
						break;
					// Cases 901 and 902 only show neutralFrame; 902 is the target of the loop at
					// 915.
					case 901:
						currentFrame = ImageIds.neutralFrame;
						break;
					case 902:
						currentFrame = ImageIds.neutralFrame;
						break;
					// Cases 903 to 914 set wallContact and set pendingX to 100, but jump to 930 at
					// once when not poisoned. Going further through the wall frames therefore
					// needs poisoned to stay set. pendingVelX is zeroed on 906, 907 and 909 and
					// set to -800 on 908.
					case 903:
					case 904:
						currentFrame = ImageIds.wallFrame1;
						wallContact = true;
						pendingX = 100;
						if (!poisoned) {
	                        state = 930;
						}
						break;
					case 905:
						currentFrame = ImageIds.wallFrame2;
						wallContact = true;
						pendingX = 100;
						if (!poisoned){
	                        state = 930;
						}
						break;
					case 906:
						currentFrame = ImageIds.wallFrame3;
						wallContact = true;
						pendingX = 100;
	                    pendingVelX = 0;
						if (!poisoned){
	                        state = 930;
						}
						break;
					case 907:
						currentFrame = ImageIds.wallFrame4;
						wallContact = true;
						pendingX = 100;
	                    pendingVelX = 0;
						if (!poisoned) {
	                        state = 930;
						}
						break;
					case 908:
						currentFrame = ImageIds.wallFrame4;
						wallContact = true;
						pendingX = 100;
	                    pendingVelX = -800;
						if (!poisoned){
	                        state = 930;
						}
						break;
					case 909:
						currentFrame = ImageIds.wallFrame5;
						wallContact = true;
						pendingX = 100;
	                    pendingVelX = 0;
						if (!poisoned){
	                        state = 930;
						}
						break;
					case 910:
						currentFrame = ImageIds.wallFrame5;
						wallContact = true;
						pendingX = 100;
						if (!poisoned){
	                        state = 930;
						}
						break;
					case 911:
					case 912:
						currentFrame = ImageIds.wallFrame3;
						wallContact = true;
						pendingX = 100;
						if (!poisoned){
	                        state = 930;
						}
						break;
					case 913:
					case 914:
						currentFrame = ImageIds.wallFrame1;
						wallContact = true;
						pendingX = 100;
						if (!poisoned){
	                        state = 930;
						}
						break;
					// Case 915 loops to 902 while sensorLeft holds the facing value; otherwise it
					// leaves state as it is, with pendingX at 100.
					case 915:
						currentFrame = ImageIds.wallFrame1;
						wallContact = true;
						pendingX = 100;
						if (flipState) {
							if (sensorLeft == 1) {
								state = 902;
							}
						} else {
							if (sensorLeft == 3) {
								state = 902;
							}
						}
						break;
					// Cases 916 to 919 keep wallContact set but return straight to 0 without
					// touching pendingX.
					case 916:
					case 917:
					case 918:
					case 919:
						currentFrame = ImageIds.wallFrame1;
						wallContact = true;
	                    state = 0;
						break;
					// Cases 931 to 940 reuse launchFrame4 through launchFrame7. Only 931 and 932
					// set pendingX (to 500), no pendingVelX is set here, and 940 returns to 0.
					case 931:
					case 932:
						pendingX = 500;
						currentFrame = ImageIds.launchFrame4;
						break;
					case 933:
					case 934:
						currentFrame = ImageIds.launchFrame5;
						break;
					case 935:
					case 936:
						currentFrame = ImageIds.launchFrame6;
						break;
					case 937:
					case 938:
					case 939:
						currentFrame = ImageIds.launchFrame7;
						break;
					case 940:
						currentFrame = ImageIds.neutralFrame;
	                    state = 0;
						break;
					// Cases 2002 to 2017 each set comboCount to 1. deltaX goes 500, 2500, 1500,
					// 1500, 1500, 1000 over 2002 to 2007 and is left alone afterwards. The combo
					// frames cycle 1 to 8 twice, over 2003 to 2010 and 2011 to 2018, and 2018
					// returns to 0.
					case 2001:
						currentFrame = ImageIds.prepareFrame;
						break;
					case 2002:
						currentFrame = ImageIds.prepareFrame;
						deltaX = 500;
						comboCount = 1;
						break;
					case 2003:
						currentFrame = ImageIds.comboFrame1;
						deltaX = 2500;
						comboCount = 1;
						break;
					case 2004:
						currentFrame = ImageIds.comboFrame2;
						deltaX = 1500;
						comboCount = 1;
						break;
					case 2005:
						currentFrame = ImageIds.comboFrame3;
						deltaX = 1500;
						comboCount = 1;
						break;
					case 2006:
						currentFrame = ImageIds.comboFrame4;
						deltaX = 1500;
						comboCount = 1;
						break;
					case 2007:
						currentFrame = ImageIds.comboFrame5;
						deltaX = 1000;
						comboCount = 1;
						break;
					case 2008:
						currentFrame = ImageIds.comboFrame6;
						comboCount = 1;
						break;
					case 2009:
						currentFrame = ImageIds.comboFrame7;
						comboCount = 1;
						break;
					case 2010:
						currentFrame = ImageIds.comboFrame8;
						comboCount = 1;
						break;
					case 2011:
						currentFrame = ImageIds.comboFrame1;
						comboCount = 1;
						break;
					case 2012:
						currentFrame = ImageIds.comboFrame2;
						comboCount = 1;
						break;
					case 2013:
						currentFrame = ImageIds.comboFrame3;
						comboCount = 1;
						break;
					case 2014:
						currentFrame = ImageIds.comboFrame4;
						comboCount = 1;
						break;
					case 2015:
						currentFrame = ImageIds.comboFrame5;
						comboCount = 1;
						break;
					case 2016:
						currentFrame = ImageIds.comboFrame6;
						comboCount = 1;
						break;
					case 2017:
						currentFrame = ImageIds.comboFrame7;
						comboCount = 1;
						break;
					case 2018:
						currentFrame = ImageIds.comboFrame8;
	                    state = 0;
						break;
					// Cases 2101 to 2110 repeat the 501 to 510 dash with pendingX at 1200 instead
					// of 800. They keep the same checkpoints at 2101 and 2105 and loop back to
					// 2100 at 2110.
					case 2101:
						currentFrame = ImageIds.fastDashFrame1;
						pendingX = 1200;
	                    airborne = true;
	                    stunned = true;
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
					case 2102:
						currentFrame = ImageIds.fastDashFrame4;
	                    pendingX = 1200;
	                    airborne = true;
	                    stunned = true;
						break;
					case 2103:
					case 2104:
						currentFrame = ImageIds.fastDashFrame5;
	                    pendingX = 1200;
	                    airborne = true;
	                    stunned = true;
						break;
					case 2105:
						currentFrame = ImageIds.fastDashFrame4;
	                    pendingX = 1200;
	                    airborne = true;
	                    stunned = true;
						if (flipState) {
							if (sensorLeft != 1) {
	                            state = 0;
							}
						}
						else {
							if (sensorLeft != 3) {
	                            state = 0;
							}
						}
						break;
					case 2106:
						currentFrame = ImageIds.fastDashFrame1;
	                    pendingX = 1200;
	                    airborne = true;
	                    stunned = true;
						break;
					case 2107:
						currentFrame = ImageIds.fastDashFrame2;
	                    pendingX = 1200;
	                    airborne = true;
	                    stunned = true;
						break;
					case 2108:
					case 2109:
						currentFrame = ImageIds.fastDashFrame3;
	                    pendingX = 1200;
	                    airborne = true;
	                    stunned = true;
						break;
					case 2110:
						currentFrame = ImageIds.fastDashFrame2;
	                    pendingX = 1200;
	                    airborne = true;
	                    stunned = true;
	                    state = 0;
						if (flipState) {
							if (sensorLeft == 1) {
	                            state = 2100;
							}
						}
						else {
							if (sensorLeft == 3) {
	                            state = 2100;
							}
						}
						break;
				}
			}
		}

		// Runs on every path, carried or not, so any change made above reaches saveToEntity.
		saveToEntity(sprite);
	}

	/**
	 * Calls neither loadFromEntity nor saveToEntity and does not check carried. For states 1000 to
	 * 1999, the animation is therefore applied here even while carried.
	 */
	public static void renderStage(final Sprite sprite) {
		loadPosition(sprite);

		if (state >= 1000 && state <= 1999) {
			applyStateAnimation(ImageIds.neutralFrame, ImageIds.eventFrame5, ImageIds.eventFrame3, ImageIds.eventFrame4, ImageIds.restAltFrame, ImageIds.restFrame, ImageIds.eventFrame1, ImageIds.eventFrame2);
		}

		// Comes after the animation call, so applyPendingMove sees any field that call changed.
		applyPendingMove(sprite);
	}
}
