/*
 * Drives one player sprite as a numbered state machine: each update turns the state number into an
 * image id, movement values and the next state number, based on the sensor and move inputs. All
 * the working values are static members inherited through PlayerStateUpdater, so they are shared
 * by every sprite this class handles. For that reason update wraps its logic between
 * loadFromEntity and saveToEntity for the given sprite. The update body runs in a fixed order:
 * states 1000–1999 go to a shared animation helper; otherwise a poisoned-input redirection may
 * first rewrite the state, then a switch on state runs. Draw uses the state as it is, runs the
 * same helper for that range, and then calls applyPendingMove.
 */
package jp.eltebex.bluestcresttrialbase.enemy;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Sprite;

/**
 * Player state machine: each update maps the current state number to an
 * animation frame and to movement values, and moves on to the next state
 * depending on the input.
 */
public class PlayerStateController extends PlayerStateUpdater {

    /**
     * Entry hook for a sprite. It does nothing but forward the entity to applyFormChange, so any
     * setup for the state machine lives in that inherited method.
     */
    public static void start(Sprite entity) {
        applyFormChange(entity);
    }

    /**
     * Runs one step for one sprite. After loading its fields, it either hands states 1000–1999 to
     * the animation helper or applies the poisoned redirection and then the state switch. It saves
     * the fields back at the end. Nothing is returned; every result is left in the inherited
     * fields that saveToEntity writes out.
     */
    public static void update(Sprite entity) {
        // Must come first. The state, input and movement fields are static and shared, so they
        // have to hold this sprite's values before any branch reads them.
        loadFromEntity(entity);

        // While carried, the whole state logic is skipped and the loaded values are only saved
        // back as they were.
        if (!carried) {

            // -- States 1000-1999 use the shared animation helper --
            if (state >= 1000 && state <= 1999) {
                // These eight image ids go to the helper in a fixed order, and draw passes the
                // same list. In this range the poisoned redirection and the main switch do not run
                // at all.
                applyStateAnimation(
                        ImageIds.ARROW_RUN, ImageIds.ARROW_STATE_FRAME2, ImageIds.ARROW_STATE_FRAME3, ImageIds.ARROW_STATE_FRAME4,
                        ImageIds.SWORD_SWING_AIR, ImageIds.MIEL_GAME_OVER2, ImageIds.ARROW_STATE_FRAME7, ImageIds.ARROW_STATE_FRAME8);
            } else {

                // -- While poisoned, the move input redirects the current action --
                if (poisoned) {
                    // moveSpeed 1 or 2 only raises flipRequested. It does this before the range
                    // checks below, so those two values never redirect the state, whatever the
                    // state is.
                    if (moveSpeed == 1) {
                        flipRequested = true;
                    } else if (moveSpeed == 2) {
                        flipRequested = true;
                    } else if (state >= 500 && state < 550) {
                        // For states 500–549 the move value picks an action start. 31 goes to 801,
                        // 30 to 701, 20 to 601, 21 to 901, and 10, 11 or 12 go to 351. Any other
                        // value leaves the state alone. The switch below runs in the same call, so
                        // the new start case takes effect at once. For example, state 520 with
                        // moveSpeed 20 becomes 601, and case 601 then shows ARROW_RUN and zeroes
                        // pendingX and pendingVelX.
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
                        // For states 800–899, values 31, 30 and 10 keep the current state. Values
                        // 20, 21, 11 and 12 cut it short to 351. For example, 805 with moveSpeed
                        // 21 becomes 351, and case 351 then shows MIEL_GAME_OVER2 in this same
                        // update.
                        if (moveSpeed == 31) {
                        } else if (moveSpeed == 30) {
                        } else if (moveSpeed == 20) {
                            state = 351;
                        } else if (moveSpeed == 21) {
                            state = 351;
                        } else if (moveSpeed != 10) {
                            if (moveSpeed == 11) {
                                state = 351;
                            } else if (moveSpeed == 12) {
                                state = 351;
                            }
                        }
                    } else if (state >= 2100 && state < 2200) {
                        // States 2100–2199 use the same mapping as 500–549. 31 goes to 801, 30 to
                        // 701, 20 to 601, 21 to 901, and 10–12 go to 351. Any other move value
                        // leaves the state as it is.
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

                // =====================================================================
                // Main state switch
                // =====================================================================
                switch (state) {

                    // ============================================================
                    // 0: Standing (with key input branching)
                    // ============================================================
                    case 0:
                        // The locked frame depends on the sign of baseY. A negative baseY gives
                        // the FORM_CHANGE2 brake frame, and zero or above gives the FORM_CHANGE1
                        // one. The lock takes priority over gameOverFlag, so a locked sprite never
                        // enters state 25 from here.
                        if (inputLocked) {
                            if (baseY < 0) {
                                currentFrame = ImageIds.FORM_CHANGE2_BRAKE;
                            } else {
                                currentFrame = ImageIds.FORM_CHANGE1_BRAKE;
                            }
                        } else if (gameOverFlag) {
                            currentFrame = ImageIds.MIEL_GAME_OVER2;
                            // Leaving state 0 here makes the check below false, so a game-over
                            // frame is never followed by a sensor transition in the same update.
                            state = 25;
                        } else {
                            currentFrame = ImageIds.FORM_CHANGE1;
                        }

                        // Only a sprite still in state 0 reads the sensor. So the game-over branch
                        // above wins over any input.
                        if (state == 0) {
                            // Sensor values 1 and 3 mirror each other through flipState. Unlocked
                            // with flipState false, 1 leads to 150 and 3 to 500. With flipState
                            // true this swaps, so 1 leads to 500 and 3 to 150. Under the lock both
                            // lead to 810. Any value other than 1 to 4 keeps state 0.
                            switch (sensorLeft) {
                                case 1:
                                    if (inputLocked) {
                                        state = 810;
                                    } else if (flipState) {
                                        state = 500;
                                    } else {
                                        state = 150;
                                    }
                                    break;
                                case 2:
                                    // Sensor 2 is ignored under the lock, so a locked sprite stays
                                    // in state 0.
                                    if (!inputLocked) {
                                        state = 300;
                                    }
                                    break;
                                case 3:
                                    if (inputLocked) {
                                        state = 810;
                                    } else if (flipState) {
                                        state = 150;
                                    } else {
                                        state = 500;
                                    }
                                    break;
                                case 4:
                                    // Sensor 4 enters 2000 whether or not input is locked. It is
                                    // the only transition here that skips the lock check.
                                    state = 2000;
                                    break;
                            }
                        }
                        break;

                    // States 1–5 and 20–25 have no case in this switch, so an update leaves those
                    // numbers and the frame unchanged.
                    case 6:
                        currentFrame = ImageIds.MIEL_GAME_OVER2;
                        break;

                    // Eleven consecutive states share one frame. No case in this switch moves 7–17
                    // forward; of the 6–19 run, only 19 sets a new state.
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
                        currentFrame = ImageIds.SWORD_SWING_AIR;
                        break;

                    case 18:
                        currentFrame = ImageIds.MIEL_GAME_OVER2;
                        break;

                    // 19: back to standing
                    case 19:
                        currentFrame = ImageIds.MIEL_GAME_OVER2;
                        // Closes the 6–19 run by returning to state 0. The next update then reads
                        // the sensors again.
                        state = 0;
                        break;

                    case 26:
                        currentFrame = ImageIds.FORM_CHANGE1_FALL_DOWN;
                        break;

                    // The 26–39 run mirrors 6–19 with form-change frames. 26 and 38 fall, 27–37
                    // stand, and 39 returns to 0.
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
                        currentFrame = ImageIds.FORM_CHANGE1_STAND;
                        break;

                    case 38:
                        currentFrame = ImageIds.FORM_CHANGE1_FALL_DOWN;
                        break;

                    // 39: back to standing
                    case 39:
                        currentFrame = ImageIds.FORM_CHANGE1_FALL_DOWN;
                        state = 0;
                        break;

                    // ============================================================
                    // 151-152
                    // ============================================================
                    case 151:
                        currentFrame = ImageIds.ARROW_RUN;
                        break;

                    case 152:
                        currentFrame = ImageIds.ARROW_RUN;
                        // Leaving this two-state run raises flipRequested and returns to standing
                        // in the same step.
                        flipRequested = true;
                        state = 0;
                        break;

                    // ============================================================
                    // 301-305: Formchange
                    // ============================================================
                    case 301:
                        // Only the first form-change step sets effectId. The following steps reuse
                        // the same frame without touching it.
                        effectId = 1;
                        currentFrame = ImageIds.FORM_CHANGE2_FALL_UP;
                        break;

                    case 302:
                        currentFrame = ImageIds.FORM_CHANGE2_FALL_UP;
                        break;

                    case 303:
                        currentFrame = ImageIds.FORM_CHANGE2_BRAKE;
                        // The three brake steps shrink the push each time. deltaY goes −1500,
                        // −1000, −800 and deltaX goes 800, 400, then unset in 305, which also ends
                        // the run in state 0.
                        deltaY = -1500;
                        deltaX = 800;
                        break;

                    case 304:
                        currentFrame = ImageIds.FORM_CHANGE2_BRAKE;
                        deltaY = -1000;
                        deltaX = 400;
                        break;

                    case 305:
                        currentFrame = ImageIds.FORM_CHANGE2_BRAKE;
                        deltaY = -800;
                        state = 0;
                        break;

                    // ============================================================
                    // 351-353
                    // ============================================================
                    case 351:
                        currentFrame = ImageIds.MIEL_GAME_OVER2;
                        break;

                    case 352:
                        // Pushes by −2000 on both axes, a bigger push than the form-change steps
                        // use.
                        currentFrame = ImageIds.FORM_CHANGE2_BRAKE;
                        deltaY = -2000;
                        deltaX = -2000;
                        break;

                    case 353:
                        currentFrame = ImageIds.FORM_CHANGE2_BRAKE;
                        // Under the lock, 353 drops back to 352 and so repeats the push. Without
                        // the lock it ends in state 25, not state 0.
                        if (inputLocked) {
                            state = 352;
                        } else {
                            state = 25;
                        }
                        break;

                    // ============================================================
                    // 501-510: move (repeats while the key is held)
                    // ============================================================
                    case 501:
                        // Each move step sets pendingX to 800 and raises airborne and stunned. On
                        // the next step the case sets all three again rather than relying on old
                        // values.
                        currentFrame = ImageIds.MOVE_UP2;
                        pendingX = 800;
                        airborne = true;
                        stunned = true;
                        // 501 and 505 check whether the direction is still held. Flipped, it needs
                        // sensor 1; unflipped, it needs sensor 3. If the key is released the move
                        // ends at state 0. The steps in between do not check.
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
                        // The frames cycle up, down, dash, down, up, hold, dash, hold across
                        // 501–510. pendingX stays at 800 throughout.
                        currentFrame = ImageIds.MOVE_DOWN2;
                        pendingX = 800;
                        airborne = true;
                        stunned = true;
                        break;

                    case 503:
                    case 504:
                        currentFrame = ImageIds.MOVE_UP2_DASH;
                        pendingX = 800;
                        airborne = true;
                        stunned = true;
                        break;

                    case 505:
                        currentFrame = ImageIds.MOVE_DOWN2;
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
                        currentFrame = ImageIds.MOVE_UP2;
                        pendingX = 800;
                        airborne = true;
                        stunned = true;
                        break;

                    case 507:
                        currentFrame = ImageIds.MOVE_HOLD2;
                        pendingX = 800;
                        airborne = true;
                        stunned = true;
                        break;

                    case 508:
                    case 509:
                        currentFrame = ImageIds.MOVE_EMI_DASH;
                        pendingX = 800;
                        airborne = true;
                        stunned = true;
                        break;

                    case 510:
                        currentFrame = ImageIds.MOVE_HOLD2;
                        pendingX = 800;
                        airborne = true;
                        stunned = true;
                        state = 0; // back to idle unless the key is still held
                        // Re-enters 500 only with the matching key. With flipState false, sensor 3
                        // gives 500 and sensor 1 leaves it at 0. With flipState true it is the
                        // other way round.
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

                    // ============================================================
                    // 601-618: reflect
                    // ============================================================
                    case 601:
                        // The reflect start and ready steps keep both pendingX and pendingVelX at
                        // zero. The sprite stands still until the jump steps.
                        currentFrame = ImageIds.ARROW_RUN;
                        pendingX = 0;
                        pendingVelX = 0;
                        break;

                    case 602:
                    case 603:
                    case 604:
                        currentFrame = ImageIds.REFLECT_READY;
                        pendingX = 0;
                        pendingVelX = 0;
                        break;

                    case 605:
                    case 606:
                        currentFrame = ImageIds.REFLECT_ATTACK;
                        pendingX = 0;
                        pendingVelX = 0;
                        break;

                    case 607:
                    case 608:
                        // The jump and fall steps set only pendingVelX, to −900. pendingX is not
                        // assigned here.
                        pendingVelX = -900;
                        currentFrame = ImageIds.REFLECT_JUMP;
                        break;

                    case 609:
                    case 610:
                        pendingVelX = -900;
                        currentFrame = ImageIds.REFLECT_FALL;
                        break;

                    case 611:
                    case 612:
                        // The air step eases pendingVelX to −700 and sets pendingX to 500. The
                        // landing steps that follow leave both unassigned.
                        pendingVelX = -700;
                        pendingX = 500;
                        currentFrame = ImageIds.REFLECT_AIR;
                        break;

                    case 613:
                    case 614:
                        currentFrame = ImageIds.REFLECT_GO_LANDING2;
                        break;

                    case 615:
                    case 616:
                    case 617:
                        currentFrame = ImageIds.REFLECT_LANDING;
                        break;

                    case 618:
                        // Ends the reflect run by returning to state 0.
                        currentFrame = ImageIds.ARROW_RUN;
                        state = 0;
                        break;

                    // ============================================================
                    // 701-721: fish
                    // ============================================================
                    case 701:
                        currentFrame = ImageIds.ARROW_RUN;
                        pendingX = 0;
                        pendingVelX = 0;
                        // Unlike the reflect start steps, the fish setup steps also raise stunned
                        // while holding still.
                        stunned = true;
                        break;

                    case 702:
                    case 703:
                    case 704:
                        currentFrame = ImageIds.FISH_SETUP;
                        pendingX = 0;
                        pendingVelX = 0;
                        stunned = true;
                        break;

                    case 705:
                    case 706:
                        currentFrame = ImageIds.FISH_PITCHING;
                        pendingX = 0;
                        pendingVelX = 0;
                        stunned = true;
                        break;

                    case 707:
                    case 708:
                        currentFrame = ImageIds.FISH_CATCH;
                        pendingX = 0;
                        pendingVelX = 0;
                        stunned = true;
                        break;

                    case 709:
                        // 709 is the only boot step that sets motion: pendingX 500 and pendingVelX
                        // −1300. 710–712 just keep the frame.
                        pendingX = 500;
                        pendingVelX = -1300;
                        currentFrame = ImageIds.FISH_BOOT;
                        break;

                    case 710:
                    case 711:
                    case 712:
                        currentFrame = ImageIds.FISH_BOOT;
                        break;

                    case 713:
                    case 714:
                        currentFrame = ImageIds.FISH_AIR_LAUNCH;
                        break;

                    case 715:
                    case 716:
                    case 717:
                        currentFrame = ImageIds.FISH_AIR_CONTROL;
                        break;

                    case 718:
                    case 719:
                        currentFrame = ImageIds.FISH_AIR_FINISH;
                        break;

                    case 720:
                        currentFrame = ImageIds.ARROW_RUN;
                        break;

                    case 721:
                        currentFrame = ImageIds.ARROW_RUN;
                        // Ends the fish run in state 0.
                        state = 0;
                        break;

                    // ============================================================
                    // 801-818: stopper
                    // ============================================================
                    case 801:
                        // The stopper run starts standing still with both pending values at zero.
                        // Then 803 and 804 push by deltaX 400 and deltaY −600.
                        currentFrame = ImageIds.FORM_CHANGE2_FALL_UP;
                        pendingX = 0;
                        pendingVelX = 0;
                        break;

                    case 802:
                        currentFrame = ImageIds.HIGH_JUMP2_FLY;
                        pendingX = 0;
                        pendingVelX = 0;
                        break;

                    case 803:
                        currentFrame = ImageIds.HIGH_JUMP2_FLY;
                        deltaX = 400;
                        deltaY = -600;
                        break;

                    case 804:
                        currentFrame = ImageIds.HIGH_JUMP2_BLOW;
                        deltaX = 400;
                        deltaY = -600;
                        break;

                    case 805:
                        currentFrame = ImageIds.HIGH_JUMP2_BLOW;
                        break;

                    case 806:
                        currentFrame = ImageIds.HIGH_JUMP2_FALL;
                        break;

                    case 807:
                        currentFrame = ImageIds.HIGH_JUMP2_FALL;
                        break;

                    case 808:
                        currentFrame = ImageIds.HIGH_JUMP2_FALL;
                        // pendingX steps up across the fall steps: 400 in 808, 600 in 809, 800 in
                        // 810. It then holds at 1000 from 811 to 818.
                        pendingX = 400;
                        break;

                    case 809:
                        currentFrame = ImageIds.HIGH_JUMP2_FALL_UP;
                        pendingX = 600;
                        break;

                    case 810:
                        currentFrame = ImageIds.STOPPER2_READY;
                        pendingX = 800;
                        break;

                    case 811:
                        currentFrame = ImageIds.STOPPER2_START_ATTACK;
                        pendingX = 1000;
                        // Each attack start step (811, 813, 815, 817) sets comboCount to 60. The
                        // matching end steps leave it unchanged.
                        comboCount = 60;
                        break;

                    case 812:
                        currentFrame = ImageIds.STOPPER2_END_ATTACK;
                        pendingX = 1000;
                        break;

                    case 813:
                        currentFrame = ImageIds.STOPPER2_START_ATTACK_FAST;
                        pendingX = 1000;
                        comboCount = 60;
                        break;

                    case 814:
                        currentFrame = ImageIds.STOPPER2_END_ATTACK_FAST;
                        pendingX = 1000;
                        break;

                    case 815:
                        currentFrame = ImageIds.STOPPER2_START_ATTACK_SUPER;
                        pendingX = 1000;
                        comboCount = 60;
                        break;

                    case 816:
                        currentFrame = ImageIds.STOPPER2_END_ATTACK_SUPER;
                        pendingX = 1000;
                        break;

                    case 817:
                        currentFrame = ImageIds.STOPPER2_SUPER_FALL;
                        pendingX = 1000;
                        comboCount = 60;
                        break;

                    case 818:
                        currentFrame = ImageIds.STOPPER2_CLIMAX;
                        pendingX = 1000;
                        // After the climax the default is state 25. With the matching direction
                        // held (sensor 1 when flipped, 3 otherwise) it goes back to 810 to attack
                        // again.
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

                    // ============================================================
                    // 901-940: arrow
                    // ============================================================
                    case 901:
                        // The arrow start steps only set the run frame. The redirection above is
                        // the usual way to reach 901, from move input 21.
                        currentFrame = ImageIds.ARROW_RUN;
                        break;

                    case 902:
                        currentFrame = ImageIds.ARROW_RUN;
                        break;

                    case 903:
                    case 904:
                        currentFrame = ImageIds.ARROW_AIR_READY;
                        // Each arrow step from 903 to 914 sets wallContact and pendingX 100.
                        // Without poison it jumps straight to 930. So the step-by-step frames are
                        // seen only while poisoned.
                        wallContact = true;
                        pendingX = 100;
                        if (!poisoned) {
                            state = 930;
                        }
                        break;

                    case 905:
                        currentFrame = ImageIds.ARROW_AIR_SHOOT;
                        wallContact = true;
                        pendingX = 100;
                        if (!poisoned) {
                            state = 930;
                        }
                        break;

                    case 906:
                        currentFrame = ImageIds.ARROW_NOFUDA_READY;
                        wallContact = true;
                        pendingX = 100;
                        // The NOFUDA and NOFUDAL steps also set pendingVelX: zero in 906, 907 and
                        // 909, and −800 in 908.
                        pendingVelX = 0;
                        if (!poisoned) {
                            state = 930;
                        }
                        break;

                    case 907:
                        currentFrame = ImageIds.ARROW_NOFUDA_ATTACK;
                        wallContact = true;
                        pendingX = 100;
                        pendingVelX = 0;
                        if (!poisoned) {
                            state = 930;
                        }
                        break;

                    case 908:
                        currentFrame = ImageIds.ARROW_NOFUDA_ATTACK;
                        wallContact = true;
                        pendingX = 100;
                        pendingVelX = -800;
                        if (!poisoned) {
                            state = 930;
                        }
                        break;

                    case 909:
                        currentFrame = ImageIds.ARROW_NOFUDAL_READY;
                        wallContact = true;
                        pendingX = 100;
                        pendingVelX = 0;
                        if (!poisoned) {
                            state = 930;
                        }
                        break;

                    case 910:
                        currentFrame = ImageIds.ARROW_NOFUDAL_READY;
                        wallContact = true;
                        pendingX = 100;
                        if (!poisoned) {
                            state = 930;
                        }
                        break;

                    case 911:
                    case 912:
                        currentFrame = ImageIds.ARROW_NOFUDA_READY;
                        wallContact = true;
                        pendingX = 100;
                        if (!poisoned) {
                            state = 930;
                        }
                        break;

                    case 913:
                    case 914:
                        currentFrame = ImageIds.ARROW_AIR_READY;
                        wallContact = true;
                        pendingX = 100;
                        if (!poisoned) {
                            state = 930;
                        }
                        break;

                    case 915:
                        currentFrame = ImageIds.ARROW_AIR_READY;
                        wallContact = true;
                        pendingX = 100;
                        // 915 skips the 930 jump. Holding the matching direction restarts at 902;
                        // otherwise the state is not changed here.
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

                    case 916:
                    case 917:
                    case 918:
                    case 919:
                        currentFrame = ImageIds.ARROW_AIR_READY;
                        wallContact = true;
                        // 916–919 end the arrow run in state 0 and keep the wallContact flag
                        // raised.
                        state = 0;
                        break;

                    case 931:
                    case 932:
                        // 931–940 reuse the reflect landing frames. Only 931 and 932 set pendingX,
                        // to 500, and 940 returns to 0.
                        pendingX = 500;
                        currentFrame = ImageIds.REFLECT_FALL;
                        break;

                    case 933:
                    case 934:
                        currentFrame = ImageIds.REFLECT_AIR;
                        break;

                    case 935:
                    case 936:
                        currentFrame = ImageIds.REFLECT_GO_LANDING2;
                        break;

                    case 937:
                    case 938:
                    case 939:
                        currentFrame = ImageIds.REFLECT_LANDING;
                        break;

                    case 940:
                        currentFrame = ImageIds.ARROW_RUN;
                        state = 0;
                        break;

                    // ============================================================
                    // 2001-2018: combo
                    // ============================================================
                    case 2001:
                        // 2001 and 2002 reuse the form-change frame. Only 2002 starts the forward
                        // push, with deltaX 500.
                        currentFrame = ImageIds.FORM_CHANGE2_FALL_UP;
                        break;

                    case 2002:
                        currentFrame = ImageIds.FORM_CHANGE2_FALL_UP;
                        deltaX = 500;
                        // Every combo step from 2002 to 2017 sets comboCount to 1. 2018 does not
                        // set it.
                        comboCount = 1;
                        break;

                    case 2003:
                        currentFrame = ImageIds.COMBO_START1;
                        // deltaX falls across the first half of the combo: 500, 2500, 1500, 1500,
                        // 1500, 1000. From 2008 on it is not set.
                        deltaX = 2500;
                        comboCount = 1;
                        break;

                    case 2004:
                        currentFrame = ImageIds.COMBO_START2;
                        deltaX = 1500;
                        comboCount = 1;
                        break;

                    case 2005:
                        currentFrame = ImageIds.COMBO_START3;
                        deltaX = 1500;
                        comboCount = 1;
                        break;

                    case 2006:
                        currentFrame = ImageIds.COMBO_JAB1;
                        deltaX = 1500;
                        comboCount = 1;
                        break;

                    case 2007:
                        currentFrame = ImageIds.COMBO_JAB2;
                        deltaX = 1000;
                        comboCount = 1;
                        break;

                    case 2008:
                        // 2011–2017 repeat the frames of 2003–2009 without any deltaX push.
                        currentFrame = ImageIds.DASH_READY;
                        comboCount = 1;
                        break;

                    case 2009:
                        currentFrame = ImageIds.DASH_ATTACK;
                        comboCount = 1;
                        break;

                    case 2010:
                        currentFrame = ImageIds.DASH_RETURN;
                        comboCount = 1;
                        break;

                    case 2011:
                        currentFrame = ImageIds.COMBO_START1;
                        comboCount = 1;
                        break;

                    case 2012:
                        currentFrame = ImageIds.COMBO_START2;
                        comboCount = 1;
                        break;

                    case 2013:
                        currentFrame = ImageIds.COMBO_START3;
                        comboCount = 1;
                        break;

                    case 2014:
                        currentFrame = ImageIds.COMBO_JAB1;
                        comboCount = 1;
                        break;

                    case 2015:
                        currentFrame = ImageIds.COMBO_JAB2;
                        comboCount = 1;
                        break;

                    case 2016:
                        currentFrame = ImageIds.DASH_READY;
                        comboCount = 1;
                        break;

                    case 2017:
                        currentFrame = ImageIds.DASH_ATTACK;
                        comboCount = 1;
                        break;

                    case 2018:
                        currentFrame = ImageIds.DASH_RETURN;
                        // The combo ends at state 0 on the dash-return frame.
                        state = 0;
                        break;

                    // ============================================================
                    // 2101-2110: swell move (repeats while the key is held)
                    // ============================================================
                    case 2101:
                        // The swell run follows the 501–510 layout, but with pendingX 1200 instead
                        // of 800.
                        currentFrame = ImageIds.SWELL_MOVE_UP;
                        pendingX = 1200;
                        airborne = true;
                        stunned = true;
                        // As in 501 and 505, releasing the direction (sensor 1 when flipped, 3
                        // otherwise) drops the swell move to state 0.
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
                        currentFrame = ImageIds.SWELL_MOVE_DOWN;
                        pendingX = 1200;
                        airborne = true;
                        stunned = true;
                        break;

                    case 2103:
                    case 2104:
                        currentFrame = ImageIds.SWELL_DASH;
                        pendingX = 1200;
                        airborne = true;
                        stunned = true;
                        break;

                    case 2105:
                        currentFrame = ImageIds.SWELL_MOVE_DOWN;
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

                    case 2106:
                        currentFrame = ImageIds.SWELL_MOVE_UP;
                        pendingX = 1200;
                        airborne = true;
                        stunned = true;
                        break;

                    case 2107:
                        currentFrame = ImageIds.SWELL_HOLD;
                        pendingX = 1200;
                        airborne = true;
                        stunned = true;
                        break;

                    case 2108:
                    case 2109:
                        currentFrame = ImageIds.SWELL_DASH2;
                        pendingX = 1200;
                        airborne = true;
                        stunned = true;
                        break;

                    case 2110:
                        currentFrame = ImageIds.SWELL_HOLD;
                        pendingX = 1200;
                        airborne = true;
                        stunned = true;
                        state = 0; // back to idle unless the key is still held
                        // Re-enters 2100 only while the matching key is held. With flipState true,
                        // sensor 1 gives 2100 and sensor 3 leaves it at 0.
                        if (flipState) {
                            if (sensorLeft == 1) {
                                state = 2100;
                            }
                        } else {
                            if (sensorLeft == 3) {
                                state = 2100;
                            }
                        }
                        break;
                }
            }
        }

        // Writes the shared fields back to this sprite. Every path through update reaches this
        // call, including the carried case.
        saveToEntity(entity);
    }

    /**
     * Draw step. It loads the position, re-applies the shared animation for states 1000–1999, and
     * then applies the pending move to the sprite.
     */
    public static void draw(Sprite entity) {
        // Only loadPosition runs here, not loadFromEntity. So the state checked below is the
        // static value held when draw runs.
        loadPosition(entity);

        // States 1000-1999: apply the shared animation frames for the draw phase
        if (state >= 1000 && state <= 1999) {
            // Passes the same eight image ids, in the same order, as update uses for this range.
            applyStateAnimation(
                    ImageIds.ARROW_RUN, ImageIds.ARROW_STATE_FRAME2, ImageIds.ARROW_STATE_FRAME3, ImageIds.ARROW_STATE_FRAME4,
                    ImageIds.SWORD_SWING_AIR, ImageIds.MIEL_GAME_OVER2, ImageIds.ARROW_STATE_FRAME7, ImageIds.ARROW_STATE_FRAME8);
        }

        // Runs last, after any frame change above, for every state and not only for 1000–1999.
        applyPendingMove(entity);
    }
}
