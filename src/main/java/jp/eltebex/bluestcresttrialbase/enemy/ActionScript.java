/*
 * Runs one turn of an action state machine for a sprite and pays for chosen moves out of the
 * sprite's bonusCount. processTurn loads the entity into inherited working fields and clears five
 * per-turn flags. It then runs advance when animSet is 0 or applyActionState when it is 1, and
 * reads the flags those scripts raised to pick the next state from the pending battle action,
 * BattleControl codes and sensors. stageTable maps an enemy-set slot to an entry state, a cost and
 * a HUD value, which getCost, getAvailable and getRange read. updateFrame is a separate path that
 * only refreshes 1000..1999 animation and applies pending motion.
 */
package jp.eltebex.bluestcresttrialbase.enemy;

import jp.eltebex.bluestcresttrialbase.stage2.GameMain;
import jp.eltebex.bluestcresttrialbase.battle.BattleControl;
import jp.eltebex.bluestcresttrialbase.battle.HudScreen;
import jp.eltebex.bluestcresttrialbase.shot2.Sprite;
import jp.eltebex.bluestcresttrialbase.config.BonusRules;
import jp.eltebex.bluestcresttrialbase.stage.SaveData;
import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

/**
 * Every member is static. The inherited fields (state, animSet, pendingX, pendingVelX, the
 * queuedState slots, the sensors and others) are used unqualified from static methods, so they are
 * static as well, and one set of working values is shared by every caller. processTurn calls
 * loadFromEntity before it reads any of them and saveToEntity after, and nothing in between
 * returns early. updateFrame uses loadPosition and applyPendingMove instead. The private flags
 * below can only be set by code in this file.
 */
public class ActionScript extends PlayerStateUpdater {

    // One row per slot: {state to enter, base cost, damage value, fourth value}
    private static final int[][] stageTable = new int[][]{
        {0, 0, 0, 0},
        {2500, 80, 25, 2400},
        {2200, 80, 25, 0},
        {2100, 120, 0, 0},
        {0, 0, 0, 0},
        {2700, 80, 24, 5100},
        {3400, 80, 22, 5300},
        {2600, 120, 0, 0},
        {0, 0, 0, 0},
        {3300, 80, 0, 0},
        {2800, 80, 18, 0},
        {2900, 120, 0, 0},
        {0, 0, 0, 0},
        {3200, 80, 22, 0},
        {2300, 80, 15, 0},
        {3100, 120, 0, 0},
        {0, 0, 0, 0},
        {3800, 80, 0, 0},
        {3600, 80, 25, 0},
        {3500, 120, 0, 0},
        {0, 0, 0, 0},
        {4500, 80, 10, 0},
        {4000, 80, 25, 0},
        {3700, 120, 0, 0},
        {0, 0, 0, 0},
        {4100, 80, 10, 0},
        {4200, 80, 80, 0},
        {3900, 120, 0, 0},
        {0, 0, 0, 0},
        {3000, 80, 0, 0},
        {4400, 80, 25, 0},
        {4300, 120, 0, 0},
        {0, 0, 0, 0},
        {4700, 80, 0, 0},
        {4800, 80, 12, 0},
        {4600, 120, 0, 0},
        {0, 0, 0, 0},
        {5200, 80, 0, 0},
        {4900, 80, 24, 0},
        {5000, 120, 0, 0},
        {0, 0, 0, 0},
    };

    /**
     * Equals stageTable.length, 41, the exclusive upper bound for a slot id. The three lookups
     * below return 0 for ids at or above it, but they test only the upper bound, so a slot id must
     * not be negative.
     */
    public static final int stageCount = stageTable.length;

    /**
     * Raised only by advance, in its states 0, 305, 306, 408 and 421, to say a command may be read
     * this turn. processTurn clears it before running a script and tests it last in its else-if
     * chain. A command is therefore only read when no finish, timer or alert branch fired first,
     * and never on a turn that ran applyActionState.
     */
    private static boolean actionReady;
    /**
     * Raised only by applyActionState case 2013, the end of the grab sequence. On the same turn
     * processTurn takes its first branch: it pays for and enters the move named by
     * BattleControl.pendingAction, then clears that action.
     */
    private static boolean finishFlag;
    /**
     * Raised by checkTrigger and by many attack frames in both scripts. Together with sensorLeft 4
     * it sends processTurn into the alert branch, where it acts without further checks. Cleared at
     * the start of every processTurn, so it only reflects states run on this turn.
     */
    private static boolean enemyAlerted;
    /**
     * Raised only by advance cases 2209 to 2217. In the alert branch it is tested before
     * breakFlag, and it acts only when sensorTop is not 4.
     */
    private static boolean escapeFlag;
    /**
     * Raised on the closing frame of many attacks in both scripts. Unlike the other two alert
     * flags it enters the alert branch without needing sensorLeft 4. There GameMain.isSpecialReady
     * and optimalCheckEnabled may still turn it down.
     */
    private static boolean breakFlag;
    /**
     * Counts steering steps of the ride in advance case 460. Case 455 zeroes it when the ride
     * starts, and once it reaches 15 the ride stops steering and shows RIDE_FALL.
     */
    private static int cooldownA;
    /**
     * Counts calls of applyActionState case 608 during the held landing. Case 607 sets it to 0,
     * case 608 adds one per call, and the hold ends when it reaches 60 or input is no longer
     * locked.
     */
    private static int actionCounter;
    /**
     * Counts calls spent in advance's running-air states 502 to 510. Cases 0 and 501 zero it. Once
     * it reaches 30, and no earlier branch of that state chose another target, the run moves to
     * state 400.
     */
    private static int cooldownC;
    /**
     * Lets checkTrigger fire at most once. The first call that passes the level gate sets it, and
     * only resetTrigger clears it; resetTrigger is called solely from the finish branch of
     * processTurn.
     */
    private static boolean triggerLatched;

    /**
     * When true, directional commands on sensorLeft 1 or 3 and the running-air states 502 to 509
     * can divert to state 2100. In 502 to 509 it also skips every lockedCode test, so 2100 is the
     * only exit it leaves there. Starts false.
     */
    private static boolean bonusMode = false;
    /**
     * Decides the last fallback of command input on sensorLeft 4. True enters the grab sequence at
     * 2000, false enters state 2100. Starts true.
     */
    private static boolean retreatAllowed = true;
    /**
     * When true, a breakFlag in processTurn acts only if bonusCount covers at least one of the
     * three enemy-set costs; when false the break acts without looking at costs. Starts false.
     */
    private static boolean optimalCheckEnabled = false;

    /**
     * Returns column 0, the state the finish branch of processTurn enters after paying. Example:
     * getCost(2) is 2200 and getCost(13) is 3200; getCost(41) or any larger id is 0.
     */
    public static int getCost(int stageId) {
        return stageId < stageTable.length ? stageTable[stageId][0] : 0;
    }

    /**
     * Called only from applyActionState case 5213. It walks GameMain.allSprites and moves each
     * sprite with frameId 19 and a stateCode in 500..599 to stateCode 2100; any other sprite or
     * code is left as it is.
     */
    private static void resetSpecialUnits() {
        // The element count is read once before the loop. The body only rewrites stateCode, so the
        // list's length does not change while it iterates.
        int len = GameMain.allSprites.size();
        for (int i = 0; i < len; i++) {
            Sprite sp = (Sprite) GameMain.allSprites.get(i);
            // The range is half-open: stateCode 500 matches and 600 does not. The new code 2100
            // lies outside it, so a second call straight after the first finds nothing to change.
            if (sp.frameId == 19 && sp.stateCode >= 500 && sp.stateCode < 600) {
                sp.stateCode = 2100;
            }
        }
    }

    /**
     * Chains into another frame of the current move at most once per finish. When
     * BonusRules.meetsLevelGate passes for the current skill type and level and the latch is
     * clear, state becomes action and enemyAlerted is raised. If the gate fails or the latch is
     * already set, nothing changes and the caller's own state stands. Callers pass targets such as
     * 2116, 2155 or 3507 that lie inside the move's own block.
     */
    private static void checkTrigger(Sprite sp, int stageToJump, int action) {
        if (BonusRules.meetsLevelGate(GameMain.skillType, GameMain.skillLevel)) {
            if (!triggerLatched) {
                // The latch is set before the jump, so a later trigger frame, in this move or
                // another, is ignored until processTurn's finish branch calls resetTrigger.
                triggerLatched = true;
                state = action;
                enemyAlerted = true;
            }
        }
    }

    /**
     * Passes the sprite's extras[0] and the three booleans to BattleControl.updateEffects. A null
     * sprite skips the call. processTurn sends false, false, false at the start of every turn, so
     * a state that needs any of them on, such as 303 to 306 or 405 to 407 in advance, sets them
     * again on each call.
     */
    private static void setUnitFlags(Sprite sp, boolean flagA, boolean flagB, boolean flagC) {
        if (sp != null) {
            BattleControl.updateEffects(sp.extras[0], flagA, flagB, flagC);
        }
    }

    /**
     * Returns the amount to pay for a slot: column 1 minus BonusRules.getPatternBonus for the
     * current skill type, level and slot. Example: slot 3 has base 120, and with a pattern bonus
     * of 20 the cost is 100. The result is not clamped, so a bonus larger than the base gives a
     * negative value. Ids at or past the end of the table return 0 without calling BonusRules.
     */
    public static int getAvailable(int stageId) {
        int b = 0;
        if (stageId < stageTable.length) {
            b = BonusRules.getPatternBonus(GameMain.skillType, GameMain.skillLevel, stageId);
            b = stageTable[stageId][1] - b;
        }
        return b;
    }

    /**
     * Clears the latch so checkTrigger can fire again; the finish branch of processTurn is the
     * only caller.
     */
    private static void resetTrigger() {
        triggerLatched = false;
    }

    /**
     * Returns column 2, the value the finish branch passes to HudScreen.addDamage after paying.
     * Example: getRange(26) is 80 and getRange(3) is 0.
     */
    public static int getRange(int stageId) {
        return stageId < stageTable.length ? stageTable[stageId][2] : 0;
    }

    /**
     * Subtracts n from bonusCount, then clamps at 0. In GameMain.halfCostMode, amounts above 5 are
     * halved with integer division, so 40 costs 20 and 7 costs 3, while 5 or less costs the full
     * amount. Example: bonusCount 30 and n 40 in normal mode give -10, which is clamped to 0; in
     * half-cost mode the result is 10.
     */
    public static void applyDamage(Sprite sp, int n) {
        if (GameMain.halfCostMode) {
            if (n > 5) {
                sp.bonusCount -= n / 2;
            } else {
                sp.bonusCount -= n;
            }
        } else {
            sp.bonusCount -= n;
        }
        // The clamp keeps bonusCount at 0 or above, so a later bonusCount >= cost test compares
        // against a real balance.
        if (sp.bonusCount < 0) {
            sp.bonusCount = 0;
        }
    }

    /**
     * Only delegates to the inherited applyFormChange with the same sprite.
     */
    public static void updateUnit(Sprite sp) {
        applyFormChange(sp);
    }

    /**
     * The order of steps matters. The entity is loaded, the effect flags and the five per-turn
     * flags are cleared, one script runs and may raise flags, minSpeed may be overridden, and only
     * then does the else-if chain read the flags. The first matching branch wins: finish, then the
     * timer states, then alert, then command input. saveToEntity runs at the end even when the
     * sprite was carried.
     */
    public static void processTurn(Sprite sp) {
        // Must come first: every inherited field read below, such as state, animSet, the sensors
        // and the input lock, is only valid for sp after this load.
        loadFromEntity(sp);
        // Clearing the effect flags before the script runs leaves them off unless a state run on
        // this turn turns them back on.
        setUnitFlags(sp, false, false, false);
        // These flags describe only this turn. Clearing them here keeps a flag raised on an
        // earlier turn from firing a branch below again.
        finishFlag = false;
        enemyAlerted = false;
        escapeFlag = false;
        breakFlag = false;
        actionReady = false;

        // While carried, no script runs and no branch below is taken. The loaded fields are still
        // written back by saveToEntity.
        if (!carried) {
            // animSet picks the script: 0 runs advance and 1 runs applyActionState. Any other
            // value runs neither and leaves all five flags false, so only the timer-state branches
            // below can then fire.
            switch (animSet) {
                case 0:
                    advance(sp);
                    break;
                case 1:
                    applyActionState(sp);
                    break;
            }

            // A positive rare bonus replaces whatever minSpeed the script set, including 0; a
            // bonus of 0 or less keeps the script's value. The finish branch below sets minSpeed
            // back to 0 before it chooses a move.
            int rareBonus = BonusRules.getRareBonus(GameMain.skillType, GameMain.skillLevel);
            if (rareBonus > 0) minSpeed = rareBonus;

            // ════════════════════ finishFlag dispatch ════════════════════

            if (finishFlag) {
                // Entering a new move resets the sprite's combo and hit counts and drops minSpeed
                // to 0 until the paid move's extra count may raise it again.
                sp.comboCount = 0;
                sp.hitsTaken = 0;
                minSpeed = 0;
                // -1 is a sentinel: each branch below that picks a move overwrites it, and a value
                // still at -1 after the checks means the fallback at the end applies.
                state = -1;
                // Reopens the latch, so the trigger frames of the next move can chain again.
                resetTrigger();
                // extra holds the balance to compare. Pending action 14 pays for enemySet3, 11 and
                // 13 for enemySet2, and 12 for enemySet1; all three costs are computed before the
                // action is looked at.
                int extra = sp.bonusCount;
                int costB = getAvailable(GameMain.enemySet3);
                int costG = getAvailable(GameMain.enemySet2);
                int costR = getAvailable(GameMain.enemySet1);
                // Example for action 14 with slot 1 in enemySet3: bonusCount 100 against cost 80
                // leaves 20, or 60 in half-cost mode. State becomes 2500,
                // SaveData.incForceRunCount(1) is called and 25 goes to HudScreen.addDamage. If
                // the balance is short nothing is paid, state stays -1 and the fallback applies.
                if (BattleControl.pendingAction == 14) {
                    if (extra >= costB) {
                        applyDamage(sp, costB);
                        state = getCost(GameMain.enemySet3);
                        SaveData.incForceRunCount(GameMain.enemySet3);
                        HudScreen
                            .addDamage(getRange(GameMain.enemySet3), false);
                        // extra is reused for BonusRules.getExtraCount on the paid slot. A
                        // positive count becomes the new minSpeed; otherwise minSpeed stays at the
                        // 0 set above.
                        extra = BonusRules.getExtraCount(GameMain.skillType, GameMain.skillLevel, GameMain.enemySet3);
                        if (extra > 0) minSpeed = extra;
                    }
                } else if (BattleControl.pendingAction == 11 || BattleControl.pendingAction == 13) {
                    if (extra >= costG) {
                        applyDamage(sp, costG);
                        state = getCost(GameMain.enemySet2);
                        SaveData.incForceRunCount(GameMain.enemySet2);
                        HudScreen
                            .addDamage(getRange(GameMain.enemySet2), false);
                        extra = BonusRules.getExtraCount(GameMain.skillType, GameMain.skillLevel, GameMain.enemySet2);
                        if (extra > 0) minSpeed = extra;
                    }
                } else if (BattleControl.pendingAction == 12) {
                    if (extra >= costR) {
                        applyDamage(sp, costR);
                        state = getCost(GameMain.enemySet1);
                        SaveData.incForceRunCount(GameMain.enemySet1);
                        HudScreen
                            .addDamage(getRange(GameMain.enemySet1), false);
                        extra = BonusRules.getExtraCount(GameMain.skillType, GameMain.skillLevel, GameMain.enemySet1);
                        if (extra > 0) minSpeed = extra;
                    }
                } else if (BattleControl.pendingAction == 21) {
                    HudScreen.addDamage(0, false);
                    state = 400;
                    BattleControl.resetGesture();
                } else if (BattleControl.pendingAction == 23) {
                    HudScreen.addDamage(0, false);
                    state = 700;
                    BattleControl.resetGesture();
                } else if (BattleControl.pendingAction == 22) {
                    // Action 22 enters 600 while inputLocked and 300 otherwise.
                    if (inputLocked) {
                        state = 600;
                    } else {
                        state = 300;
                    }
                    BattleControl.resetGesture();
                }
                // Reached when no action matched or the balance was too low. A paid slot whose row
                // is a zero row sets state 0, which is not -1, so it skips this fallback. The
                // fallback enters 200 and selects advance's script with queuedState1 3.
                if (state == -1) {
                    state = 200;
                    animSet = 0;
                    queuedState1 = 3;
                }
                // Cleared after every finish, so the same action is not paid for again at a later
                // finish.
                BattleControl.pendingAction = 0;

            // ════════════════════ Invulnerable timer dispatch (1000-1999) ════════════════════

            } else if (state > 1000 && state < 1999 && hitPoints > 0 && BonusRules.meetsSetGate(GameMain.skillType, GameMain.skillLevel, fallSpeed)) {
                // Both scripts return early for states 1000..1999 without raising any flag, so for
                // these states the finish branch cannot fire and this one is tested first. Its
                // bounds are exclusive: 1000 and 1999 do not match. With hit points left and
                // BonusRules.meetsSetGate passed for fallSpeed, motion is zeroed,
                // invulnerableTimer is set, applyActionState's script is chosen and state 250
                // entered; queuedState1 becomes 3 only when animSet actually changes.
                invulnerableTimer = 1;
                pendingX = 0;
                pendingVelX = 0;
                if (animSet != 1) {
                    animSet = 1;
                    queuedState1 = 3;
                }
                state = 250;
            } else if (fallSpeed >= 1 && state > 1000 && state < 1999 && hitPoints > 0) {
                // Code 31 asks for a flip only when flipState is false, and code 38 only when it
                // is true.
                if (BattleControl.lockedCode == 31) {
                    invulnerableTimer = 1;
                    pendingX = 0;
                    pendingVelX = 0;
                    if (!flipState) {
                        flipRequested = true;
                    }
                    if (animSet != 1) {
                        animSet = 1;
                        queuedState1 = 3;
                    }
                    state = 200;
                    BattleControl.resetGesture();
                } else if (BattleControl.lockedCode == 38) {
                    invulnerableTimer = 1;
                    pendingX = 0;
                    pendingVelX = 0;
                    if (flipState) {
                        flipRequested = true;
                    }
                    if (animSet != 1) {
                        animSet = 1;
                        queuedState1 = 3;
                    }
                    state = 200;
                    BattleControl.resetGesture();
                } else if (sensorLeft == 2) {
                    invulnerableTimer = 1;
                    pendingX = 0;
                    pendingVelX = 0;
                    if (animSet != 1) {
                        animSet = 1;
                        queuedState1 = 3;
                    }
                    state = 250;
                }
            } else if ((enemyAlerted && sensorLeft == 4)
                || (escapeFlag && sensorLeft == 4)
                || breakFlag) {
                // Reached when enemyAlerted or escapeFlag is set with sensorLeft 4, or when
                // breakFlag is set with any sensor. shouldAct then decides whether to cut into the
                // grab sequence.
                boolean shouldAct = false;
                // escapeFlag is tested first, so while it is set breakFlag is not consulted. The
                // grab starts only when sensorTop is not 4.
                if (escapeFlag) {
                    shouldAct = (sensorTop != 4);
                } else if (breakFlag) {
                    // Without GameMain.isSpecialReady, a break acts only when sensorLeft is 4.
                    // Example: breakFlag set, special not ready and sensorLeft 2 give no action;
                    // the same with sensorLeft 4 moves on to the cost check.
                    if (!GameMain.isSpecialReady() && sensorLeft != 4) {
                        shouldAct = false;
                    } else if (optimalCheckEnabled) {
                        int extra = sp.bonusCount;
                        int costB = getAvailable(GameMain.enemySet3);
                        int costG = getAvailable(GameMain.enemySet2);
                        int costR = getAvailable(GameMain.enemySet1);
                        shouldAct = (extra >= costB ||
                            extra >= costG ||
                            extra >= costR);
                    } else {
                        shouldAct = true;
                    }
                } else {
                    // enemyAlerted with sensorLeft 4 acts without further checks.
                    shouldAct = true;
                }
                if (shouldAct) {
                    pendingX = 0;
                    pendingVelX = 0;
                    wallContact = true;
                    invulnerableTimer = 1;
                    effectId = 36;
                    // When the sprite is not yet on applyActionState's script, this switches it,
                    // calls HudScreen.commitBonus and starts the grab at 2000. When that script is
                    // already active, the grab is joined at 2002 with no commit and queuedState1
                    // left as it is.
                    if (animSet != 1) {
                        animSet = 1;
                        queuedState1 = 3;
                        HudScreen.commitBonus();
                        state = 2000;
                    } else {
                        state = 2002;
                    }
                }
            // ════════════════════ actionReady → command input ════════════════════
            } else if (actionReady) {
                // Command input runs only when advance raised actionReady and none of the branches
                // above fired. Grounded and input-locked, slotTop is set to 106, and slotBottom to
                // 110 as well when sensorTop is 2.
                if (onGround && inputLocked) {
                    BattleControl.slotTop = 106;
                    if (sensorTop == 2) {
                        BattleControl.slotBottom = 110;
                    }
                }
                // sensorLeft picks the command. 0 does nothing. 1 and 3 have the same shape with
                // flipState and the lockedCode values swapped. 2 is a separate command, and 4
                // leads to the grab sequence or its alternatives. Values outside 0..4 match no
                // case.
                switch (sensorLeft) {
                    case 0:
                        break;
                    case 1:
                        // With flipState set, sensorLeft 1 is tested in this order. Code 33 enters
                        // 400 on applyActionState's script. While input-locked, code 31 gives 330
                        // and sensorTop 0 gives 400. Not locked, with bonusMode on, not onTop and
                        // gaugeLevel under 80, it gives 2100; code 31 gives 400; anything else
                        // gives 500. Without flipState the command is 150.
                        if (flipState) {
                            if (BattleControl.lockedCode == 33) {
                                state = 400;
                                animSet = 1;
                                queuedState1 = 3;
                                BattleControl.resetGesture();
                            } else if (inputLocked) {
                                if (BattleControl.lockedCode == 31) {
                                    state = 330;
                                    BattleControl.resetGesture();
                                } else if (sensorTop == 0) {
                                    state = 400;
                                }
                            } else if (!onTop && GameMain.gaugeLevel < 80 && bonusMode) {
                                state = 2100;
                            } else if (BattleControl.lockedCode == 31) {
                                state = 400;
                                BattleControl.resetGesture();
                            } else {
                                state = 500;
                            }
                        } else {
                            state = 150;
                        }
                        break;
                    case 2:
                        // While input-locked, sensorLeft 2 acts only with sensorTop 0 and enters
                        // 450. Not locked, codes 34 and 25 give 800 and any other code gives 300,
                        // both with invulnerableTimer set; only the 800 path consumes the gesture.
                        if (inputLocked) {
                            if (sensorTop == 0) {
                                state = 450;
                            }
                        } else if (BattleControl.lockedCode == 34 || BattleControl.lockedCode == 25) {
                            state = 800;
                            invulnerableTimer = 1;
                            BattleControl.resetGesture();
                        } else {
                            state = 300;
                            invulnerableTimer = 1;
                        }
                        break;
                    case 3:
                        // Mirror of case 1: here flipState set gives 150, and codes 39 and 38 take
                        // the places of 33 and 31.
                        if (flipState) {
                            state = 150;
                        } else if (BattleControl.lockedCode == 39) {
                            state = 400;
                            animSet = 1;
                            queuedState1 = 3;
                            BattleControl.resetGesture();
                        } else if (inputLocked) {
                            if (BattleControl.lockedCode == 38) {
                                state = 330;
                                BattleControl.resetGesture();
                            } else if (sensorTop == 0) {
                                state = 400;
                            }
                        } else if (!onTop && GameMain.gaugeLevel < 80 && bonusMode) {
                            state = 2100;
                        } else if (BattleControl.lockedCode == 38) {
                            state = 400;
                            BattleControl.resetGesture();
                        } else {
                            state = 500;
                        }
                        break;
                    case 4:
                        // sensorLeft 4 first tests code 41 while locked, which enters 600 with
                        // pendingVelX 3000. Codes 40 and 42 then pick the grab at 2000 when
                        // locked, or state 700 with effect 9 when not. Any other code enters the
                        // grab when locked or when retreatAllowed is set; with neither, state
                        // 2100.
                        if (inputLocked && BattleControl.lockedCode == 41) {
                            state = 600;
                            pendingVelX = 3000;
                            BattleControl.resetGesture();
                        } else if (BattleControl.lockedCode == 40 || BattleControl.lockedCode == 42) {
                            // Each entry to 2000 in this case sets animSet to 1 with queuedState1
                            // 3 unconditionally and makes no HudScreen.commitBonus call.
                            if (inputLocked) {
                                effectId = 36;
                                state = 2000;
                                pendingX = 0;
                                pendingVelX = 0;
                                wallContact = true;
                                invulnerableTimer = 1;
                                animSet = 1;
                                queuedState1 = 3;
                                BattleControl.resetGesture();
                            } else {
                                effectId = 9;
                                state = 700;
                                pendingX = 0;
                                pendingVelX = 0;
                                wallContact = true;
                                BattleControl.resetGesture();
                            }
                        } else if (inputLocked) {
                            effectId = 36;
                            state = 2000;
                            pendingX = 0;
                            pendingVelX = 0;
                            wallContact = true;
                            invulnerableTimer = 1;
                            animSet = 1;
                            queuedState1 = 3;
                            BattleControl.resetGesture();
                        } else if (retreatAllowed) {
                            effectId = 36;
                            state = 2000;
                            pendingX = 0;
                            pendingVelX = 0;
                            wallContact = true;
                            invulnerableTimer = 1;
                            animSet = 1;
                            queuedState1 = 3;
                            BattleControl.resetGesture();
                        } else {
                            state = 2100;
                        }
                        break;
                }
            }
        }
        // Runs on every call, carried turns included, and writes the working fields back into sp.
        saveToEntity(sp);
    }

    /**
     * Advances the action state machine by one step: refills the bonus gauge, then sets the
     * animation frame, motion values and next state for the current state.
     */
    public static void advance( Sprite zippo ){
        // The refill comes before the state is handled. Example: getTimeWeight returns a cap of
        // 200 and getBaseMultiplier returns 150; each call adds 150*2/100 = 3 until bonusCount
        // reaches 200. Integer division means a multiplier below 50 adds nothing. Nothing is added
        // while bonusCount is at or above the cap or while GameMain.timeStopActive is set.
        int healAmount = BonusRules.getTimeWeight( GameMain.skillType, GameMain.skillLevel );
        if ( zippo.bonusCount < healAmount && !GameMain.timeStopActive ) {
            int regenRate = BonusRules.getBaseMultiplier( GameMain.skillType, GameMain.skillLevel );
            zippo.bonusCount += regenRate * 2 / 100;
            // The clamp keeps one step from passing the cap: 198 plus 3 becomes 200, not 201.
            if ( zippo.bonusCount > healAmount ) {
                zippo.bonusCount = healAmount;
            }
        }

        // States 1000..1999, both ends included, are animated from the eight event-pose and fall
        // frames. The method then returns at once, skipping commitBonus and the switch below.
        if ( state >= 1000 && state <= 1999 ){
            applyStateAnimation(
                    ImageIds.RUN_AIR,
                    ImageIds.EVENT_POSE_TURN,
                    ImageIds.EVENT_POSE_STAND,
                    ImageIds.EVENT_POSE_WALK,
                    ImageIds.EVENT_POSE_LOOK,
                    ImageIds.FALL,
                    ImageIds.EVENT_POSE_KNEEL,
                    ImageIds.EVENT_POSE_RISE
            );
            return;
        }
        // HudScreen.commitBonus runs for every state below 600, including 0 and any negative
        // value; states of 600 and above reach the switch without it.
        if ( state == 0 || state < 600 ){
            HudScreen.commitBonus();
        }

        // Each case sets the frame and motion for the current state. This method moves to a
        // different state only where a case assigns one; a case that leaves state alone keeps it
        // for the next call. Several cases end a move by setting state 0 or 5.
        switch (state) {
            case 0:
                // In state 0, inputLocked picks JUMP_DESCEND when baseY is negative and
                // JUMP_ASCEND otherwise. When not locked, the sprite is marked airborne and
                // stands, or shows FALL and moves to state 5 when gameOverFlag is set.
                if ( inputLocked ){
                    if ( baseY < 0 ){
                        currentFrame = ImageIds.JUMP_DESCEND; // falling
                    } else {
                        currentFrame = ImageIds.JUMP_ASCEND; // jumping
                    }
                } else {
                    airborne = true;
                    if ( gameOverFlag ){
                        currentFrame = ImageIds.FALL;
                        state = 5;
                    } else {
                        currentFrame = ImageIds.STAND;
                    }
                }
                // State 0 clears the overlay, restarts the air-run counter and raises actionReady,
                // so the command branch of processTurn reads input on this same turn.
                BattleControl.clearOverlay();
                cooldownC = 0;
                actionReady = true;
                break;
            // State 6 holds on FALL until BonusRules.getLevelBonus turns positive. It then returns
            // to 0 on the same call, still showing FALL for this frame.
            case 6:
                // back to idle once the level bonus is positive
                if ( BonusRules.getLevelBonus( GameMain.skillType, GameMain.skillLevel ) > 0 ){
                    state = 0;
                }
                currentFrame = ImageIds.FALL;
                break;
            case 7:
                currentFrame = ImageIds.FALL;
                break;
            // Closing frames such as 8, 51, 154 and 260 show one pose and return to state 0 on the
            // same call.
            case 8:
                currentFrame = ImageIds.FALL;
                state = 0;
                break;
            case 51:
                currentFrame = ImageIds.RUN_AIR;
                state = 0;
                break;
            case 151:
                currentFrame = ImageIds.RUN_AIR;
                break;
            case 152:
                currentFrame = ImageIds.RUN_AIR;
                flipRequested = true;
                break;
            case 153:
                currentFrame = ImageIds.RUN_AIR;
                break;
            case 154:
                currentFrame = ImageIds.RUN_AIR;
                state = 0;
                break;
            case 201: // jazz up lower
                currentFrame = ImageIds.BACKSTEP_START;
                pendingX = -2500;
                break;
            case 202: // jazz up mid
                currentFrame = ImageIds.BACKSTEP_MID;
                pendingX = -2000;
                break;
            case 203: // jazz up top
                currentFrame = ImageIds.BACKSTEP_MID;
                pendingX = -1500;
                break;
            case 204:
            case 205:
            case 206:
                currentFrame = ImageIds.BACKSTEP_MID;
                break;
            case 207:
                currentFrame = ImageIds.BACKSTEP_START;
                break;
            case 208:
                currentFrame = ImageIds.FALL;
                break;
            // 209 ends the backstep in state 0, unless sensorLeft is 3 with flipState set or 1
            // without it; then it restarts at 150.
            case 209:
                currentFrame = ImageIds.FALL;
                state = 0;
                if ( flipState ){
                    if ( sensorLeft == 3 ) state = 150;
                } else {
                    if ( sensorLeft == 1 ) state = 150;
                }
                break;
            // 251 to 253 wind up the slide with pendingX rising through 2000, 2500 and 3500, each
            // with queuedState1 32, invulnerableTimer and pendingVelX 0.
            case 251: // slide lowest
                queuedState1 = 32;
                currentFrame = ImageIds.SLIDE_LOW;
                invulnerableTimer = 1;
                pendingX = 2000;
                pendingVelX = 0;
                break;
            case 252: // slide mid
                queuedState1 = 32;
                currentFrame = ImageIds.SLIDE_MID;
                invulnerableTimer = 1;
                pendingX = 2500;
                pendingVelX = 0;
                break;
            case 253: // slide top
                queuedState1 = 32;
                currentFrame = ImageIds.SLIDE_MID;
                invulnerableTimer = 1;
                pendingX = 3500;
                pendingVelX = 0;
                break;
            case 254:
                // The shake is only requested when a sprite is passed.
                if ( zippo != null ) GameMain.shakeScreen( 3, 3 );
                currentFrame = ImageIds.SLIDE_HIGH;
                invulnerableTimer = 1;
                pendingVelX = 0;
                // From 254 to 257 the slide can break into state 400 once sensorLeft matches
                // flipState: 1 with flipState set, or 3 without. The same pairing decides many
                // exits in both scripts.
                if ( ( flipState && sensorLeft == 1 ) || ( !flipState && sensorLeft == 3 ) ) state = 400;
                break;
            case 255:
            case 256:
            case 257:
                currentFrame = ImageIds.SLIDE_HIGH;
                invulnerableTimer = 1;
                pendingVelX = 0;
                if ( ( flipState && sensorLeft == 1 ) || ( !flipState && sensorLeft == 3 ) ) state = 400;
                break;
            case 258:
                currentFrame = ImageIds.SLIDE_MID;
                break;
            case 259:
                currentFrame = ImageIds.SLIDE_LOW;
                break;
            case 260:
                currentFrame = ImageIds.SLIDE_LOW;
                state = 0;
                break;
            // 301 counts a jump in SaveData and sets effect 2. 301, 302 and 304 jump to 450 when
            // sensorTop is 0 and sensorLeft is 2.
            case 301: // slip A
                if ( zippo != null ) SaveData.incPlayJumpCount();
                effectId = 2;
                currentFrame = ImageIds.FALL;
                invulnerableTimer = 1;
                if ( sensorTop == 0 && sensorLeft == 2 ) state = 450;
                break;
            case 302: // slip B
                currentFrame = ImageIds.FALL;
                invulnerableTimer = 1;
                if ( sensorTop == 0 && sensorLeft == 2 ) state = 450;
                break;
            // 303 sets the effect flags to false, true, false and raises enemyAlerted with combo
            // 8. Codes 38 and 31 consume the gesture and enter 400, asking for a flip when code 38
            // meets flipState set or code 31 meets it clear. Any other code allows the 450 jump.
            case 303: // slip C slip >> floor
                setUnitFlags( zippo,false,true,false );
                currentFrame = ImageIds.RUN_AIR;
                enemyAlerted = true;
                comboCount = 8;
                invulnerableTimer = 1;

                if ( BattleControl.lockedCode == 38|| BattleControl.lockedCode == 31 ) { // running on ceiling
                    if ( (BattleControl.lockedCode == 38 && flipState )
                            || (BattleControl.lockedCode == 31 && !flipState ) ){
                        flipRequested = true;
                    }
                    state = 400;
                    BattleControl.resetGesture();
                } else {
                    if ( sensorTop == 0 && sensorLeft == 2 ) state = 450;
                }
                break;
            case 304: // slip D slip >> ceiling
                setUnitFlags( zippo,false,true,false );
                currentFrame = ImageIds.JUMP_DESCEND;
                enemyAlerted = true;
                // deltaY is the skill penalty minus 2500; a penalty of 1000 gives -1500.
                // applyActionState's 304 subtracts 3000 instead, so the same penalty gives -2000
                // there.
                deltaY = BonusRules.getPenalty( GameMain.skillType, GameMain.skillLevel )- 2500;
                comboCount = 8;
                invulnerableTimer = 1;
                if ( sensorTop == 0 && sensorLeft == 2 ) state = 450;
                break;
            // 305 and 306 raise actionReady, so command input is read while these frames play. 306
            // returns to 305 while baseY is below -500 and to 0 otherwise: baseY -600 goes back to
            // 305 and -400 goes to 0.
            case 305: // slip UP
                setUnitFlags( zippo,false,true,false );
                currentFrame = ImageIds.JUMP_DESCEND;
                actionReady = true;
                deltaY = -1500;
                comboCount = 8;
                invulnerableTimer = 1;
                break;
            case 306: // slip E
                setUnitFlags( zippo,false,true,false );
                currentFrame = ImageIds.JUMP_DESCEND;
                actionReady = true;
                guardTimer = 1;
                if ( baseY < -500 ) {
                    state = 305; // slip UP
                } else {
                    state = 0; // fall
                }
                break;
            // 331 lasts one call: it sets pendingVelX -3200 and wallContact and moves to 400 at
            // once.
            case 331: // air dash
                currentFrame = ImageIds.JUMP_DESCEND;
                pendingVelX = -3200;
                wallContact = true;
                state = 400;
                break;
            case 351:
                currentFrame = ImageIds.AIR_SLIDE_1;
                break;
            case 352:
                currentFrame = ImageIds.AIR_SLIDE_2;
                break;
            case 353:
                currentFrame = ImageIds.AIR_SLIDE_4;
                pendingX = 1800;
                deltaY = -2400;
                break;
            case 354:
                currentFrame = ImageIds.AIR_SLIDE_4;
                pendingX = 2400;
                deltaY = -1200;
                break;
            case 355: // high V ready >
                currentFrame = ImageIds.V_READY_HIGH;
                // 355 moves to 354 once baseY is below -800; at exactly -800 it stays.
                if ( baseY < -800 ){
                    state = 354;
                }
                break;
            case 356: // low V ready
                currentFrame = ImageIds.V_READY_LOW;
                break;
            case 357: // V slash 1
                currentFrame = ImageIds.V_SLASH_1;
                break;
            case 358: // V slash 2
                currentFrame = ImageIds.V_SLASH_2;
                comboCount = 10;
                break;
            case 359: // V slash 3
                // 359 loops back to 358 with combo 11 while input is locked. Once released it
                // shakes the screen and may move to 400 under the flipState and sensorLeft
                // pairing.
                if ( inputLocked ){
                    state = 358;
                    currentFrame = ImageIds.V_SLASH_END;
                    comboCount = 11;
                } else {
                    currentFrame = ImageIds.FALL;
                    if ( zippo != null ) GameMain.shakeScreen( 4,3 );
                    if ( ( flipState && sensorLeft == 1 )
                            || ( !flipState && sensorLeft == 3 ) ) {
                        state = 400;
                    }
                }
                break;
            // 360 raises breakFlag, which on this turn lets processTurn cut into the grab
            // sequence, subject to its alert checks.
            case 360: // V slash break
                currentFrame = ImageIds.FALL;
                breakFlag = true;
                break;
            case 361:
                currentFrame = ImageIds.FALL;
                break;
            case 362:
                currentFrame = ImageIds.FALL;
                break;
            case 363:
                currentFrame = ImageIds.FALL;
                break;
            case 364:
                currentFrame = ImageIds.FALL;
                break;
            case 365:
                currentFrame = ImageIds.FALL;
                break;
            case 366:
                currentFrame = ImageIds.FALL;
                state = 0;
                break;
            // 381 to 391 build the ascending slash. pendingVelX runs -300, -600, -1200, -2400 and
            // -3200, then eases back through -2400, -1600 and -1200 to -800, while pendingX grows
            // from 800 at 383 to 2800 from 387. guardTimer is set from 383 on.
            case 381:
                currentFrame = ImageIds.AIR_SLIDE_1;
                pendingVelX = -300;
                break;
            case 382:
                currentFrame = ImageIds.AIR_SLIDE_2;
                pendingVelX = -600;
                break;
            case 383: // ascending slash
                effectId = 26;
                currentFrame = ImageIds.AIR_SLIDE_4;
                pendingX = 800;
                pendingVelX = -1200;
                guardTimer = 1;
                break;
            case 384: // ascending slash
                currentFrame = ImageIds.AIR_SLIDE_4;
                pendingX = 1200;
                pendingVelX = -2400;
                guardTimer = 1;
                break;
            case 385: // high V ready
                currentFrame = ImageIds.V_READY_HIGH;
                pendingX = 1600;
                pendingVelX = -3200;
                comboCount = 10;
                guardTimer = 1;
                break;
            case 386: // high V ready
                currentFrame = ImageIds.V_READY_HIGH;
                pendingX = 2400;
                pendingVelX = -2400;
                comboCount = 10;
                guardTimer = 1;
                break;
            case 387: // low V ready
                currentFrame = ImageIds.V_READY_LOW;
                pendingX = 2800;
                pendingVelX = -1600;
                comboCount = 10;
                guardTimer = 1;
                break;
            case 388: // low V ready
                currentFrame = ImageIds.V_READY_LOW;
                pendingX = 2800;
                pendingVelX = -1200;
                comboCount = 10;
                guardTimer = 1;
                break;
            case 389: // low V ready
                currentFrame = ImageIds.V_READY_LOW;
                pendingX = 2800;
                pendingVelX = -800;
                comboCount = 10;
                guardTimer = 1;
                break;
            case 390: // V slash
                currentFrame = ImageIds.V_SLASH_1;
                pendingX = 2800;
                comboCount = 10;
                guardTimer = 1;
                break;
            case 391: // V slash
                currentFrame = ImageIds.V_SLASH_2;
                pendingX = 2800;
                comboCount = 10;
                guardTimer = 1;
                break;
            case 392: // V slash
                // 392 repeats 391 with combo 11 while input is locked; once released it behaves
                // like 359. 393 then raises breakFlag.
                if ( inputLocked ){
                    state = 391;
                    currentFrame = ImageIds.V_SLASH_END;
                    comboCount = 11;
                    guardTimer = 1;
                } else {
                    currentFrame = ImageIds.FALL;
                    if ( zippo != null ) GameMain.shakeScreen( 4,3 );
                    if ( ( flipState && sensorLeft == 1 )
                            || ( !flipState && sensorLeft == 3 ) ) {
                        state = 400;
                    }
                }
                break;
            case 393: // slash break
                currentFrame = ImageIds.FALL;
                breakFlag = true;
                break;
            case 394: // slash break
                currentFrame = ImageIds.FALL;
                break;
            case 395: // slash break
                currentFrame = ImageIds.FALL;
                break;
            case 396: // slash break
                currentFrame = ImageIds.FALL;
                break;
            case 397:
                currentFrame = ImageIds.FALL;
                state = 0;
                break;
            // 401 starts the ground dash, counts it in SaveData and sets effect 22 with pendingX
            // 1200 and pendingVelX -600.
            case 401: // ground dash
                if ( zippo != null ) SaveData.incPlayDashCount();
                effectId = 22;
                currentFrame = ImageIds.DASH;
                pendingX = 1200;
                pendingVelX = -600;
                wallContact = true;
                break;
            // 402 to 404 push pendingX 2400 with wallContact. Dust shot 78 is spawned on each of
            // these calls only while input is not locked, and slotTop becomes 111 while onGround.
            case 402:
            case 403:
            case 404:
                if ( !inputLocked ){
                    GameMain.spawnShot( zippo, 78, ImageIds.DASH_DUST );
                }
                currentFrame = ImageIds.DASH;
                pendingX = 2400;
                pendingVelX = 0;
                wallContact = true;
                // Moving a poisoned sprite to 406 does not stop the case, so the frame, motion and
                // slotTop settings that follow still apply on this call.
                if ( poisoned ) state = 406;
                if ( onGround ){
                    BattleControl.slotTop = 111; // slide down
                }
                break;
            // 405 and 406 choose how the dash continues. A poisoned sprite recoils into 420 with
            // effect 35 and combo 9, or enters 800 when moveSpeed is 20 or 21; the break then
            // skips the checks below.
            case 405:
            case 406:
                setUnitFlags( zippo,true,false,true );
                currentFrame = ImageIds.DASH;
                airborne = true;
                if ( onGround ){
                    BattleControl.slotTop = 111; // slide down
                }
                if ( poisoned ){
                    if ( moveSpeed != 21 && moveSpeed != 20 ) {
                        effectId = 35;
                        pendingX = -1200;
                        pendingVelX = -3200;
                        state = 420;
                        comboCount = 9;
                    } else {
                        state = 800;
                    }
                    break;
                }

                // When sensorLeft matches flipState, pendingX becomes 6500 and dust is spawned
                // while not locked. From 406 the dash loops back to 404; from 405 queuedState1
                // becomes 80 and state stays at 405.
                if ( ( flipState && sensorLeft == 1 ) || ( !flipState && sensorLeft == 3 ) ){
                    pendingX = 6500;
                    if ( state == 406 ){
                        state = 404;
                    } else {
                        queuedState1 = 80;
                    }
                    if ( !inputLocked ){
                        GameMain.spawnShot( zippo, 78, ImageIds.DASH_DUST );
                    }
                } else if ( ( flipState && BattleControl.lockedCode == 34 )
                        || ( !flipState && BattleControl.lockedCode == 25 ) ) { // slide down from bottom
                    // Code 34 with flipState or 25 without consumes the gesture and enters 380.
                    // Below, code 40 with flipState or 42 without enters the grab at 2000 on
                    // applyActionState's script.
                    state = 380;
                    invulnerableTimer = 1;
                    BattleControl.resetGesture(); // make collapsed
                } else if ( ( flipState && BattleControl.lockedCode == 40 )
                        || ( !flipState && BattleControl.lockedCode == 42 ) ) { // slide down from top
                    effectId = 36;
                    state = 2000;
                    pendingX = 0;
                    pendingVelX = 0;
                    wallContact = true;
                    invulnerableTimer = 1;
                    animSet = 1;
                    queuedState1 = 3;
                    BattleControl.resetGesture(); // make collapsed
                } else {
                    // With no sensor match and no code, pendingX drops to 2000 and the dash
                    // settles in 406, which runs these checks again on the next call.
                    pendingX = 2000;
                    state = 406;
                }
                break;
            case 407:
                setUnitFlags( zippo,true,false,true );
                currentFrame = ImageIds.DASH;
                pendingX = 1600;
                airborne = true;
                break;
            // 408 raises actionReady and picks the landing. Locked input jumps to 407 with
            // JUMP_ASCEND. A baseX within ±100 stands in state 0, and anything wider falls into
            // 407 marked airborne. Example: baseX 150 falls, baseX -100 stands.
            case 408:
                actionReady = true;
                if ( inputLocked ){
                    currentFrame = ImageIds.JUMP_ASCEND; // jump
                    state = 407;
                } else {
                    if ( baseX <= 100 && baseX >= -100 ){
                        currentFrame = ImageIds.STAND;
                        state = 0;
                    } else {
                        currentFrame = ImageIds.FALL; // fall
                        state = 407;
                        airborne = true;
                    }
                }
                break;
            case 421:
                currentFrame = ImageIds.JUMP_ASCEND; // jump
                // Without locked input 421 moves to state 5. With it, actionReady is raised and
                // state returns to 420, or jumps to 450 when sensorLeft is 2 and sensorTop is 0.
                if ( !inputLocked ){
                    state = 5;
                } else {
                    actionReady = true;
                    state = 420;
                    if ( onGround ){
                        BattleControl.slotTop = 106; // Slide riding ceiling
                    }
                    if ( sensorLeft == 2 && sensorTop == 0 ) state = 450;
                }
                break;
            // 451 to 454 hold the air slide frames with pendingVelX 0, guardTimer and wallContact.
            // Only 451 counts a homing use in SaveData, queues 79 and zeroes pendingX.
            case 451: // force air slide
                if ( zippo != null ) SaveData.incPlayHomingCount();
                queuedState1 = 79;
                currentFrame = ImageIds.AIR_SLIDE_1; // jump air slide
                pendingX = 0;
                pendingVelX = 0;
                guardTimer = 1;
                wallContact = true;
                if ( onGround ){
                    BattleControl.slotTop = 106; // Slide riding ceiling
                }
                break;
            case 452:
                currentFrame = ImageIds.AIR_SLIDE_2; // air slide 02
                pendingVelX = 0;
                guardTimer = 1;
                wallContact = true;
                if ( onGround ){
                    BattleControl.slotTop = 106; // Slide riding ceiling
                }
                break;
            case 453:
                currentFrame = ImageIds.AIR_SLIDE_3; // air slide 03
                pendingVelX = 0;
                guardTimer = 1;
                wallContact = true;
                if ( onGround ){
                    BattleControl.slotTop = 106; // Slide riding ceiling
                }
                break;
            case 454:
                currentFrame = ImageIds.AIR_SLIDE_4; // air slide 04
                pendingVelX = 0;
                guardTimer = 1;
                wallContact = true;
                if ( onGround ){
                    BattleControl.slotTop = 106; // Slide riding ceiling
                }
                break;
            case 455:// air slide 01
                // 455 starts the ride when GameMain.targetDistance is under 750. It locks the
                // target, zeroes cooldownA and enters 458. Farther away it jumps with pendingVelX
                // -1000 and pendingX 1500 and enters 480. Example: distance 749 rides, 750 jumps.
                if ( GameMain.targetDistance < 750 ){
                    effectId = 9;
                    GameMain.targetLocked = true;
                    currentFrame = ImageIds.RIDE; // ride
                    pendingVelX = 0;
                    cooldownA = 0;
                    guardTimer = 1;
                    wallContact = true;
                    state = 458;
                    if ( onGround ){
                        BattleControl.slotTop = 106; // Slide riding ceiling
                    }
                } else {
                    currentFrame = ImageIds.JUMP_ASCEND;
                    pendingVelX = -1000; // MinusSpeed
                    pendingX = 1500;
                    state = 480;
                }
                break;
            // 459 keeps the target locked and motion still; 460 returns here after each steering
            // step.
            case 459: // ride wait
                GameMain.targetLocked = true;
                currentFrame = ImageIds.RIDE; // ride
                pendingVelX = 0;
                guardTimer = 1;
                wallContact = true;
                if ( onGround ){
                    BattleControl.slotTop = 106; // Slide riding ceiling
                }
                break;
            case 460: // ride
                GameMain.targetLocked = true;
                // 460 stops steering and shows RIDE_FALL when the target is close (distance under
                // 60 and targetDy under 15), after 15 steering steps, or when poisoned. In those
                // cases state stays at 460 for this call.
                if ( GameMain.targetDistance <60 && GameMain.targetDy <15 ){
                    currentFrame = ImageIds.RIDE_FALL; // fall
                    comboCount = 7;
                    guardTimer = 1;
                } else if ( cooldownA >= 15 || poisoned ) {
                    currentFrame = ImageIds.RIDE_FALL; // fall
                    comboCount = 7;
                    guardTimer = 1;
                } else {
                    // Otherwise it steers one step and goes back to 459, counting the step in
                    // cooldownA.
                    queuedState1 = 32;
                    currentFrame = ImageIds.RIDE_SLIDE; // slide ride
                    guardTimer = 1;
                    wallContact = true;
                    state = 459;
                    cooldownA++;
                    // The horizontal step aims 20 units short of the target's dx and is clamped to
                    // ±3500. Example: targetDx 45 gives px 25 and pendingX 2500; targetDx 70 gives
                    // px 50, clamped to 3500; targetDx -30 gives px -50, clamped to -3500.
                    int px = GameMain.targetDx -20;
                    int py = GameMain.targetDy;
                    if ( px >=0 ){
                        pendingX = px >= 35? 3500 : px * 100;
                    } else {
                        pendingX = px<=-35? -3500 : px * 100;
                    }

                    // A positive dy sets pendingVelX. When the step was clamped, dy*100 is divided
                    // by |px|/35 + 1: px 50 and dy 20 give 2000 / 2 = 1000. Unclamped, dy 20 gives
                    // 2000. Either way the value is capped at 3500, and a dy of 0 or less gives 0.
                    if ( py > 0 ){
                        if ( pendingX == 3500 || pendingX == -3500 ) {
                            pendingVelX = py * 100 / ( Math.abs( px ) / 35 + 1 );
                        } else {
                            pendingVelX = py * 100;
                        }
                        if ( pendingVelX > 3500 ) pendingVelX = 3500;
                    } else {
                        pendingVelX = 0;
                    }
                }
                if ( onGround ){
                    BattleControl.slotTop = 106; // Slide riding ceiling
                }
                break;
            // 461 sets RIDE_FALL and pendingX 1500 and then has no break, so it runs on into 462
            // and 463 and shares their combo, guard and slide-down check.
            case 461: // ride >> fall
                currentFrame = ImageIds.RIDE_FALL; // fall
                pendingX = 1500;
            case 462:
            case 463:
                comboCount = 7;
                guardTimer = 1;
                // While vertVelocity is positive and posY is less than GameMain.getGroundY at posX
                // minus 80, the ride switches to 2300 with pendingVelX -1000. Example: ground 400
                // and posY 300 qualify, since 300 < 320; posY 330 does not.
                if ( vertVelocity > 0 ){
                    if ( zippo.posY < GameMain.getGroundY( zippo.posX ) - 80 ) {
                        state = 2300; // >> down slide
                        pendingVelX = -1000; // MinusSpeed
                        wallContact = true;
                    }
                }
                break;
            case 464: // ride air slide
            case 465:
            case 466:
                currentFrame = ImageIds.RIDE_TURN; // ride turn
                guardTimer = 1;
                break;
            // 467 waits on RIDE_TURN until vertVelocity turns positive, then sets pendingX 3200
            // and enters 2200.
            case 467: // ride turn ready
                guardTimer = 1;
                currentFrame = ImageIds.RIDE_TURN; // ride turn
                if ( vertVelocity > 0 ) {
                    pendingX = 3200;
                    state = 2200; // ride riding
                }
                break;
            case 468: // ride air slide 01
            case 469: // ride air slide 02
            case 470:
                currentFrame = ImageIds.RIDE_TURN; // ride turn
                guardTimer = 1;
                break;
            case 471: // brake ride
                currentFrame = ImageIds.FALL;
                state = 0;
                break;
            // 481 raises enemyAlerted, then either falls into 5 or, while locked, returns to 480
            // with JUMP_ASCEND.
            case 481: // detect enemy
                enemyAlerted = true;
                if ( !inputLocked ) {
                    currentFrame = ImageIds.FALL; // fall
                    state = 5;
                } else {
                    currentFrame = ImageIds.JUMP_ASCEND;
                    state = 480;
                }
                break;
            // 501 starts the running air. It zeroes cooldownC, sets the effect flags to true,
            // false, true and pushes pendingX 1200. Code 33 with sensorLeft 1, or code 39 with
            // sensorLeft 3, instead enters 400 on applyActionState's script and consumes the
            // gesture.
            case 501:
                cooldownC = 0;
                setUnitFlags( zippo,true,false,true );
                currentFrame = ImageIds.RUN_AIR;
                pendingX = 1200;
                airborne = true;
                if ( sensorLeft == 1 && BattleControl.lockedCode == 33 // slide jumping L
                        || sensorLeft == 3 && BattleControl.lockedCode == 39 ) { // slide jumping R
                    state = 400;
                    animSet = 1;
                    queuedState1 = 3;
                    BattleControl.resetGesture(); // make collapsed
                }
                break;
            case 502: // running air
            case 503:
            case 504:
            case 505:
            case 506:
            case 507:
            case 508:
            case 509:
                // cooldownC counts every call in 502 to 509. The inner switch only picks the
                // frame; all eight states share the logic that follows.
                cooldownC ++;
                setUnitFlags( zippo,true,false,true );
                switch ( state ){
                    case 502:
                        currentFrame = ImageIds.RUN_AIR; // running air
                        break;
                    case 503:
                    case 507:
                        currentFrame = ImageIds.RUN_JUMP_UP; // running slide jumping T
                        break;
                    case 504:
                        currentFrame = ImageIds.RUN_JUMP_FORWARD; // running slide jumping R
                        break;
                    case 505:
                    case 506:
                        currentFrame = ImageIds.RUN_JUMP_FORWARD_DOWN; // running slide jumping RD
                        break;
                    case 508:
                        currentFrame = ImageIds.RUN_JUMP_DOWN; // running slide jumping D
                        break;
                    case 509:
                        currentFrame = ImageIds.RUN_JUMP_BACK_DOWN; // running slide jumping BD
                        break;
                }
                // Every running-air frame pushes pendingX 1800 before the exit checks; a later
                // branch to 700 overwrites it with 0.
                pendingX = 1800;
                if ( true ){
                    airborne = true;
                    if ( onGround ){
                        BattleControl.slotBottom = 109;
                    }
                    // With bonusMode on, the only exit here is 2100, taken when input is not
                    // locked, onTop is false and the target is within 80; no lockedCode is
                    // examined. Without bonusMode, codes 40 or 42 go to 700 with effect 9 and
                    // consume the gesture.
                    if ( bonusMode ){
                        if ( !inputLocked && !onTop && GameMain.targetDistance < 80 ){
                            state = 2100; // 斜め方向へジャンプ
                        }
                    } else if ( BattleControl.lockedCode == 40 || BattleControl.lockedCode == 42 ) { // slide jumping top or bottom
                        effectId = 9;
                        state = 700;// running air to slide
                        pendingX = 0;
                        pendingVelX = 0;
                        wallContact = true;
                        BattleControl.resetGesture(); // make collapsed
                    } else if ( flipState ){
                        if ( BattleControl.lockedCode == 34 ) { // slide jumping bottom
                            state = 800; // running air to slide
                            invulnerableTimer = 1;
                            BattleControl.resetGesture(); // make collapsed
                        } else {
                            // Example: flipState set, no code, cooldownC 12 and sensorLeft 1 keep
                            // the current state; sensorLeft 2 drops to 0. Once cooldownC reaches
                            // 30 the run moves to 400 whatever the sensor says.
                            if ( cooldownC >= 30 ) {
                                state = 400;
                            } else if ( sensorLeft == 1 ) {// slide jumping L

                            } else {
                                state = 0; // falls
                            }
                        }
                    } else {
                        if ( BattleControl.lockedCode == 25 ) { // slide jumping bottom
                            state = 800; // running air to slide
                            invulnerableTimer = 1;
                            BattleControl.resetGesture(); // make collapsed
                        } else {
                            if ( cooldownC >= 30 ) {
                                state = 400;
                            } else if ( sensorLeft == 3 ) {// slide jumping R

                            } else {
                                state = 0; // falls
                            }
                        }
                    }
                }
                // This check runs after all the branches above and overrides whatever state they
                // chose.
                if ( poisoned && ( moveSpeed == 21 || moveSpeed == 20 ) ){
                    state = 800;
                }
                break;
            // 510 sets state 502 first and then runs the same checks as 502 to 509, without the
            // bonusMode branch. It moves on to 502 only when none of them assigns another state,
            // which needs the sensor on the facing side and cooldownC under 30.
            case 510: // run jumping to air slide
                cooldownC ++;
                setUnitFlags( zippo,true,false,true );
                currentFrame = ImageIds.RUN_JUMP_BACK_DOWN; // running slide jumping BD
                pendingX = 1800;
                if ( true ){
                    airborne = true;
                    if ( onGround ){
                        BattleControl.slotBottom = 109;
                    }
                    state = 502;

                    if ( BattleControl.lockedCode == 40 || BattleControl.lockedCode == 42 ) { // slides jumping top or bottom
                        effectId = 9;
                        state = 700;// running air to slide
                        pendingX = 0;
                        pendingVelX = 0;
                        wallContact = true;
                        BattleControl.resetGesture(); // make collapsed
                    } else if ( flipState ){
                        if ( BattleControl.lockedCode == 34 ) { // slides jumping bottom
                            state = 800; // running air to slide
                            invulnerableTimer = 1;
                            BattleControl.resetGesture(); // make collapsed
                        } else {
                            if ( cooldownC >= 30 ) {
                                state = 400;
                            } else if ( sensorLeft == 1 ) {// slides jumping L

                            } else {
                                state = 0; // falls
                            }
                        }
                    } else {
                        if ( BattleControl.lockedCode == 25 ) { // slides jumping bottom
                            state = 800; // running air to slide
                            invulnerableTimer = 1;
                            BattleControl.resetGesture(); // make collapsed
                        } else {
                            if ( cooldownC >= 30 ) {
                                state = 400;
                            } else if ( sensorLeft == 3 ) {// slides jumping R

                            } else {
                                state = 0; // falls
                            }
                        }
                    }
                }
                if ( poisoned && ( moveSpeed == 21 || moveSpeed == 20 ) ){
                    state = 800;
                }
                break;
            // 601 sets pendingVelX 9000 and returns to 600 while input is locked. Once released it
            // lands with combo 9, invulnerableTimer and a 6,5 shake.
            case 601:
                pendingVelX = 9000;
                if ( inputLocked ){
                    currentFrame = ImageIds.JUMP_ASCEND;
                    state = 600;
                } else {
                    invulnerableTimer = 1;
                    comboCount = 9; // gravity meteor air
                    currentFrame = ImageIds.FALL;
                    if ( zippo != null ) GameMain.shakeScreen( 6,5 );// meteor landing
                }
                break;
            // 602 to 613 hold FALL, and 614 returns to 0; only 602 keeps invulnerableTimer and
            // combo 9.
            case 602: // meteor air
                invulnerableTimer = 1;
                comboCount = 9;
                currentFrame = ImageIds.FALL;
                break;
            case 603: // meteor air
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
                currentFrame = ImageIds.FALL;
                break;
            case 614:
                currentFrame = ImageIds.FALL;
                state = 0;
                break;
            // 701 counts a slide in SaveData and passes 10 with true to HudScreen.addDamage on its
            // first frame only. 702 and 703 raise pendingX to 2500 and 3000, and 704 to 710 hold
            // 2500 with combo 15.
            case 701: // running slides
                if ( zippo != null ){
                    SaveData.incPlaySlidingCount();
                }
                HudScreen.addDamage(10, true );
                currentFrame = ImageIds.SLIDE_LOW; // running
                invulnerableTimer = 1;
                airborne = true;
                pendingX = 2000;
                break;
            case 702: // running slides mid
                currentFrame = ImageIds.SLIDE_MID; // running
                invulnerableTimer = 1;
                pendingX = 2500;
                airborne = true;
                break;
            case 703: // running slides top
                currentFrame = ImageIds.RUN_SLIDE; // running slide top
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
            case 710: // running slides top
                currentFrame = ImageIds.RUN_SLIDE; // running slide top
                pendingX = 2500;
                comboCount = 15;
                airborne = true;
                break;
            case 711:
            case 712:
                // 711 and 712 fall, and 713 adds guardTimer before ending in state 0.
                currentFrame = ImageIds.FALL; // fall
                airborne = true;
                break;
            case 713:
                currentFrame = ImageIds.FALL; // fall
                guardTimer = 1;
                airborne = true;
                state = 0;
                break;
            case 801: // running slides
                // 801 passes 30 to HudScreen.addDamage and opens the slide-slash. 803 to 806 pair
                // a forward pendingX with a shrinking backward pendingVelX: 4000/-2400,
                // 3200/-2000, 2400/-1600 and 2000/-1200.
                HudScreen.addDamage(30, true );
                currentFrame = ImageIds.AIR_SLIDE_1; // running
                invulnerableTimer = 1;
                pendingX = 1500;
                pendingVelX = 0;
                airborne = true;
                break;
            case 802:
                currentFrame = ImageIds.AIR_SLIDE_2; // running
                invulnerableTimer = 1;
                pendingVelX = 0;
                break;
            case 803:
                currentFrame = ImageIds.AIR_SLIDE_4; // running
                invulnerableTimer = 1;
                pendingX = 4000;
                pendingVelX = -2400;
                break;
            case 804: // high V ready
                currentFrame = ImageIds.V_READY_HIGH;
                pendingX = 3200;
                pendingVelX = -2000;
                invulnerableTimer = 1;
                break;
            case 805: // low V ready
                currentFrame = ImageIds.V_READY_LOW;
                pendingX = 2400;
                pendingVelX = -1600;
                invulnerableTimer = 1;
                comboCount = 12;
                break;
            case 806: // slash
                currentFrame = ImageIds.V_SLASH_1;
                pendingX = 2000;
                pendingVelX = -1200;
                invulnerableTimer = 1;
                comboCount = 12;
                break;
            case 807: // slash
               currentFrame = ImageIds.V_SLASH_2;
               invulnerableTimer = 1;
               comboCount = 12;
                break;
            // 808 sets deltaX 100 and loops back to 807 while input is locked. Once released, a
            // positive vertVelocity leaves at once for 2100. Otherwise a sensor match with
            // flipState leads to 400, or to 800 when poisoned with moveSpeed 20 or 21.
            case 808: // slash
                deltaX = 100;
                if ( inputLocked ){
                    currentFrame = ImageIds.V_SLASH_2;
                    comboCount = 12;
                    state = 807;
                } else {
                    currentFrame = ImageIds.V_SLASH_END;
                    if ( vertVelocity > 0 ){
                        state = 2100; // >>jump
                        break;
                    }
                    if ( ( flipState && sensorLeft == 1 )
                            || ( !flipState && sensorLeft == 3 ) ) {
                        if ( poisoned && ( moveSpeed == 21 || moveSpeed == 20 ) ){
                            state = 800;
                            break;
                        }
                        state = 400;
                    }
                }

                break;
            case 809: // slash
            case 810: // slash
                currentFrame = ImageIds.V_SLASH_END;
                break;
            case 811:
                currentFrame = ImageIds.FALL;
                state = 0;
                break;
            // 2101 passes 40 to HudScreen.addDamage; 2101 to 2104 hold minSpeed at 1 during the
            // diagonal jump.
            case 2101: // diagonal jump
                HudScreen.addDamage(40, true );
                currentFrame = ImageIds.DIAGONAL_JUMP; //jump 02
                pendingX = 0;
                minSpeed = 1;
                airborne = true;
                break;
            case 2102: // diagonal air slash keep
            case 2103: // diagonal air slash keep
            case 2104: // diagonal air slash keep
                currentFrame = ImageIds.DIAGONAL_JUMP; //jump 02
                minSpeed = 1;
                airborne = true;
                break;
            case 2105: // air splite
                currentFrame = ImageIds.SLIDE_LOW; // running
                pendingX = 3500;
                airborne = true;
                break;
            case 2106: // air splite
                currentFrame = ImageIds.SLIDE_MID; // running
                pendingX = 3500;
                airborne = true;
                break;
            case 2107: // air splite
                currentFrame = ImageIds.SLIDE_HIGH; // running
                pendingX = 2500;
                airborne = true;
                break;
            case 2108: // ceiling air
                currentFrame = ImageIds.CEILING_HANG; //jump
                airborne = true;
                break;
            case 2109: // ceiling air
            case 2110: // ceiling air
            case 2111: // ceiling air
                // 2109 to 2111 carry combo 2 and 2116 to 2118 combo 1; 2112 and 2113 raise
                // enemyAlerted.
                comboCount = 2;
                currentFrame = ImageIds.CEILING_HANG; //jump
                airborne = true;
                break;
            case 2112: // ceiling air slash
            case 2113: // ceiling air slash
                currentFrame = ImageIds.SLIDE_LOW; // running
                airborne = true;
                enemyAlerted = true;
                break;
            case 2114: // ceiling to slash
                currentFrame = ImageIds.SLIDE_LOW; // running
                pendingX = 2000;
                airborne = true;
                break;
            case 2115: // ceiling slid
                currentFrame = ImageIds.SLIDE_MID; // running
                pendingX = 1000;
                minSpeed = 1;
                airborne = true;
                break;
            case 2116: // air catman
            case 2117: // air catman
            case 2118: // air catman
                currentFrame = ImageIds.AIR_SPIN; // jump
                comboCount = 1;
                airborne = true;
                break;
            case 2119: // air catman
                currentFrame = ImageIds.AIR_SPIN; // jump
                airborne = true;
                // Breaking frames such as 2119, 2129 and 2138 raise breakFlag without changing
                // state, leaving the alert branch of processTurn to decide whether to cut in.
                breakFlag = true;
                break;
            case 2120: // air catman to slash
            case 2121: // air catman to slash
                currentFrame = ImageIds.SLIDE_LOW; // running
                pendingX = 1500;
                airborne = true;
                break;
            case 2122: // air slashc
            case 2123: // air slashc
                currentFrame = ImageIds.RUN_JUMP_DOWN; // running slide jumping D
                pendingX = 1500;
                airborne = true;
                break;
            case 2124: // air slashc
            case 2125: // air slashc
                currentFrame = ImageIds.DOWN_SLASH;
                pendingX = 1000;
                airborne = true;
                break;
            case 2126: // breaked
            case 2127: // breaked
            case 2128: // breaked
                currentFrame = ImageIds.DOWN_SLASH_HIT;
                comboCount = 2;
                airborne = true;
                break;
            case 2129: // breaked
                currentFrame = ImageIds.DOWN_SLASH_HIT;
                breakFlag = true;
                break;
            case 2130: // down slash
            case 2131: // down slash
                currentFrame = ImageIds.DOWN_SLASH;
                airborne = true;
                break;
            case 2132: // down return slash
                currentFrame = ImageIds.RUN_JUMP_DOWN;
                pendingX = 2500;
                airborne = true;
                break;
            case 2133: // down wall stand
                currentFrame = ImageIds.WALL_STAND;
                pendingX = 1500;
                airborne = true;
                break;
            case 2134: // down wall stand
                currentFrame = ImageIds.WALL_STAND;
                pendingX = 1000;
                airborne = true;
                break;
            case 2135: // down wall stand
            case 2136: // down wall stand
            case 2137: // down wall stand
                currentFrame = ImageIds.WALL_STAND_SLASH;
                comboCount = 3;
                airborne = true;
                break;
            case 2138: // down wall stand
                currentFrame = ImageIds.WALL_STAND_SLASH;
                breakFlag = true;
                break;
            case 2139: // down wall stand slash
            case 2140: // down wall stand slash
            case 2141: // down wall stand slash
                currentFrame = ImageIds.WALL_STAND_SLASH;
                break;
            case 2142: // ready >> down wall stand slash
            case 2143: // ready >> down wall stand slash
            case 2144: // ready >> down wall stand slash
                currentFrame = ImageIds.WALL_STAND;
                break;
            case 2145:
                currentFrame = ImageIds.RUN_AIR;
                state = 0;
                break;
            // 2201 passes 40 to HudScreen.addDamage and has no break, so it runs on into 2202 and
            // shares SLIDE_LOW, pendingX 2800, guardTimer and minSpeed 1.
            case 2201: // fall slash
                HudScreen.addDamage(40, true );
                airborne = true;
            case 2202:
                currentFrame = ImageIds.SLIDE_LOW; // running
                pendingX = 2800;
                airborne = true;
                guardTimer = 1;
                minSpeed = 1;
                break;
            case 2203:
                currentFrame = ImageIds.SLIDE_LOW; // running
                pendingX = 2200;
                guardTimer = 1;
                airborne = true;
                break;
            case 2204:
                currentFrame = ImageIds.SLIDE_MID; // running
                pendingX = 1200;
                guardTimer = 1;
                airborne = true;
                break;
            case 2205: // fall catman
            case 2206: // fall catman
            case 2207: // fall catman
                currentFrame = ImageIds.AIR_SPIN; // jump
                guardTimer = 1;
                comboCount = 1;
                airborne = true;
                break;
            case 2208: // fall catman
                currentFrame = ImageIds.AIR_SPIN; // jump
                airborne = true;
                guardTimer = 1;
                break;
            case 2209: // fall catman to slash
            case 2210: // fall catman to slash
                currentFrame = ImageIds.SLIDE_LOW; // running
                pendingX = 1500;
                guardTimer = 1;
                // 2209 to 2217 raise escapeFlag. In processTurn that flag with sensorLeft 4 starts
                // the grab unless sensorTop is also 4.
                escapeFlag = true;
                break;
            case 2211: // air slash
            case 2212: // air slash
                currentFrame = ImageIds.RUN_JUMP_DOWN; // running slide jumping D
                pendingX = 1500;
                escapeFlag = true;
                break;
            case 2213: // air slash
            case 2214: // air slash
                currentFrame = ImageIds.DOWN_SLASH;
                pendingX = 1000;
                escapeFlag = true;
                break;
            case 2215: // breaked
            case 2216: // breaked
            case 2217: // breaked
                currentFrame = ImageIds.DOWN_SLASH_HIT;
                comboCount = 3;
                escapeFlag = true;
                break;
            case 2218: // breaked
                currentFrame = ImageIds.DOWN_SLASH_HIT;
                // 2218 raises breakFlag, and 2222 returns to 0 on RUN_AIR.
                breakFlag = true;
                break;
            case 2219: // breaked to slash
                currentFrame = ImageIds.DOWN_SLASH_HIT;
                break;
            case 2220: // slash
            case 2221: // slash
                currentFrame = ImageIds.DOWN_SLASH;
                break;
            case 2222:
                currentFrame = ImageIds.RUN_AIR;
                state = 0;
                break;
            // 2301 passes 40 to HudScreen.addDamage. 2301 to 2305 keep minSpeed 1, guardTimer and
            // wallContact, with combo 13 from 2303.
            case 2301: // wall slash
                HudScreen.addDamage(40, true );
                currentFrame = ImageIds.DOWN_SLASH;
                guardTimer = 1;
                minSpeed = 1;
                wallContact = true;
                break;
            case 2302: // wall stamp
                currentFrame = ImageIds.DOWN_SLASH;
                guardTimer = 1;
                minSpeed = 1;
                wallContact = true;
                break;
            case 2303: // wall stamp
            case 2304: // wall stamp
            case 2305: // wall stamp
                currentFrame = ImageIds.DOWN_SLASH_HIT;
                guardTimer = 1;
                minSpeed = 1;
                comboCount = 13;
                wallContact = true;
                break;
            case 2306: // wall stamp
            case 2307: // wall stamp
                currentFrame = ImageIds.DOWN_SLASH_HIT;
                wallContact = true;
                break;
            // 2308 to 2310 ease the wall jump's pendingVelX from -1200 to -600 to -300. 2311 and
            // 2312 carry combo 14 with motion stopped.
            case 2308: // wall jump
                currentFrame = ImageIds.WALL_JUMP_1;
                pendingX = 1200;
                pendingVelX = -1200;
                wallContact = true;
                break;
            case 2309: // wall jump
                currentFrame = ImageIds.WALL_JUMP_2;
                wallContact = true;
                pendingVelX = -600;
                break;
            case 2310: // wall jump
                currentFrame = ImageIds.WALL_JUMP_3;
                wallContact = true;
                pendingVelX = -300;
                break;
            case 2311: // wall slash
                currentFrame = ImageIds.WALL_SLASH_1;
                wallContact = true;
                comboCount = 14;
                pendingVelX = 0;
                break;
            case 2312: // wall slash
                currentFrame = ImageIds.WALL_SLASH_2;
                wallContact = true;
                comboCount = 14;
                pendingVelX = 0;
                break;
            case 2313: // wall slash
                currentFrame = ImageIds.WALL_SLASH_3;
                wallContact = true;
                // 2313 raises breakFlag on the last wall-slash frame, and 2314 ends in state 0
                // with pendingVelX -1200.
                breakFlag = true;
                break;
            case 2314:
                currentFrame = ImageIds.JUMP_DESCEND; // falling
                pendingVelX = -1200;
                state = 0;
                break;
        }
    }

    // Action scripts: the per-state branches that set animation, movement and queued states,
    // and the per-frame update.
    public static void applyActionState(Sprite sprite) {
        // States 1000..1999 use this script's own eight frames, stand through jumpFall, and return
        // before the switch. Unlike advance, this method has no bonus refill and no commitBonus
        // step.
        if (state >= 1000 && state <= 1999) {
            applyStateAnimation(ImageIds.stand, ImageIds.walkStart, ImageIds.walk, ImageIds.run, ImageIds.brake, ImageIds.idle, ImageIds.jumpRise, ImageIds.jumpFall);
            return;
        }
        switch (state) {
            // State 0 does not rest in this script: it selects advance's script (animSet 0) with
            // queuedState1 3, so the next turn runs advance from state 0.
            case 0 -> {
                animSet = 0;
                queuedState1 = 3;
            }
            // 6 waits for a positive level bonus as in advance; 7 shows idle once and returns to
            // 0.
            case 6 -> {
                if (BonusRules.getLevelBonus(GameMain.skillType, GameMain.skillLevel) > 0) state = 0;
                currentFrame = ImageIds.idle;
            }
            case 7 -> {
                currentFrame = ImageIds.idle;
                state = 0;
            }
            case 151 -> currentFrame = ImageIds.stand;
            case 152 -> {
                currentFrame = ImageIds.stand;
                flipRequested = true;
            }
            case 153 -> currentFrame = ImageIds.stand;
            case 154 -> {
                currentFrame = ImageIds.stand;
                state = 0;
                if (flipState) {
                    // 154 returns to 0, unless sensorLeft is 1 with flipState set or 3 without,
                    // which moves it to 502.
                    if (sensorLeft == 1) state = 502;
                } else {
                    if (sensorLeft == 3) state = 502;
                }
            }
            // 201 to 212 play the counter with invulnerableTimer on every frame. 204 to 207 carry
            // combo 65, 208 to 212 raise enemyAlerted, and 212 ends in state 0.
            case 201 -> {
                currentFrame = ImageIds.counter1;
                invulnerableTimer = 1;
            }
            case 202 -> {
                currentFrame = ImageIds.counter1;
                invulnerableTimer = 1;
            }
            case 203 -> {
                currentFrame = ImageIds.counter1;
                invulnerableTimer = 1;
            }
            case 204 -> {
                currentFrame = ImageIds.counter2;
                pendingX = 3500;
                comboCount = 65;
                invulnerableTimer = 1;
            }
            case 205 -> {
                currentFrame = ImageIds.counter2;
                comboCount = 65;
                invulnerableTimer = 1;
            }
            case 206 -> {
                currentFrame = ImageIds.counter2;
                comboCount = 65;
                invulnerableTimer = 1;
            }
            case 207 -> {
                currentFrame = ImageIds.counter2;
                comboCount = 65;
                invulnerableTimer = 1;
            }
            case 208 -> {
                currentFrame = ImageIds.counter2;
                invulnerableTimer = 1;
                enemyAlerted = true;
            }
            case 209 -> {
                currentFrame = ImageIds.counter2;
                invulnerableTimer = 1;
                enemyAlerted = true;
            }
            case 210 -> {
                currentFrame = ImageIds.counter2;
                invulnerableTimer = 1;
                enemyAlerted = true;
            }
            case 211 -> {
                currentFrame = ImageIds.counter2;
                invulnerableTimer = 1;
                enemyAlerted = true;
            }
            case 212 -> {
                currentFrame = ImageIds.counter2;
                enemyAlerted = true;
                invulnerableTimer = 1;
                state = 0;
            }
            // 251 counts a counter use through SaveData.incPlayCounterCount. Any of 251 to 259
            // jumps back to 201 when code 31 or 38 arrives. Motion is zeroed, a flip is requested
            // (31 when flipState is clear, 38 when it is set) and the gesture is consumed.
            case 251 -> {
                if (sprite != null) {
                    SaveData.incPlayCounterCount();
                }
                currentFrame = ImageIds.aerial1;
                invulnerableTimer = 1;
                if (sprite != null) {
                    if (BattleControl.lockedCode == 31) {
                        pendingX = 0;
                        pendingVelX = 0;
                        if (!flipState) flipRequested = true;
                        state = 201;
                        BattleControl.resetGesture();
                    } else if (BattleControl.lockedCode == 38) {
                        pendingX = 0;
                        pendingVelX = 0;
                        if (flipState) flipRequested = true;
                        state = 201;
                        BattleControl.resetGesture();
                    } else {
                        // Without a code, 251 and 255 to 259 set pendingVelX -1500, while 252 to
                        // 254 leave it as it was. With no sprite, the -100 set first in 255 to 259
                        // remains.
                        pendingVelX = -1500;
                    }
                }
            }
            case 252 -> {
                currentFrame = ImageIds.aerial1;
                invulnerableTimer = 1;
                if (sprite != null) {
                    if (BattleControl.lockedCode == 31) {
                        pendingX = 0;
                        pendingVelX = 0;
                        if (!flipState) flipRequested = true;
                        state = 201;
                        BattleControl.resetGesture();
                    } else if (BattleControl.lockedCode == 38) {
                        pendingX = 0;
                        pendingVelX = 0;
                        if (flipState) flipRequested = true;
                        state = 201;
                        BattleControl.resetGesture();
                    }
                }
            }
            case 253 -> {
                currentFrame = ImageIds.aerial2;
                invulnerableTimer = 1;
                if (sprite != null) {
                    if (BattleControl.lockedCode == 31) {
                        pendingX = 0;
                        pendingVelX = 0;
                        if (!flipState) flipRequested = true;
                        state = 201;
                        BattleControl.resetGesture();
                    } else if (BattleControl.lockedCode == 38) {
                        pendingX = 0;
                        pendingVelX = 0;
                        if (flipState) flipRequested = true;
                        state = 201;
                        BattleControl.resetGesture();
                    }
                }
            }
            case 254 -> {
                currentFrame = ImageIds.aerial2;
                invulnerableTimer = 1;
                if (sprite != null) {
                    if (BattleControl.lockedCode == 31) {
                        pendingX = 0;
                        pendingVelX = 0;
                        if (!flipState) flipRequested = true;
                        state = 201;
                        BattleControl.resetGesture();
                    } else if (BattleControl.lockedCode == 38) {
                        pendingX = 0;
                        pendingVelX = 0;
                        if (flipState) flipRequested = true;
                        state = 201;
                        BattleControl.resetGesture();
                    }
                }
            }
            case 255 -> {
                // 255 also queues 102; 255 to 259 carry combo 109.
                queuedState1 = 102;
                currentFrame = ImageIds.aerial3;
                comboCount = 109;
                pendingVelX = -100;
                invulnerableTimer = 1;
                if (sprite != null) {
                    if (BattleControl.lockedCode == 31) {
                        pendingX = 0;
                        pendingVelX = 0;
                        if (!flipState) flipRequested = true;
                        state = 201;
                        BattleControl.resetGesture();
                    } else if (BattleControl.lockedCode == 38) {
                        pendingX = 0;
                        pendingVelX = 0;
                        if (flipState) flipRequested = true;
                        state = 201;
                        BattleControl.resetGesture();
                    } else {
                        pendingVelX = -1500;
                    }
                }
            }
            case 256 -> {
                currentFrame = ImageIds.aerial3;
                comboCount = 109;
                pendingVelX = -100;
                invulnerableTimer = 1;
                if (sprite != null) {
                    if (BattleControl.lockedCode == 31) {
                        pendingX = 0;
                        pendingVelX = 0;
                        if (!flipState) flipRequested = true;
                        state = 201;
                        BattleControl.resetGesture();
                    } else if (BattleControl.lockedCode == 38) {
                        pendingX = 0;
                        pendingVelX = 0;
                        if (flipState) flipRequested = true;
                        state = 201;
                        BattleControl.resetGesture();
                    } else {
                        pendingVelX = -1500;
                    }
                }
            }
            case 257 -> {
                currentFrame = ImageIds.aerial3;
                comboCount = 109;
                pendingVelX = -100;
                invulnerableTimer = 1;
                if (sprite != null) {
                    if (BattleControl.lockedCode == 31) {
                        pendingX = 0;
                        pendingVelX = 0;
                        if (!flipState) flipRequested = true;
                        state = 201;
                        BattleControl.resetGesture();
                    } else if (BattleControl.lockedCode == 38) {
                        pendingX = 0;
                        pendingVelX = 0;
                        if (flipState) flipRequested = true;
                        state = 201;
                        BattleControl.resetGesture();
                    } else {
                        pendingVelX = -1500;
                    }
                }
            }
            case 258 -> {
                currentFrame = ImageIds.aerial3;
                comboCount = 109;
                pendingVelX = -100;
                invulnerableTimer = 1;
                if (sprite != null) {
                    if (BattleControl.lockedCode == 31) {
                        pendingX = 0;
                        pendingVelX = 0;
                        if (!flipState) flipRequested = true;
                        state = 201;
                        BattleControl.resetGesture();
                    } else if (BattleControl.lockedCode == 38) {
                        pendingX = 0;
                        pendingVelX = 0;
                        if (flipState) flipRequested = true;
                        state = 201;
                        BattleControl.resetGesture();
                    } else {
                        pendingVelX = -1500;
                    }
                }
            }
            case 259 -> {
                currentFrame = ImageIds.aerial3;
                comboCount = 109;
                pendingVelX = -100;
                invulnerableTimer = 1;
                if (sprite != null) {
                    if (BattleControl.lockedCode == 31) {
                        pendingX = 0;
                        pendingVelX = 0;
                        if (!flipState) flipRequested = true;
                        state = 201;
                        BattleControl.resetGesture();
                    } else if (BattleControl.lockedCode == 38) {
                        pendingX = 0;
                        pendingVelX = 0;
                        if (flipState) flipRequested = true;
                        state = 201;
                        BattleControl.resetGesture();
                    } else {
                        pendingVelX = -1500;
                    }
                }
            }
            // 260 to 263 glide with pendingVelX -100. 264 raises enemyAlerted and ends in state 0,
            // consuming the gesture when a sprite is passed.
            case 260 -> {
                currentFrame = ImageIds.aerial3;
                pendingVelX = -100;
                invulnerableTimer = 1;
            }
            case 261 -> {
                currentFrame = ImageIds.aerial3;
                pendingVelX = -100;
                invulnerableTimer = 1;
            }
            case 262 -> {
                currentFrame = ImageIds.aerial3;
                pendingVelX = -100;
                invulnerableTimer = 1;
            }
            case 263 -> {
                currentFrame = ImageIds.aerial3;
                pendingVelX = -100;
                invulnerableTimer = 1;
            }
            case 264 -> {
                currentFrame = ImageIds.aerial3;
                enemyAlerted = true;
                invulnerableTimer = 1;
                state = 0;
                if (sprite != null) {
                    BattleControl.resetGesture();
                }
            }
            case 301 -> {
                // 301 to 305 queue 32 and keep invulnerableTimer; 301 sets effect 2, and 303 to
                // 305 carry combo 8.
                effectId = 2;
                queuedState1 = 32;
                invulnerableTimer = 1;
                currentFrame = ImageIds.idle;
            }
            case 302 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.idle;
                invulnerableTimer = 1;
            }
            case 303 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.stand;
                comboCount = 8;
                invulnerableTimer = 1;
            }
            case 304 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.jumpPose;
                // deltaY is the skill penalty minus 3000; a penalty of 1000 gives -2000, the same
                // lift 305 uses.
                deltaY = BonusRules.getPenalty(GameMain.skillType, GameMain.skillLevel) - 3000;
                comboCount = 8;
                invulnerableTimer = 1;
            }
            case 305 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.jumpPose;
                deltaY = -2000;
                comboCount = 8;
                invulnerableTimer = 1;
            }
            case 306 -> {
                currentFrame = ImageIds.jumpPose;
                // Below baseY -500, 306 defaults to 305, but sensorLeft 1 or 3 turns it into 400
                // with a flip request: 1 asks for a flip when flipState is clear, 3 when it is
                // set. enemyAlerted is raised on this path only. At -500 or higher it hands back
                // to advance's script at state 0.
                if (baseY < -500) {
                    queuedState1 = 32;
                    invulnerableTimer = 1;
                    state = 305;
                    if (sensorLeft == 1) {
                        if (!flipState) {
                            flipRequested = true;
                        }
                        state = 400;
                    }
                    if (sensorLeft == 3) {
                        if (flipState) {
                            flipRequested = true;
                        }
                        state = 400;
                    }
                    enemyAlerted = true;
                } else {
                    queuedState1 = 3;
                    animSet = 0;
                    state = 0;
                }
            }
            case 381 -> {
                currentFrame = ImageIds.uppercut1;
                pendingVelX = -300;
                if (sprite != null) {
                    // 381 passes 20 to HudScreen.addDamage when a sprite is given. 381 to 391 then
                    // follow advance's ascending-slash ramp with the uppercut frames, pendingX
                    // reaching 3200 from 389.
                    HudScreen.addDamage(20, false);
                }
            }
            case 382 -> {
                currentFrame = ImageIds.uppercut2;
                pendingVelX = -600;
            }
            case 383 -> {
                currentFrame = ImageIds.uppercut3;
                pendingX = 800;
                pendingVelX = -1200;
                effectId = 26;
                guardTimer = 1;
            }
            case 384 -> {
                currentFrame = ImageIds.uppercut3;
                pendingX = 1200;
                pendingVelX = -2400;
                guardTimer = 1;
            }
            case 385 -> {
                currentFrame = ImageIds.uppercut4;
                pendingX = 1600;
                pendingVelX = -3200;
                comboCount = 10;
                guardTimer = 1;
            }
            case 386 -> {
                currentFrame = ImageIds.uppercut4;
                pendingX = 2000;
                pendingVelX = -2400;
                comboCount = 10;
                guardTimer = 1;
            }
            case 387 -> {
                currentFrame = ImageIds.uppercut5;
                pendingX = 2400;
                pendingVelX = -1600;
                comboCount = 10;
                guardTimer = 1;
            }
            case 388 -> {
                currentFrame = ImageIds.uppercut5;
                pendingX = 2800;
                pendingVelX = -1200;
                comboCount = 10;
                guardTimer = 1;
            }
            case 389 -> {
                currentFrame = ImageIds.uppercut5;
                pendingX = 3200;
                pendingVelX = -800;
                comboCount = 10;
                guardTimer = 1;
            }
            case 390 -> {
                currentFrame = ImageIds.uppercut6;
                pendingX = 3200;
                comboCount = 10;
                guardTimer = 1;
            }
            case 391 -> {
                currentFrame = ImageIds.uppercut7;
                pendingX = 3200;
                comboCount = 10;
                guardTimer = 1;
            }
            // 392 loops to 391 with combo 11 while input is locked. Once released it shakes and
            // may go to 400 under the sensor and flipState pairing, both only when a sprite is
            // passed. 393 raises breakFlag and 397 ends in 0.
            case 392 -> {
                if (inputLocked) {
                    state = 391;
                    currentFrame = ImageIds.uppercut8;
                    comboCount = 11;
                    guardTimer = 1;
                } else {
                    currentFrame = ImageIds.idle;
                    if (sprite != null) {
                        GameMain.shakeScreen(4, 3);
                        if ((flipState && sensorLeft == 1) || (!flipState && sensorLeft == 3)) {
                            state = 400;
                        }
                    }
                }
            }
            case 393 -> {
                currentFrame = ImageIds.idle;
                breakFlag = true;
            }
            case 394 -> currentFrame = ImageIds.idle;
            case 395 -> currentFrame = ImageIds.idle;
            case 396 -> currentFrame = ImageIds.idle;
            case 397 -> {
                currentFrame = ImageIds.idle;
                state = 0;
            }
            // 401 counts a dash through SaveData.incPlayBlueDashCount, then pays 40 from
            // bonusCount. Example: 55 leaves 15, or 35 in half-cost mode. Under 40 nothing is paid
            // and the dash falls back to advance's script with queuedState1 3, while the frame and
            // motion set here stay for this call.
            case 401 -> {
                if (sprite != null) {
                    SaveData.incPlayBlueDashCount();
                }
                effectId = 22;
                currentFrame = ImageIds.dash;
                pendingX = 1200;
                pendingVelX = -800;
                wallContact = true;
                if (sprite != null) {
                    if (sprite.bonusCount >= 40) {
                        applyDamage(sprite, 40);
                    } else {
                        animSet = 0;
                        queuedState1 = 3;
                    }
                }
            }
            // 402 to 404 run at pendingX 3200 and spawn two dust shots, 77 and 78, on each of
            // these calls while input is not locked.
            case 402 -> {
                currentFrame = ImageIds.dash;
                pendingX = 3200;
                pendingVelX = 0;
                wallContact = true;
                if (sprite != null) {
                    if (!inputLocked) {
                        GameMain.spawnShot(sprite, 77, ImageIds.dashDust);
                        GameMain.spawnShot(sprite, 78, ImageIds.dashDust);
                    }
                    if (onGround) {
                        BattleControl.slotTop = 111;
                    }
                }
            }
            case 403 -> {
                currentFrame = ImageIds.dash;
                pendingX = 3200;
                pendingVelX = 0;
                wallContact = true;
                if (sprite != null) {
                    if (!inputLocked) {
                        GameMain.spawnShot(sprite, 77, ImageIds.dashDust);
                        GameMain.spawnShot(sprite, 78, ImageIds.dashDust);
                    }
                    if (onGround) {
                        BattleControl.slotTop = 111;
                    }
                }
            }
            case 404 -> {
                currentFrame = ImageIds.dash;
                pendingX = 3200;
                pendingVelX = 0;
                wallContact = true;
                if (sprite != null) {
                    if (!inputLocked) {
                        GameMain.spawnShot(sprite, 77, ImageIds.dashDust);
                        GameMain.spawnShot(sprite, 78, ImageIds.dashDust);
                    }
                    if (onGround) {
                        BattleControl.slotTop = 111;
                    }
                }
            }
            // 405 and 406 share one body. moveSpeed 1, 2, 12, 20 or 21 recoils into 420 with
            // effect 35 and combo 108 and returns to advance's script. Otherwise the sensor and
            // flipState pairing decides: matched, the dash pushes pendingX 8000 and pays;
            // unmatched, bottom codes go to 380, top codes to 2002, and anything else re-enters
            // 406 at pendingX 2000.
            case 405 -> {
                setUnitFlags(sprite, true, false, true);
                currentFrame = ImageIds.dash;
                if (sprite != null) {
                    if (onGround) {
                        BattleControl.slotTop = 111;
                    }
                    if (moveSpeed == 1 || moveSpeed == 2 || moveSpeed == 21 || moveSpeed == 20 || moveSpeed == 12) {
                        effectId = 35;
                        pendingX = -1200;
                        pendingVelX = -3200;
                        state = 420;
                        comboCount = 108;
                        animSet = 0;
                        queuedState1 = 3;
                    } else {
                        if ((flipState && sensorLeft == 1) || (!flipState && sensorLeft == 3)) {
                            pendingX = 8000;
                            comboCount = 108;
                            // With any bonus left, each matched frame pays 1, and moveSpeed 10 or
                            // 11 pays 5 more and switches to 430. Example: bonusCount 4 with
                            // moveSpeed 10 pays 1 and then 5, ending at 0. An empty balance
                            // switches back to advance's script, but the rest of this branch still
                            // runs.
                            if (sprite.bonusCount > 0) {
                                applyDamage(sprite, 1);
                                if (moveSpeed == 10 || moveSpeed == 11) {
                                    applyDamage(sprite, 5);
                                    state = 430;
                                }
                                if (sprite.bonusCount < 0) sprite.bonusCount = 0;
                            } else {
                                animSet = 0;
                                queuedState1 = 3;
                            }
                            // Only 406 loops back to 404; 405, or a state just moved to 430,
                            // queues 32 and 4 instead. Example: 406 with moveSpeed 10 has already
                            // become 430, so it queues rather than loops.
                            if (state == 406) state = 404;
                            else {
                                queuedState1 = 32;
                                queuedState2 = 4;
                            }
                            if (!inputLocked) {
                                GameMain.spawnShot(sprite, 77, ImageIds.dashDust);
                                GameMain.spawnShot(sprite, 78, ImageIds.dashDust);
                            }
                        } else {
                            if ((flipState && BattleControl.lockedCode == 34) || (!flipState && BattleControl.lockedCode == 25)) {
                                state = 380;
                                invulnerableTimer = 1;
                                BattleControl.resetGesture();
                            } else if ((flipState && BattleControl.lockedCode == 40) || (!flipState && BattleControl.lockedCode == 42)) {
                                // Here the top codes join the grab sequence at 2002 on this
                                // script, where advance sends them to 2000.
                                state = 2002;
                                invulnerableTimer = 1;
                                BattleControl.resetGesture();
                            } else {
                                pendingX = 2000;
                                state = 406;
                            }
                        }
                    }
                }
            }
            case 406 -> {
                setUnitFlags(sprite, true, false, true);
                currentFrame = ImageIds.dash;
                if (sprite != null) {
                    if (onGround) {
                        BattleControl.slotTop = 111;
                    }
                    if (moveSpeed == 1 || moveSpeed == 2 || moveSpeed == 21 || moveSpeed == 20 || moveSpeed == 12) {
                        effectId = 35;
                        pendingX = -1200;
                        pendingVelX = -3200;
                        state = 420;
                        comboCount = 108;
                        animSet = 0;
                        queuedState1 = 3;
                    } else {
                        if ((flipState && sensorLeft == 1) || (!flipState && sensorLeft == 3)) {
                            pendingX = 8000;
                            comboCount = 108;
                            if (sprite.bonusCount > 0) {
                                applyDamage(sprite, 1);
                                if (moveSpeed == 10 || moveSpeed == 11) {
                                    applyDamage(sprite, 5);
                                    state = 430;
                                }
                                if (sprite.bonusCount < 0) sprite.bonusCount = 0;
                            } else {
                                animSet = 0;
                                queuedState1 = 3;
                            }
                            if (state == 406) state = 404;
                            else {
                                queuedState1 = 32;
                                queuedState2 = 4;
                            }
                            if (!inputLocked) {
                                GameMain.spawnShot(sprite, 77, ImageIds.dashDust);
                                GameMain.spawnShot(sprite, 78, ImageIds.dashDust);
                            }
                        } else {
                            if ((flipState && BattleControl.lockedCode == 34) || (!flipState && BattleControl.lockedCode == 25)) {
                                state = 380;
                                invulnerableTimer = 1;
                                BattleControl.resetGesture();
                            } else if ((flipState && BattleControl.lockedCode == 40) || (!flipState && BattleControl.lockedCode == 42)) {
                                state = 2002;
                                invulnerableTimer = 1;
                                BattleControl.resetGesture();
                            } else {
                                pendingX = 2000;
                                state = 406;
                            }
                        }
                    }
                }
            }
            // 407 hands back to advance's script with queuedState1 3, and sets pendingVelX -2500
            // while input is locked.
            case 407 -> {
                currentFrame = ImageIds.dash;
                pendingX = 1600;
                airborne = true;
                animSet = 0;
                queuedState1 = 3;
                if (inputLocked) {
                    pendingVelX = -2500;
                }
            }
            // 408 acts only when a sprite is passed. Locked input jumps to 407 with the land
            // frame; baseX within ±100 stands up into state 0; anything else goes idle into 407
            // marked airborne.
            case 408 -> {
                if (sprite != null) {
                    if (inputLocked) {
                        currentFrame = ImageIds.land;
                        state = 407;
                    } else if (baseX <= 100 && baseX >= -100) {
                        currentFrame = ImageIds.standUp;
                        state = 0;
                    } else {
                        currentFrame = ImageIds.idle;
                        state = 407;
                        airborne = true;
                    }
                }
            }
            // 421 goes to 2002 when input is not locked and back to 420 when it is; with no sprite
            // it only sets the land frame.
            case 421 -> {
                currentFrame = ImageIds.land;
                if (sprite != null) {
                    if (!inputLocked) {
                        state = 2002;
                    } else {
                        state = 420;
                    }
                }
            }
            // 431 and 432 follow 405 and 406 with shorter pushes. The recoil uses pendingVelX
            // -2000 with no effect and stays on this script. A matched frame pushes only 1000,
            // moveSpeed 10 or 11 pays 5 more without leaving the state, and only 432 loops back to
            // 404.
            case 431 -> {
                setUnitFlags(sprite, true, false, true);
                currentFrame = ImageIds.dash;
                if (sprite != null) {
                    if (onGround) {
                        BattleControl.slotTop = 111;
                    }
                    if (moveSpeed == 1 || moveSpeed == 2 || moveSpeed == 21 || moveSpeed == 20 || moveSpeed == 12) {
                        pendingX = -1200;
                        pendingVelX = -2000;
                        state = 420;
                        comboCount = 108;
                    } else {
                        if ((flipState && sensorLeft == 1) || (!flipState && sensorLeft == 3)) {
                            pendingX = 1000;
                            comboCount = 108;
                            if (sprite.bonusCount > 0) {
                                applyDamage(sprite, 1);
                                if (moveSpeed == 10 || moveSpeed == 11) {
                                    applyDamage(sprite, 5);
                                }
                                if (sprite.bonusCount < 0) sprite.bonusCount = 0;
                            } else {
                                animSet = 0;
                                queuedState1 = 3;
                            }
                            if (state == 432) state = 404;
                            else {
                                queuedState1 = 32;
                                queuedState2 = 4;
                            }
                            if (!inputLocked) {
                                GameMain.spawnShot(sprite, 77, ImageIds.dashDust);
                                GameMain.spawnShot(sprite, 78, ImageIds.dashDust);
                            }
                        } else {
                            if ((flipState && BattleControl.lockedCode == 34) || (!flipState && BattleControl.lockedCode == 25)) {
                                state = 380;
                                invulnerableTimer = 1;
                                BattleControl.resetGesture();
                            } else if ((flipState && BattleControl.lockedCode == 40) || (!flipState && BattleControl.lockedCode == 42)) {
                                state = 2002;
                                invulnerableTimer = 1;
                                BattleControl.resetGesture();
                            } else {
                                pendingX = 2000;
                                state = 406;
                            }
                        }
                    }
                }
            }
            case 432 -> {
                setUnitFlags(sprite, true, false, true);
                currentFrame = ImageIds.dash;
                if (sprite != null) {
                    if (onGround) {
                        BattleControl.slotTop = 111;
                    }
                    if (moveSpeed == 1 || moveSpeed == 2 || moveSpeed == 21 || moveSpeed == 20 || moveSpeed == 12) {
                        pendingX = -1200;
                        pendingVelX = -2000;
                        state = 420;
                        comboCount = 108;
                    } else {
                        if ((flipState && sensorLeft == 1) || (!flipState && sensorLeft == 3)) {
                            pendingX = 1000;
                            comboCount = 108;
                            if (sprite.bonusCount > 0) {
                                applyDamage(sprite, 1);
                                if (moveSpeed == 10 || moveSpeed == 11) {
                                    applyDamage(sprite, 5);
                                }
                                if (sprite.bonusCount < 0) sprite.bonusCount = 0;
                            } else {
                                animSet = 0;
                                queuedState1 = 3;
                            }
                            if (state == 432) state = 404;
                            else {
                                queuedState1 = 32;
                                queuedState2 = 4;
                            }
                            if (!inputLocked) {
                                GameMain.spawnShot(sprite, 77, ImageIds.dashDust);
                                GameMain.spawnShot(sprite, 78, ImageIds.dashDust);
                            }
                        } else {
                            if ((flipState && BattleControl.lockedCode == 34) || (!flipState && BattleControl.lockedCode == 25)) {
                                state = 380;
                                invulnerableTimer = 1;
                                BattleControl.resetGesture();
                            } else if ((flipState && BattleControl.lockedCode == 40) || (!flipState && BattleControl.lockedCode == 42)) {
                                state = 2002;
                                invulnerableTimer = 1;
                                BattleControl.resetGesture();
                            } else {
                                pendingX = 2000;
                                state = 406;
                            }
                        }
                    }
                }
            }
            case 601 -> {
                // 601 to 607 hold the rising pose with queuedState1 32 and invulnerableTimer on
                // every frame; 601 also sets pendingVelX -3000.
                queuedState1 = 32;
                pendingVelX = -3000;
                currentFrame = ImageIds.jumpPose;
                invulnerableTimer = 1;
            }
            case 602 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.jumpPose;
                invulnerableTimer = 1;
            }
            case 603 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.jumpPose;
                invulnerableTimer = 1;
            }
            case 604 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.jumpPose;
                invulnerableTimer = 1;
            }
            case 605 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.jumpPose;
                invulnerableTimer = 1;
            }
            case 606 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.jumpPose;
                invulnerableTimer = 1;
            }
            case 607 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.jumpPose;
                invulnerableTimer = 1;
                actionCounter = 0;
            }
            case 608 -> {
                // 608 sets pendingVelX to the level bonus plus 9000, for example 9500 with a bonus
                // of 500, and counts the call. While input is locked and the count is under 60 it
                // returns to 607 with combo 110. Otherwise it lands with combo 107 and a 6,10
                // shake.
                pendingVelX = BonusRules.getLevelBonus(GameMain.skillType, GameMain.skillLevel) + 9000;
                actionCounter++;
                if (!inputLocked || (actionCounter >= 60)) {
                    comboCount = 107;
                    currentFrame = ImageIds.idle;
                    if (sprite != null) {
                        GameMain.shakeScreen(6, 10);
                    }
                } else {
                    queuedState1 = 32;
                    currentFrame = ImageIds.land;
                    comboCount = 110;
                    state = 607;
                    invulnerableTimer = 1;
                }
            }
            case 609 -> {
                invulnerableTimer = 1;
                comboCount = 107;
                currentFrame = ImageIds.idle;
            }
            case 610 -> {
                // 610 to 613 return to 0 as soon as the level bonus is positive and raise
                // enemyAlerted either way. 614 to 616 only raise it, and 617 ends in 0.
                if (BonusRules.getLevelBonus(GameMain.skillType, GameMain.skillLevel) > 0) state = 0;
                currentFrame = ImageIds.idle;
                enemyAlerted = true;
            }
            case 611 -> {
                if (BonusRules.getLevelBonus(GameMain.skillType, GameMain.skillLevel) > 0) state = 0;
                currentFrame = ImageIds.idle;
                enemyAlerted = true;
            }
            case 612 -> {
                if (BonusRules.getLevelBonus(GameMain.skillType, GameMain.skillLevel) > 0) state = 0;
                currentFrame = ImageIds.idle;
                enemyAlerted = true;
            }
            case 613 -> {
                if (BonusRules.getLevelBonus(GameMain.skillType, GameMain.skillLevel) > 0) state = 0;
                currentFrame = ImageIds.idle;
                enemyAlerted = true;
            }
            case 614 -> {
                currentFrame = ImageIds.idle;
                enemyAlerted = true;
            }
            case 615 -> {
                currentFrame = ImageIds.idle;
                enemyAlerted = true;
            }
            case 616 -> {
                currentFrame = ImageIds.idle;
                enemyAlerted = true;
            }
            case 617 -> {
                currentFrame = ImageIds.idle;
                state = 0;
            }
            case 701 -> {
                if (sprite != null) {
                    // 701 counts a slide in SaveData, passes 10 with false to HudScreen.addDamage
                    // and pays 40. When bonusCount is under 40 it falls back to advance's script,
                    // as 401 does.
                    SaveData.incPlayBlueSlidingCount();
                }
                HudScreen.addDamage(10, false);
                queuedState1 = 32;
                currentFrame = ImageIds.slide1;
                invulnerableTimer = 1;
                airborne = true;
                pendingX = 2500;
                if (sprite != null) {
                    if (sprite.bonusCount >= 40) {
                        applyDamage(sprite, 40);
                    } else {
                        animSet = 0;
                        queuedState1 = 3;
                    }
                }
            }
            case 702 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.slide2;
                invulnerableTimer = 1;
                pendingX = 3000;
                airborne = true;
            }
            case 703 -> {
                // 703 to 710 slide at pendingX 3500 with queuedState1 32. The odd states 703, 705,
                // 707 and 709 carry combo 111, and guardTimer is set from 704.
                queuedState1 = 32;
                currentFrame = ImageIds.slideAttack;
                invulnerableTimer = 1;
                pendingX = 3500;
                comboCount = 111;
                airborne = true;
            }
            case 704 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.slideAttack;
                pendingX = 3500;
                airborne = true;
                guardTimer = 1;
            }
            case 705 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.slideAttack;
                pendingX = 3500;
                comboCount = 111;
                airborne = true;
                guardTimer = 1;
            }
            case 706 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.slideAttack;
                pendingX = 3500;
                airborne = true;
                guardTimer = 1;
            }
            case 707 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.slideAttack;
                pendingX = 3500;
                comboCount = 111;
                airborne = true;
                guardTimer = 1;
            }
            case 708 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.slideAttack;
                pendingX = 3500;
                airborne = true;
                guardTimer = 1;
            }
            case 709 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.slideAttack;
                pendingX = 3500;
                comboCount = 111;
                airborne = true;
                guardTimer = 1;
            }
            case 710 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.slideAttack;
                pendingX = 3500;
                airborne = true;
                guardTimer = 1;
            }
            case 711 -> {
                currentFrame = ImageIds.slideAttack;
                airborne = true;
                guardTimer = 1;
            }
            case 712 -> {
                currentFrame = ImageIds.duck;
                breakFlag = true;
                airborne = true;
                // 712 raises breakFlag and leaves for state 5 on the same call.
                state = 5;
            }
            case 802 -> {
                // 802 to 821 carry the charge move. 802 holds minSpeed 1 and queues 14, 803 queues
                // 26, 805 to 807 step at pendingX 4000, 808 to 810 carry combo 5, 816 raises
                // breakFlag and 821 returns to 0.
                queuedState1 = 14;
                currentFrame = ImageIds.chargePose;
                minSpeed = 1;
                airborne = true;
            }
            case 803 -> {
                queuedState1 = 26;
                currentFrame = ImageIds.chargePose;
                airborne = true;
            }
            case 804 -> {
                currentFrame = ImageIds.chargePose;
                airborne = true;
            }
            case 805 -> {
                currentFrame = ImageIds.stepDash;
                pendingX = 4000;
                airborne = true;
            }
            case 806 -> {
                currentFrame = ImageIds.stepDash;
                pendingX = 4000;
                airborne = true;
            }
            case 807 -> {
                currentFrame = ImageIds.stepDash;
                pendingX = 4000;
                airborne = true;
            }
            case 808 -> {
                currentFrame = ImageIds.chargeRelease;
                comboCount = 5;
                airborne = true;
            }
            case 809 -> {
                currentFrame = ImageIds.chargeRelease;
                comboCount = 5;
                airborne = true;
            }
            case 810 -> {
                currentFrame = ImageIds.chargeRelease;
                comboCount = 5;
                airborne = true;
            }
            case 811 -> {
                currentFrame = ImageIds.chargeRelease;
                airborne = true;
            }
            case 812 -> {
                currentFrame = ImageIds.chargeRelease;
                airborne = true;
            }
            case 813 -> {
                currentFrame = ImageIds.chargeRelease;
                airborne = true;
            }
            case 814 -> {
                currentFrame = ImageIds.chargeRelease;
                airborne = true;
            }
            case 815 -> {
                currentFrame = ImageIds.chargeRelease;
                airborne = true;
            }
            case 816 -> {
                currentFrame = ImageIds.chargeRelease;
                breakFlag = true;
            }
            case 817 -> currentFrame = ImageIds.chargeRelease;
            case 818 -> currentFrame = ImageIds.chargeRelease;
            case 819 -> currentFrame = ImageIds.idle;
            case 820 -> currentFrame = ImageIds.idle;
            case 821 -> {
                currentFrame = ImageIds.idle;
                state = 0;
            }
            case 901 -> {
                // 901 returns straight to advance's script in state 0.
                queuedState1 = 3;
                currentFrame = ImageIds.jumpPose;
                animSet = 0;
                state = 0;
            }
            case 2001 -> {
                // 2001 to 2013 form the grab sequence that processTurn enters at 2000 or 2002.
                // Each frame picks the air frame while input is locked and the ground frame
                // otherwise, keeps pendingX and pendingVelX at 0 and sets invulnerableTimer.
                if (inputLocked) {
                    currentFrame = ImageIds.airGrab1;
                } else {
                    currentFrame = ImageIds.grab1;
                }
                queuedState1 = 14;
                pendingX = 0;
                pendingVelX = 0;
                wallContact = true;
                invulnerableTimer = 1;
            }
            case 2002 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.airGrab1;
                } else {
                    currentFrame = ImageIds.grab1;
                }
                queuedState1 = 26;
                pendingX = 0;
                pendingVelX = 0;
                wallContact = true;
                invulnerableTimer = 1;
            }
            case 2003 -> {
                if (sprite != null) {
                    // 2003 spawns shot 10 for the sprite and queues 76.
                    GameMain.spawnShot(sprite, 10);
                }
                queuedState1 = 76;
                if (inputLocked) {
                    currentFrame = ImageIds.airGrab1;
                } else {
                    currentFrame = ImageIds.grab1;
                }
                pendingX = 0;
                pendingVelX = 0;
                wallContact = true;
                invulnerableTimer = 1;
            }
            case 2004 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.airGrab2;
                } else {
                    currentFrame = ImageIds.grab2;
                }
                pendingX = 0;
                pendingVelX = 0;
                wallContact = true;
                invulnerableTimer = 1;
            }
            case 2005 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.airGrab3;
                } else {
                    currentFrame = ImageIds.grab3;
                }
                pendingX = 0;
                pendingVelX = 0;
                wallContact = true;
                invulnerableTimer = 1;
            }
            case 2006 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.airGrab3;
                } else {
                    currentFrame = ImageIds.grab4;
                }
                pendingX = 0;
                pendingVelX = 0;
                wallContact = true;
                invulnerableTimer = 1;
            }
            case 2007 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.airGrab3;
                } else {
                    currentFrame = ImageIds.grab4;
                }
                pendingX = 0;
                pendingVelX = 0;
                wallContact = true;
                invulnerableTimer = 1;
            }
            case 2008 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.airGrab3;
                } else {
                    currentFrame = ImageIds.grab4;
                }
                pendingX = 0;
                pendingVelX = 0;
                wallContact = true;
                invulnerableTimer = 1;
            }
            case 2009 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.airGrab3;
                } else {
                    currentFrame = ImageIds.grab5;
                }
                pendingX = 0;
                pendingVelX = 0;
                wallContact = true;
                invulnerableTimer = 1;
            }
            case 2010 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.airGrab4;
                } else {
                    currentFrame = ImageIds.grab6;
                }
                pendingX = 0;
                pendingVelX = 0;
                wallContact = true;
                invulnerableTimer = 1;
            }
            case 2011 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.airGrab5;
                } else {
                    currentFrame = ImageIds.grab6;
                }
                pendingX = 0;
                pendingVelX = 0;
                wallContact = true;
                invulnerableTimer = 1;
            }
            case 2012 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.airGrab6;
                } else {
                    currentFrame = ImageIds.grab7;
                }
                if (sprite != null) {
                    // 2012 calls BattleControl.markActive when a sprite is passed and, unlike the
                    // frames around it, does not set wallContact.
                    BattleControl.markActive();
                }
                pendingX = 0;
                pendingVelX = 0;
                invulnerableTimer = 1;
            }
            case 2013 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.airGrab6;
                } else {
                    currentFrame = ImageIds.grab7;
                }
                pendingX = 0;
                pendingVelX = 0;
                wallContact = true;
                state = 0;
                invulnerableTimer = 1;
                // 2013 ends the grab with state 0 and finishFlag. processTurn sees the flag as
                // soon as this script returns and pays for and enters the move named by
                // BattleControl.pendingAction; this is the only place finishFlag is raised.
                finishFlag = true;
            }
            case 2101 -> {
                // 2101 branches on input. Locked, it goes to 2151 on slash1 with pendingVelX -500;
                // not locked, it winds up a kick with pendingX 2400.
                if (inputLocked) {
                    currentFrame = ImageIds.slash1;
                    state = 2151;
                    pendingVelX = -500;
                } else {
                    currentFrame = ImageIds.kickWindup;
                    pendingX = 2400;
                }
                guardTimer = 1;
            }
            case 2102 -> {
                currentFrame = ImageIds.kickWindup;
                guardTimer = 1;
            }
            case 2103 -> {
                currentFrame = ImageIds.kickWindup;
                guardTimer = 1;
            }
            case 2104 -> {
                currentFrame = ImageIds.kick;
                comboCount = 112;
                guardTimer = 1;
            }
            case 2105 -> {
                currentFrame = ImageIds.kick;
                comboCount = 112;
                guardTimer = 1;
            }
            case 2106 -> {
                currentFrame = ImageIds.kick;
                comboCount = 112;
                guardTimer = 1;
            }
            case 2107 -> {
                currentFrame = ImageIds.kick;
                pendingX = 1200;
                guardTimer = 1;
            }
            case 2108 -> {
                currentFrame = ImageIds.slash1;
                guardTimer = 1;
            }
            case 2109 -> {
                currentFrame = ImageIds.slash2;
                guardTimer = 1;
            }
            case 2110 -> {
                currentFrame = ImageIds.slash3;
                guardTimer = 1;
            }
            case 2111 -> {
                // 2111 queues 5 in two slots and shakes 3,4. 2118, 2119, 2121, 2122, 2124, 2125,
                // 2127 and 2128 queue 5 and 5 again, while the frames alternate slash5, slash6 and
                // slash7.
                queuedState1 = 5;
                queuedState2 = 5;
                currentFrame = ImageIds.slash4;
                if (sprite != null) {
                    GameMain.shakeScreen(3, 4);
                }
                guardTimer = 1;
            }
            case 2112 -> currentFrame = ImageIds.slash4;
            case 2113 -> currentFrame = ImageIds.slash4;
            case 2114 -> currentFrame = ImageIds.slash4;
            case 2115 -> currentFrame = ImageIds.slash4;
            case 2116 -> currentFrame = ImageIds.slash4;
            case 2117 -> currentFrame = ImageIds.slash5;
            case 2118 -> {
                queuedState1 = 5;
                queuedState2 = 5;
                currentFrame = ImageIds.slash6;
            }
            case 2119 -> {
                queuedState1 = 5;
                queuedState2 = 5;
                currentFrame = ImageIds.slash6;
            }
            case 2120 -> currentFrame = ImageIds.slash5;
            case 2121 -> {
                queuedState1 = 5;
                queuedState2 = 5;
                currentFrame = ImageIds.slash7;
            }
            case 2122 -> {
                queuedState1 = 5;
                queuedState2 = 5;
                currentFrame = ImageIds.slash7;
            }
            case 2123 -> currentFrame = ImageIds.slash5;
            case 2124 -> {
                queuedState1 = 5;
                queuedState2 = 5;
                currentFrame = ImageIds.slash6;
            }
            case 2125 -> {
                queuedState1 = 5;
                queuedState2 = 5;
                currentFrame = ImageIds.slash6;
            }
            case 2126 -> currentFrame = ImageIds.slash5;
            case 2127 -> {
                queuedState1 = 5;
                queuedState2 = 5;
                currentFrame = ImageIds.slash7;
            }
            case 2128 -> {
                queuedState1 = 5;
                queuedState2 = 5;
                currentFrame = ImageIds.slash7;
            }
            case 2129 -> currentFrame = ImageIds.slash7;
            case 2130 -> {
                if (sprite != null) {
                    // 2130 may chain to 2116 through checkTrigger, which fires only once until the
                    // next finish; 2131 then ends in 0.
                    checkTrigger(sprite, 2100, 2116);
                }
                currentFrame = ImageIds.slash7;
            }
            case 2131 -> {
                currentFrame = ImageIds.idle;
                state = 0;
            }
            case 2152 -> {
                currentFrame = ImageIds.slash1;
                pendingVelX = -1200;
                guardTimer = 1;
            }
            case 2153 -> {
                currentFrame = ImageIds.slash1;
                guardTimer = 1;
            }
            case 2154 -> {
                currentFrame = ImageIds.slash1;
                guardTimer = 1;
            }
            case 2155 -> {
                currentFrame = ImageIds.slash1;
                guardTimer = 1;
            }
            case 2156 -> {
                currentFrame = ImageIds.slash1;
                guardTimer = 1;
            }
            case 2157 -> {
                currentFrame = ImageIds.slash2;
                guardTimer = 1;
            }
            case 2158 -> {
                // 2158 to 2163 continue the locked branch opened at 2101. Still locked, they queue
                // 5 in three slots; once released they jump to 2122 and rejoin the kick chain.
                if (inputLocked) {
                    queuedState1 = 5;
                    queuedState2 = 5;
                    queuedState3 = 5;
                    currentFrame = ImageIds.slash3;
                } else {
                    state = 2122;
                }
            }
            case 2159 -> {
                if (inputLocked) {
                    queuedState1 = 5;
                    queuedState2 = 5;
                    queuedState3 = 5;
                    currentFrame = ImageIds.slash3;
                } else {
                    state = 2122;
                }
            }
            case 2160 -> {
                if (inputLocked) {
                    queuedState1 = 5;
                    queuedState2 = 5;
                    queuedState3 = 5;
                    currentFrame = ImageIds.slash3;
                } else {
                    state = 2122;
                }
            }
            case 2161 -> {
                if (inputLocked) {
                    queuedState1 = 5;
                    queuedState2 = 5;
                    queuedState3 = 5;
                    currentFrame = ImageIds.slash3;
                } else {
                    state = 2122;
                }
            }
            case 2162 -> {
                if (inputLocked) {
                    queuedState1 = 5;
                    queuedState2 = 5;
                    queuedState3 = 5;
                    currentFrame = ImageIds.slash3;
                } else {
                    state = 2122;
                }
            }
            case 2163 -> {
                if (inputLocked) {
                    queuedState1 = 5;
                    queuedState2 = 5;
                    queuedState3 = 5;
                    currentFrame = ImageIds.slash3;
                } else {
                    state = 2122;
                }
            }
            case 2165 -> {
                // 2165 raises enemyAlerted. 2166 can chain to 2155 while locked or to 2116 when
                // released, through checkTrigger.
                enemyAlerted = true;
                currentFrame = ImageIds.slash3;
            }
            case 2166 -> {
                currentFrame = ImageIds.slash3;
                if (sprite != null) {
                    if (inputLocked) {
                        checkTrigger(sprite, 2100, 2155);
                    } else {
                        checkTrigger(sprite, 2100, 2116);
                    }
                }
            }
            case 2167 -> {
                currentFrame = ImageIds.slash3;
                state = 0;
            }
            case 2201 -> {
                // 2201 holds minSpeed 1 and guardTimer. Locked, it switches to the 2250 branch
                // with pendingVelX -500; otherwise it lunges airborne.
                minSpeed = 1;
                guardTimer = 1;
                if (inputLocked) {
                    currentFrame = ImageIds.land;
                    state = 2250;
                    pendingVelX = -500;
                } else {
                    currentFrame = ImageIds.lunge1;
                    airborne = true;
                }
            }
            case 2202 -> {
                effectId = 26;
                currentFrame = ImageIds.lunge1;
                pendingX = 2500;
                airborne = true;
            }
            case 2203 -> {
                currentFrame = ImageIds.hook1;
                pendingX = 2500;
                airborne = true;
                guardTimer = 1;
            }
            case 2204 -> {
                currentFrame = ImageIds.hook1;
                pendingX = 2500;
                airborne = true;
                guardTimer = 1;
            }
            case 2205 -> {
                currentFrame = ImageIds.hook1;
                pendingX = 2500;
                airborne = true;
                guardTimer = 1;
            }
            case 2206 -> {
                currentFrame = ImageIds.hook1;
                pendingX = 2500;
                airborne = true;
                guardTimer = 1;
            }
            case 2207 -> {
                currentFrame = ImageIds.hook1;
                pendingX = 2500;
                airborne = true;
                guardTimer = 1;
            }
            case 2208 -> {
                // 2208 sets effect 18, queues 6 and pushes pendingX 3000; 2209 and 2210 carry
                // combo 61.
                effectId = 18;
                currentFrame = ImageIds.hook2;
                queuedState1 = 6;
                pendingX = 3000;
                airborne = true;
                guardTimer = 1;
            }
            case 2209 -> {
                currentFrame = ImageIds.hook2;
                pendingX = 2500;
                airborne = true;
                comboCount = 61;
                guardTimer = 1;
            }
            case 2210 -> {
                currentFrame = ImageIds.hook2;
                pendingX = 1500;
                airborne = true;
                comboCount = 61;
            }
            case 2211 -> {
                pendingX = 0;
                currentFrame = ImageIds.hook3;
                airborne = true;
            }
            case 2212 -> {
                pendingX = 0;
                currentFrame = ImageIds.hook3;
                airborne = true;
            }
            case 2213 -> {
                pendingX = 0;
                currentFrame = ImageIds.hook3;
                airborne = true;
            }
            case 2214 -> {
                airborne = true;
                currentFrame = ImageIds.jab1;
                pendingX = 3000;
            }
            case 2215 -> {
                airborne = true;
                currentFrame = ImageIds.jab1;
            }
            case 2216 -> {
                airborne = true;
                currentFrame = ImageIds.jab1;
            }
            case 2217 -> {
                airborne = true;
                currentFrame = ImageIds.jab2;
            }
            case 2218 -> {
                airborne = true;
                currentFrame = ImageIds.jab3;
            }
            case 2219 -> {
                // 2219 to 2226 hold jab5 with enemyAlerted raised each frame. 2219 sets effect 23
                // and shakes 3,4, 2219 and 2221 queue 28, 2222 raises breakFlag and 2227 ends in
                // 0.
                effectId = 23;
                currentFrame = ImageIds.jab5;
                queuedState1 = 28;
                comboCount = 62;
                enemyAlerted = true;
                if (sprite != null) {
                    GameMain.shakeScreen(3, 4);
                }
            }
            case 2220 -> {
                currentFrame = ImageIds.jab5;
                comboCount = 62;
                enemyAlerted = true;
            }
            case 2221 -> {
                currentFrame = ImageIds.jab5;
                queuedState1 = 28;
                comboCount = 62;
                enemyAlerted = true;
            }
            case 2222 -> {
                currentFrame = ImageIds.jab5;
                enemyAlerted = true;
                breakFlag = true;
            }
            case 2223 -> {
                currentFrame = ImageIds.jab5;
                enemyAlerted = true;
            }
            case 2224 -> {
                currentFrame = ImageIds.jab5;
                enemyAlerted = true;
            }
            case 2225 -> {
                currentFrame = ImageIds.jab5;
                enemyAlerted = true;
            }
            case 2226 -> {
                currentFrame = ImageIds.jab5;
                enemyAlerted = true;
            }
            case 2227 -> {
                currentFrame = ImageIds.jab2;
                airborne = true;
                state = 0;
            }
            case 2251 -> {
                // 2251 sets pendingVelX 9000 and loops to 2250 while locked. Once released it
                // lands with combo 9, invulnerableTimer and a 6,5 shake, and 2257 sends the move
                // back to 2201.
                pendingVelX = 9000;
                if (inputLocked) {
                    currentFrame = ImageIds.land;
                    state = 2250;
                } else {
                    invulnerableTimer = 1;
                    comboCount = 9;
                    currentFrame = ImageIds.idle;
                    if (sprite != null) {
                        GameMain.shakeScreen(6, 5);
                    }
                }
            }
            case 2252 -> {
                invulnerableTimer = 1;
                comboCount = 9;
                currentFrame = ImageIds.idle;
            }
            case 2253 -> currentFrame = ImageIds.idle;
            case 2254 -> currentFrame = ImageIds.idle;
            case 2255 -> currentFrame = ImageIds.idle;
            case 2256 -> currentFrame = ImageIds.idle;
            case 2257 -> {
                currentFrame = ImageIds.idle;
                state = 2201;
            }
            case 2301 -> {
                // 2301 sets minSpeed 1 and then splits on input. Locked, it moves to 2351 with
                // pendingX 500; otherwise it sweeps airborne with pendingX 1500.
                currentFrame = ImageIds.sweep1;
                minSpeed = 1;
                if (inputLocked) {
                    state = 2351;
                    pendingX = 500;
                    pendingVelX = 0;
                } else {
                    pendingX = 1500;
                    pendingVelX = 0;
                    airborne = true;
                }
            }
            case 2302 -> {
                currentFrame = ImageIds.sweep1;
                pendingX = 1500;
                pendingVelX = 0;
                airborne = true;
            }
            case 2303 -> {
                currentFrame = ImageIds.sweep1;
                pendingX = 2000;
                pendingVelX = 0;
                airborne = true;
            }
            case 2304 -> {
                currentFrame = ImageIds.sweep1;
                pendingX = 2000;
                pendingVelX = 0;
                airborne = true;
            }
            case 2305 -> {
                currentFrame = ImageIds.sweep2;
                pendingVelX = 0;
                airborne = true;
            }
            case 2306 -> {
                currentFrame = ImageIds.sweep2;
                pendingVelX = 0;
                airborne = true;
            }
            case 2307 -> {
                effectId = 25;
                currentFrame = ImageIds.sweep3;
                queuedState1 = 8;
                pendingVelX = 0;
                airborne = true;
            }
            case 2308 -> {
                currentFrame = ImageIds.sweep3;
                pendingVelX = 0;
                // Combo 101 runs from 2308 to 2312 and combo 63 from 2318 to 2320. 2307 and 2317
                // queue 8, 2323 raises breakFlag, 2329 enemyAlerted, and 2330 ends in 0.
                comboCount = 101;
                airborne = true;
            }
            case 2309 -> {
                currentFrame = ImageIds.sweep4;
                comboCount = 101;
                airborne = true;
            }
            case 2310 -> {
                currentFrame = ImageIds.sweep4;
                comboCount = 101;
                airborne = true;
            }
            case 2311 -> {
                currentFrame = ImageIds.sweep5;
                comboCount = 101;
                pendingX = 1000;
                airborne = true;
            }
            case 2312 -> {
                currentFrame = ImageIds.sweep5;
                comboCount = 101;
                pendingX = 1000;
                airborne = true;
            }
            case 2313 -> {
                currentFrame = ImageIds.sweep1;
                airborne = true;
            }
            case 2314 -> {
                currentFrame = ImageIds.sweep1;
                airborne = true;
            }
            case 2315 -> {
                currentFrame = ImageIds.sweep2;
                airborne = true;
            }
            case 2316 -> {
                effectId = 25;
                currentFrame = ImageIds.sweep2;
                airborne = true;
            }
            case 2317 -> {
                currentFrame = ImageIds.sweep3;
                queuedState1 = 8;
            }
            case 2318 -> {
                currentFrame = ImageIds.sweep3;
                comboCount = 63;
            }
            case 2319 -> {
                comboCount = 63;
                currentFrame = ImageIds.sweep4;
            }
            case 2320 -> {
                comboCount = 63;
                currentFrame = ImageIds.sweep4;
            }
            case 2321 -> currentFrame = ImageIds.sweep5;
            case 2322 -> currentFrame = ImageIds.sweep5;
            case 2323 -> {
                breakFlag = true;
                currentFrame = ImageIds.idle;
            }
            case 2324 -> currentFrame = ImageIds.idle;
            case 2325 -> currentFrame = ImageIds.idle;
            case 2326 -> currentFrame = ImageIds.idle;
            case 2327 -> currentFrame = ImageIds.idle;
            case 2328 -> currentFrame = ImageIds.idle;
            case 2329 -> {
                currentFrame = ImageIds.idle;
                enemyAlerted = true;
            }
            case 2330 -> {
                currentFrame = ImageIds.idle;
                state = 0;
            }
            case 2352 -> {
                currentFrame = ImageIds.stand;
                pendingVelX = -1000;
            }
            case 2353 -> {
                currentFrame = ImageIds.stomp1;
            }
            case 2354 -> {
                currentFrame = ImageIds.stomp1;
            }
            case 2355 -> {
                currentFrame = ImageIds.stomp1;
            }
            case 2356 -> {
                currentFrame = ImageIds.stomp1;
            }
            case 2357 -> {
                currentFrame = ImageIds.stomp1;
            }
            case 2358 -> {
                currentFrame = ImageIds.stomp1;
            }
            case 2359 -> {
                currentFrame = ImageIds.stomp1;
                pendingVelX = -2000;
            }
            case 2360 -> {
                currentFrame = ImageIds.stomp1;
                pendingVelX = 0;
            }
            case 2361 -> {
                // 2361 and 2370 set effect 25, 2362 and 2371 queue 9, and 2363 and 2372 carry
                // combo 102; 2378 raises breakFlag.
                effectId = 25;
                currentFrame = ImageIds.stomp2;
                pendingVelX = 0;
            }
            case 2362 -> {
                currentFrame = ImageIds.stomp3;
                queuedState1 = 9;
                pendingVelX = 0;
            }
            case 2363 -> {
                currentFrame = ImageIds.stomp4;
                comboCount = 102;
                pendingVelX = 0;
            }
            case 2364 -> {
                currentFrame = ImageIds.stomp4;
                pendingVelX = 0;
            }
            case 2365 -> {
                currentFrame = ImageIds.stomp4;
                pendingVelX = 0;
            }
            case 2366 -> {
                currentFrame = ImageIds.stomp4;
                pendingVelX = 0;
            }
            case 2367 -> {
                currentFrame = ImageIds.stomp1;
                pendingVelX = 0;
            }
            case 2368 -> {
                currentFrame = ImageIds.stomp1;
                pendingVelX = 0;
            }
            case 2369 -> {
                currentFrame = ImageIds.stomp1;
                pendingVelX = 0;
            }
            case 2370 -> {
                effectId = 25;
                currentFrame = ImageIds.stomp2;
                pendingVelX = 0;
            }
            case 2371 -> {
                currentFrame = ImageIds.stomp3;
                queuedState1 = 9;
                pendingVelX = 0;
            }
            case 2372 -> {
                currentFrame = ImageIds.stomp4;
                comboCount = 102;
                pendingVelX = 0;
            }
            case 2373 -> {
                currentFrame = ImageIds.stomp4;
                pendingVelX = 0;
            }
            case 2374 -> {
                currentFrame = ImageIds.stomp4;
                pendingVelX = 0;
            }
            case 2375 -> currentFrame = ImageIds.stomp4;
            case 2376 -> currentFrame = ImageIds.stomp4;
            case 2377 -> currentFrame = ImageIds.stomp4;
            case 2378 -> {
                breakFlag = true;
                currentFrame = ImageIds.stomp4;
            }
            case 2379 -> {
                // 2379 loops to 2376 with deltaY -60 while locked. Once released it idles, and the
                // chain runs on to 2382, which returns to 0.
                if (inputLocked) {
                    currentFrame = ImageIds.land;
                    deltaY = -60;
                    state = 2376;
                } else {
                    currentFrame = ImageIds.idle;
                }
            }
            case 2380 -> currentFrame = ImageIds.idle;
            case 2381 -> currentFrame = ImageIds.idle;
            case 2382 -> {
                currentFrame = ImageIds.idle;
                state = 0;
            }
            case 2401 -> currentFrame = ImageIds.stomp1;
            case 2402 -> currentFrame = ImageIds.stomp1;
            case 2403 -> currentFrame = ImageIds.stomp1;
            case 2404 -> currentFrame = ImageIds.stomp1;
            case 2405 -> {
                currentFrame = ImageIds.stomp1;
                pendingVelX = -1000;
            }
            case 2406 -> {
                currentFrame = ImageIds.stomp1;
                pendingVelX = 0;
            }
            case 2407 -> {
                effectId = 25;
                currentFrame = ImageIds.stomp2;
                pendingVelX = 0;
            }
            case 2408 -> {
                currentFrame = ImageIds.stomp3;
                queuedState1 = 9;
                pendingVelX = 0;
            }
            case 2409 -> {
                currentFrame = ImageIds.stomp4;
                comboCount = 64;
                pendingVelX = 0;
            }
            case 2410 -> {
                currentFrame = ImageIds.stomp4;
                pendingVelX = 0;
            }
            case 2411 -> {
                currentFrame = ImageIds.stomp4;
                pendingVelX = 0;
            }
            case 2412 -> {
                currentFrame = ImageIds.stomp4;
                pendingVelX = 0;
            }
            case 2413 -> {
                currentFrame = ImageIds.stomp4;
                pendingVelX = 0;
            }
            case 2414 -> {
                currentFrame = ImageIds.stomp4;
                pendingVelX = 0;
            }
            case 2415 -> {
                currentFrame = ImageIds.stomp4;
                pendingVelX = 0;
            }
            case 2416 -> {
                currentFrame = ImageIds.stomp4;
                pendingVelX = 0;
                breakFlag = true;
            }
            case 2417 -> {
                // 2417 loops to 2416 while locked with deltaY equal to the level bonus minus 120,
                // so a bonus of 200 gives 80. 2418 and 2419 return to 0 once the level bonus is
                // positive, and 2425 leaves for state 5.
                if (inputLocked) {
                    currentFrame = ImageIds.land;
                    deltaY = BonusRules.getLevelBonus(GameMain.skillType, GameMain.skillLevel) - 120;
                    state = 2416;
                } else {
                    currentFrame = ImageIds.idle;
                }
            }
            case 2418 -> {
                if (BonusRules.getLevelBonus(GameMain.skillType, GameMain.skillLevel) > 0) state = 0;
                currentFrame = ImageIds.idle;
            }
            case 2419 -> {
                if (BonusRules.getLevelBonus(GameMain.skillType, GameMain.skillLevel) > 0) state = 0;
                currentFrame = ImageIds.idle;
            }
            case 2420 -> currentFrame = ImageIds.idle;
            case 2421 -> currentFrame = ImageIds.idle;
            case 2422 -> currentFrame = ImageIds.idle;
            case 2425 -> {
                currentFrame = ImageIds.idle;
                state = 5;
            }
            case 2501 -> {
                currentFrame = ImageIds.jab1;
                // 2501 to 2513 run the jab rush with invulnerableTimer on each frame. 2506 carries
                // combo 66, and 2507 to 2513 queue 27 with pendingVelX -3000 and combo 67.
                invulnerableTimer = 1;
                pendingX = 800;
                pendingVelX = 0;
                wallContact = true;
            }
            case 2502 -> {
                currentFrame = ImageIds.jab1;
                invulnerableTimer = 1;
                pendingVelX = 0;
                wallContact = true;
            }
            case 2503 -> {
                currentFrame = ImageIds.jab1;
                invulnerableTimer = 1;
                pendingVelX = 0;
                wallContact = true;
            }
            case 2504 -> {
                currentFrame = ImageIds.jab1;
                invulnerableTimer = 1;
                pendingVelX = 0;
                wallContact = true;
            }
            case 2505 -> {
                currentFrame = ImageIds.jab2;
                invulnerableTimer = 1;
                pendingVelX = 0;
                wallContact = true;
            }
            case 2506 -> {
                currentFrame = ImageIds.jab3;
                pendingX = 600;
                pendingVelX = 0;
                comboCount = 66;
                invulnerableTimer = 1;
            }
            case 2507 -> {
                effectId = 24;
                currentFrame = ImageIds.jab4;
                queuedState1 = 27;
                pendingX = 1200;
                pendingVelX = -3000;
                comboCount = 67;
                invulnerableTimer = 1;
            }
            case 2508 -> {
                currentFrame = ImageIds.jab4;
                queuedState1 = 27;
                pendingVelX = -3000;
                comboCount = 67;
                invulnerableTimer = 1;
            }
            case 2509 -> {
                currentFrame = ImageIds.jab4;
                queuedState1 = 27;
                pendingVelX = -3000;
                comboCount = 67;
                invulnerableTimer = 1;
            }
            case 2510 -> {
                currentFrame = ImageIds.jab4;
                queuedState1 = 27;
                pendingVelX = -3000;
                comboCount = 67;
                invulnerableTimer = 1;
            }
            case 2511 -> {
                currentFrame = ImageIds.jab4;
                queuedState1 = 27;
                pendingVelX = -3000;
                comboCount = 67;
                invulnerableTimer = 1;
            }
            case 2512 -> {
                currentFrame = ImageIds.jab4;
                queuedState1 = 27;
                pendingVelX = -3000;
                comboCount = 67;
                invulnerableTimer = 1;
            }
            case 2513 -> {
                currentFrame = ImageIds.jab4;
                queuedState1 = 27;
                pendingVelX = -3000;
                comboCount = 67;
                invulnerableTimer = 1;
            }
            case 2514 -> {
                currentFrame = ImageIds.stand;
                pendingVelX = -2000;
            }
            case 2515 -> {
                currentFrame = ImageIds.stomp1;
            }
            case 2516 -> {
                currentFrame = ImageIds.stomp1;
                state = 2400;
            }
            case 2601 -> {
                currentFrame = ImageIds.slash1;
                // 2601 pulls back with pendingVelX -1500 only while locked. 2607 to 2609, 2616 to
                // 2618 and 2626 to 2628 queue 29, 5 and 30.
                if (inputLocked) {
                    pendingVelX = -1500;
                }
            }
            case 2602 -> currentFrame = ImageIds.slash1;
            case 2603 -> currentFrame = ImageIds.slash1;
            case 2604 -> currentFrame = ImageIds.slash1;
            case 2605 -> {
                currentFrame = ImageIds.slash2;
                pendingX = 1200;
            }
            case 2606 -> currentFrame = ImageIds.slash3;
            case 2607 -> {
                queuedState1 = 29;
                queuedState2 = 5;
                queuedState3 = 30;
                currentFrame = ImageIds.slash4;
            }
            case 2608 -> {
                queuedState1 = 29;
                queuedState2 = 5;
                queuedState3 = 30;
                currentFrame = ImageIds.slash4;
            }
            case 2609 -> {
                queuedState1 = 29;
                queuedState2 = 5;
                queuedState3 = 30;
                currentFrame = ImageIds.slash4;
            }
            case 2610 -> currentFrame = ImageIds.sidestep2;
            case 2611 -> currentFrame = ImageIds.sidestep1;
            case 2612 -> currentFrame = ImageIds.sidestep1;
            case 2613 -> currentFrame = ImageIds.sidestep1;
            case 2614 -> {
                currentFrame = ImageIds.sidestep2;
                pendingX = 1200;
            }
            case 2615 -> currentFrame = ImageIds.sweep2;
            case 2616 -> {
                queuedState1 = 29;
                queuedState2 = 5;
                queuedState3 = 30;
                currentFrame = ImageIds.sidestep3;
            }
            case 2617 -> {
                queuedState1 = 29;
                queuedState2 = 5;
                queuedState3 = 30;
                currentFrame = ImageIds.sidestep3;
            }
            case 2618 -> {
                queuedState1 = 29;
                queuedState2 = 5;
                queuedState3 = 30;
                currentFrame = ImageIds.sidestep3;
            }
            case 2619 -> currentFrame = ImageIds.sidestep3;
            case 2620 -> currentFrame = ImageIds.sidestep3;
            case 2621 -> currentFrame = ImageIds.slash1;
            case 2622 -> currentFrame = ImageIds.slash1;
            case 2623 -> currentFrame = ImageIds.slash1;
            case 2624 -> {
                currentFrame = ImageIds.slash2;
                pendingX = 1200;
            }
            case 2625 -> currentFrame = ImageIds.slash3;
            case 2626 -> {
                queuedState1 = 29;
                queuedState2 = 5;
                queuedState3 = 30;
                currentFrame = ImageIds.slash4;
            }
            case 2627 -> {
                queuedState1 = 29;
                queuedState2 = 5;
                queuedState3 = 30;
                currentFrame = ImageIds.slash4;
            }
            case 2628 -> {
                queuedState1 = 29;
                queuedState2 = 5;
                queuedState3 = 30;
                currentFrame = ImageIds.slash4;
            }
            case 2629 -> {
                currentFrame = ImageIds.slash4;
                if (sprite != null) {
                    // 2629 may chain back to 2601 through checkTrigger before 2630 ends in 0.
                    checkTrigger(sprite, 2600, 2601);
                }
            }
            case 2630 -> {
                currentFrame = ImageIds.idle;
                state = 0;
            }
            case 2701 -> {
                currentFrame = ImageIds.stand;
                // 2701 goes to 5100 while locked, with pendingX 1600. Otherwise it keeps pendingX
                // 1600 and adds wallContact, minSpeed 3 and invulnerableTimer.
                if (inputLocked) {
                    pendingX = 1600;
                    pendingVelX = 0;
                    state = 5100;
                } else {
                    pendingX = 1600;
                    pendingVelX = 0;
                    wallContact = true;
                    minSpeed = 3;
                    invulnerableTimer = 1;
                }
            }
            case 2702 -> {
                currentFrame = ImageIds.kickWindup;
                pendingVelX = 0;
                invulnerableTimer = 1;
            }
            case 2703 -> {
                currentFrame = ImageIds.kickWindup;
                pendingVelX = 0;
                invulnerableTimer = 1;
            }
            case 2704 -> {
                // 2704, 2708, 2713 and 2717 set effect 24 and queue 83 and 84 in turn. pendingVelX
                // eases from -3200 to 0 by 2716, while pendingX holds 2400 and then falls to 0.
                effectId = 24;
                queuedState1 = 83;
                currentFrame = ImageIds.kick;
                pendingX = 2400;
                pendingVelX = -3200;
                comboCount = 69;
                invulnerableTimer = 1;
            }
            case 2705 -> {
                currentFrame = ImageIds.kick;
                pendingX = 2400;
                pendingVelX = -3200;
                invulnerableTimer = 1;
            }
            case 2706 -> {
                currentFrame = ImageIds.spin2;
                pendingX = 2400;
                pendingVelX = -3200;
                comboCount = 70;
                invulnerableTimer = 1;
            }
            case 2707 -> {
                currentFrame = ImageIds.spin3;
                pendingX = 2400;
                pendingVelX = -3200;
                comboCount = 70;
                guardTimer = 1;
            }
            case 2708 -> {
                effectId = 24;
                queuedState1 = 84;
                currentFrame = ImageIds.spin4;
                pendingX = 2400;
                pendingVelX = -3200;
                comboCount = 70;
                guardTimer = 1;
            }
            case 2709 -> {
                currentFrame = ImageIds.spin1;
                pendingX = 2400;
                pendingVelX = -2800;
                comboCount = 70;
                guardTimer = 1;
            }
            case 2710 -> {
                currentFrame = ImageIds.spin2;
                pendingX = 2400;
                pendingVelX = -2400;
                comboCount = 70;
            }
            case 2711 -> {
                currentFrame = ImageIds.spin3;
                pendingX = 2400;
                pendingVelX = -2000;
                comboCount = 70;
            }
            case 2712 -> {
                currentFrame = ImageIds.spin4;
                pendingX = 2000;
                pendingVelX = -1600;
                comboCount = 70;
            }
            case 2713 -> {
                effectId = 24;
                queuedState1 = 83;
                currentFrame = ImageIds.spin1;
                pendingX = 1600;
                pendingVelX = -1200;
                comboCount = 70;
            }
            case 2714 -> {
                currentFrame = ImageIds.spin2;
                pendingX = 800;
                pendingVelX = -800;
                comboCount = 70;
            }
            case 2715 -> {
                currentFrame = ImageIds.spin3;
                pendingX = 400;
                pendingVelX = -400;
                comboCount = 70;
            }
            case 2716 -> {
                currentFrame = ImageIds.spin4;
                pendingX = 0;
                pendingVelX = 0;
                comboCount = 70;
            }
            case 2717 -> {
                effectId = 24;
                queuedState1 = 84;
                currentFrame = ImageIds.spin1;
                pendingX = 0;
                pendingVelX = 0;
                comboCount = 70;
            }
            case 2718 -> {
                currentFrame = ImageIds.spin2;
                pendingX = 0;
                pendingVelX = 0;
                // 2718 raises breakFlag.
                breakFlag = true;
            }
            case 2719 -> {
                currentFrame = ImageIds.spin3;
                pendingX = 0;
                pendingVelX = 0;
            }
            case 2720 -> {
                currentFrame = ImageIds.spin4;
                pendingX = 0;
                pendingVelX = 0;
            }
            case 2721 -> {
                // 2721 loops to 2720 while locked, with deltaY the level bonus minus 120. 2722 and
                // 2723 return to 0 on a positive level bonus, and 2729 leaves for state 5.
                if (inputLocked) {
                    currentFrame = ImageIds.land;
                    deltaY = BonusRules.getLevelBonus(GameMain.skillType, GameMain.skillLevel) - 120;
                    state = 2720;
                } else {
                    currentFrame = ImageIds.idle;
                }
            }
            case 2722 -> {
                if (BonusRules.getLevelBonus(GameMain.skillType, GameMain.skillLevel) > 0) state = 0;
                currentFrame = ImageIds.idle;
            }
            case 2723 -> {
                if (BonusRules.getLevelBonus(GameMain.skillType, GameMain.skillLevel) > 0) state = 0;
                currentFrame = ImageIds.idle;
            }
            case 2724 -> currentFrame = ImageIds.idle;
            case 2725 -> currentFrame = ImageIds.idle;
            case 2726 -> currentFrame = ImageIds.idle;
            case 2729 -> {
                currentFrame = ImageIds.idle;
                state = 5;
            }
            case 2801 -> {
                // 2801 to 2803 hold still with wallContact and then push to pendingX 1600. 2804
                // sets effect 26, queues 32 and carries combo 71.
                currentFrame = ImageIds.slash1;
                pendingX = 0;
                pendingVelX = 0;
                wallContact = true;
                invulnerableTimer = 1;
            }
            case 2802 -> {
                currentFrame = ImageIds.slash1;
                pendingX = 0;
                pendingVelX = 0;
                wallContact = true;
                invulnerableTimer = 1;
            }
            case 2803 -> {
                currentFrame = ImageIds.slash2;
                pendingVelX = 0;
                pendingX = 1600;
                wallContact = true;
                invulnerableTimer = 1;
            }
            case 2804 -> {
                effectId = 26;
                queuedState1 = 32;
                currentFrame = ImageIds.slash3;
                pendingVelX = 0;
                pendingX = 2800;
                wallContact = true;
                comboCount = 71;
                invulnerableTimer = 1;
            }
            case 2805 -> {
                queuedState1 = 32;
                // Inside a case with a fixed label this test gives a fixed answer: 2806, 2808 and
                // 2810 queue 33 in the second slot, while 2805, 2807 and 2809 do not.
                if (state % 2 == 0) queuedState2 = 33;
                currentFrame = ImageIds.rushStrike;
                pendingX = 3600;
                pendingVelX = 0;
                wallContact = true;
                comboCount = 72;
                guardTimer = 1;
            }
            case 2806 -> {
                queuedState1 = 32;
                if (state % 2 == 0) queuedState2 = 33;
                currentFrame = ImageIds.rushStrike;
                pendingX = 3600;
                pendingVelX = 0;
                wallContact = true;
                comboCount = 72;
                guardTimer = 1;
            }
            case 2807 -> {
                queuedState1 = 32;
                if (state % 2 == 0) queuedState2 = 33;
                currentFrame = ImageIds.rushStrike;
                pendingX = 3600;
                pendingVelX = 0;
                wallContact = true;
                comboCount = 72;
                guardTimer = 1;
            }
            case 2808 -> {
                queuedState1 = 32;
                if (state % 2 == 0) queuedState2 = 33;
                currentFrame = ImageIds.rushStrike;
                pendingX = 3600;
                pendingVelX = 0;
                wallContact = true;
                comboCount = 72;
                guardTimer = 1;
            }
            case 2809 -> {
                queuedState1 = 32;
                if (state % 2 == 0) queuedState2 = 33;
                currentFrame = ImageIds.rushStrike;
                pendingX = 3600;
                pendingVelX = 0;
                wallContact = true;
                comboCount = 72;
                guardTimer = 1;
            }
            case 2810 -> {
                queuedState1 = 32;
                if (state % 2 == 0) queuedState2 = 33;
                currentFrame = ImageIds.rushStrike;
                pendingX = 3600;
                pendingVelX = 0;
                wallContact = true;
                comboCount = 72;
                guardTimer = 1;
            }
            case 2811 -> {
                currentFrame = ImageIds.rushStrike;
                pendingX = 3600;
                pendingVelX = 0;
                wallContact = true;
                comboCount = 72;
                // 2811 adds minSpeed 1; 2812 to 2814 slow the rush from 2800 to 2000.
                minSpeed = 1;
            }
            case 2812 -> {
                currentFrame = ImageIds.rushStrike;
                wallContact = true;
                pendingX = 2800;
                pendingVelX = 0;
            }
            case 2813 -> {
                currentFrame = ImageIds.rushStrike;
                wallContact = true;
                pendingX = 2800;
                pendingVelX = 0;
            }
            case 2814 -> {
                currentFrame = ImageIds.rushStrike;
                wallContact = true;
                pendingX = 2000;
                pendingVelX = 0;
            }
            case 2815 -> {
                currentFrame = ImageIds.sweep1;
                wallContact = true;
                pendingX = 1200;
                pendingVelX = 0;
                // 2815 ends the rush in state 0 only when vertVelocity is exactly 0; otherwise the
                // sweep frame keeps playing.
                if (vertVelocity == 0) state = 0;
            }
            case 2816 -> {
                currentFrame = ImageIds.somersault1;
                wallContact = true;
                pendingX = 800;
                pendingVelX = 0;
            }
            case 2817 -> {
                currentFrame = ImageIds.somersault1;
                wallContact = true;
                pendingX = 800;
                pendingVelX = 0;
            }
            case 2818 -> {
                // 2818 sets effect 25 with pendingVelX -2600. 2818 to 2820 carry combo 74, 2819
                // queues 44 and 2823 raises breakFlag.
                effectId = 25;
                currentFrame = ImageIds.somersault2;
                pendingVelX = -2600;
                comboCount = 74;
            }
            case 2819 -> {
                queuedState1 = 44;
                currentFrame = ImageIds.somersault3;
                comboCount = 74;
            }
            case 2820 -> {
                currentFrame = ImageIds.somersault3;
                comboCount = 74;
            }
            case 2821 -> currentFrame = ImageIds.somersault4;
            case 2822 -> currentFrame = ImageIds.somersault5;
            case 2823 -> {
                currentFrame = ImageIds.somersault6;
                breakFlag = true;
            }
            case 2824 -> {
                // 2824 loops to 2823 while locked; once released it idles and leaves for state 5.
                if (inputLocked) {
                    currentFrame = ImageIds.land;
                    state = 2823;
                } else {
                    currentFrame = ImageIds.idle;
                    state = 5;
                }
            }
            case 2901 -> {
                // 2901 to 2906 show burst1 while locked and sidestep1 otherwise. 2901 to 2903 set
                // invulnerableTimer, and 2903 queues 102 with combo 114.
                invulnerableTimer = 1;
                pendingX = 1500;
                if (inputLocked) {
                    pendingVelX = -2000;
                    currentFrame = ImageIds.burst1;
                } else {
                    currentFrame = ImageIds.sidestep1;
                }
            }
            case 2902 -> {
                invulnerableTimer = 1;
                if (inputLocked) {
                    currentFrame = ImageIds.burst1;
                } else {
                    currentFrame = ImageIds.sidestep1;
                }
            }
            case 2903 -> {
                invulnerableTimer = 1;
                queuedState1 = 102;
                comboCount = 114;
                if (inputLocked) {
                    currentFrame = ImageIds.burst1;
                } else {
                    currentFrame = ImageIds.sidestep1;
                }
            }
            case 2904 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.burst1;
                } else {
                    currentFrame = ImageIds.sidestep1;
                }
            }
            case 2905 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.burst1;
                } else {
                    currentFrame = ImageIds.sidestep1;
                }
            }
            case 2906 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.burst1;
                } else {
                    currentFrame = ImageIds.sidestep1;
                }
            }
            case 2907 -> {
                // 2907, 2911, 2915 and 2919 fill all eight queue slots with 39, 40, 41, 34, 36,
                // 37, 38 and 35. Every frame from 2907 to 2919 sets pendingVelX -100 while input
                // is locked.
                queuedState1 = 39;
                queuedState2 = 40;
                queuedState3 = 41;
                queuedState4 = 34;
                queuedState5 = 36;
                queuedState6 = 37;
                queuedState7 = 38;
                queuedState8 = 35;
                currentFrame = ImageIds.sidestep2;
                if (inputLocked) {
                    pendingVelX = -100;
                }
            }
            case 2908 -> {
                currentFrame = ImageIds.sidestep3;
                if (inputLocked) {
                    pendingVelX = -100;
                }
            }
            case 2909 -> {
                currentFrame = ImageIds.sidestep3;
                if (inputLocked) {
                    pendingVelX = -100;
                }
            }
            case 2910 -> {
                currentFrame = ImageIds.stand;
                if (inputLocked) {
                    pendingVelX = -100;
                }
            }
            case 2911 -> {
                queuedState1 = 39;
                queuedState2 = 40;
                queuedState3 = 41;
                queuedState4 = 34;
                queuedState5 = 36;
                queuedState6 = 37;
                queuedState7 = 38;
                queuedState8 = 35;
                currentFrame = ImageIds.sidestep4;
                if (inputLocked) {
                    pendingVelX = -100;
                }
            }
            case 2912 -> {
                currentFrame = ImageIds.sidestep5;
                if (inputLocked) {
                    pendingVelX = -100;
                }
            }
            case 2913 -> {
                currentFrame = ImageIds.sidestep6;
                if (inputLocked) {
                    pendingVelX = -100;
                }
            }
            case 2914 -> {
                currentFrame = ImageIds.sidestep6;
                if (inputLocked) {
                    pendingVelX = -100;
                }
            }
            case 2915 -> {
                queuedState1 = 39;
                queuedState2 = 40;
                queuedState3 = 41;
                queuedState4 = 34;
                queuedState5 = 36;
                queuedState6 = 37;
                queuedState7 = 38;
                queuedState8 = 35;
                currentFrame = ImageIds.sidestep6;
                if (inputLocked) {
                    pendingVelX = -100;
                }
            }
            case 2916 -> {
                currentFrame = ImageIds.sidestep5;
                if (inputLocked) {
                    pendingVelX = -100;
                }
            }
            case 2917 -> {
                currentFrame = ImageIds.sidestep6;
                if (inputLocked) {
                    pendingVelX = -100;
                }
            }
            case 2918 -> {
                currentFrame = ImageIds.sidestep6;
                if (inputLocked) {
                    pendingVelX = -100;
                }
            }
            case 2919 -> {
                queuedState1 = 39;
                queuedState2 = 40;
                queuedState3 = 41;
                queuedState4 = 34;
                queuedState5 = 36;
                queuedState6 = 37;
                queuedState7 = 38;
                queuedState8 = 35;
                currentFrame = ImageIds.sidestep6;
                if (inputLocked) {
                    pendingVelX = -100;
                }
            }
            case 2920 -> {
                currentFrame = ImageIds.sidestep6;
                if (sprite != null) {
                    // 2920 may chain back to 2904 through checkTrigger; 2922 ends in 0.
                    checkTrigger(sprite, 2900, 2904);
                }
            }
            case 2921 -> currentFrame = ImageIds.sidestep6;
            case 2922 -> {
                currentFrame = ImageIds.sidestep6;
                state = 0;
            }
            case 3001 -> {
                // 3001 goes to 3050 while locked, with pendingVelX -1000; otherwise it idles with
                // minSpeed 1. 3006 to 3008 step at pendingX 1800, 3009 queues 42 and 3012 ends in
                // 0.
                if (inputLocked) {
                    currentFrame = ImageIds.aerial1;
                    pendingVelX = -1000;
                    state = 3050;
                } else {
                    currentFrame = ImageIds.idle;
                    minSpeed = 1;
                }
            }
            case 3002 -> currentFrame = ImageIds.stepIn;
            case 3003 -> currentFrame = ImageIds.stepIn;
            case 3004 -> currentFrame = ImageIds.stepIn;
            case 3005 -> currentFrame = ImageIds.stepIn;
            case 3006 -> {
                currentFrame = ImageIds.stepDash;
                pendingX = 1800;
            }
            case 3007 -> {
                currentFrame = ImageIds.stepDash;
                pendingX = 1800;
            }
            case 3008 -> {
                currentFrame = ImageIds.stepDash;
                pendingX = 1800;
            }
            case 3009 -> {
                queuedState1 = 42;
                currentFrame = ImageIds.palmStrike;
            }
            case 3010 -> currentFrame = ImageIds.palmStrike;
            case 3011 -> currentFrame = ImageIds.palmStrike;
            case 3012 -> {
                currentFrame = ImageIds.jab1;
                state = 0;
            }
            case 3051 -> {
                currentFrame = ImageIds.aerial1;
                // 3051 to 3055 drift at pendingVelX -200, 3056 queues 85 with pendingVelX -1000,
                // 3057 raises enemyAlerted and 3059 ends in 0.
                pendingVelX = -200;
            }
            case 3052 -> {
                currentFrame = ImageIds.aerial1;
                pendingVelX = -200;
            }
            case 3053 -> {
                currentFrame = ImageIds.aerial1;
                pendingVelX = -200;
            }
            case 3054 -> {
                currentFrame = ImageIds.aerial1;
                pendingVelX = -200;
            }
            case 3055 -> {
                currentFrame = ImageIds.aerial2;
                pendingVelX = -200;
            }
            case 3056 -> {
                queuedState1 = 85;
                currentFrame = ImageIds.aerial3;
                pendingVelX = -1000;
            }
            case 3057 -> {
                currentFrame = ImageIds.aerial3;
                enemyAlerted = true;
            }
            case 3058 -> currentFrame = ImageIds.aerial3;
            case 3059 -> {
                currentFrame = ImageIds.aerial3;
                state = 0;
            }
            case 3101 -> {
                // 3101 goes to 3150 while locked. 3104 to 3109 queue 43 in four slots, and 3109
                // may chain to 3100 through checkTrigger.
                if (inputLocked) {
                    currentFrame = ImageIds.somersault6;
                    pendingVelX = -1000;
                    state = 3150;
                    invulnerableTimer = 1;
                } else {
                    currentFrame = ImageIds.sidestep1;
                }
            }
            case 3102 -> currentFrame = ImageIds.sidestep1;
            case 3103 -> currentFrame = ImageIds.sidestep1;
            case 3104 -> {
                queuedState1 = 43;
                queuedState2 = 43;
                queuedState3 = 43;
                queuedState4 = 43;
                currentFrame = ImageIds.sidestep2;
            }
            case 3105 -> {
                queuedState1 = 43;
                queuedState2 = 43;
                queuedState3 = 43;
                queuedState4 = 43;
                currentFrame = ImageIds.sweep2;
            }
            case 3106 -> {
                queuedState1 = 43;
                queuedState2 = 43;
                queuedState3 = 43;
                queuedState4 = 43;
                currentFrame = ImageIds.sidestep3;
            }
            case 3107 -> {
                queuedState1 = 43;
                queuedState2 = 43;
                queuedState3 = 43;
                queuedState4 = 43;
                currentFrame = ImageIds.sidestep3;
            }
            case 3108 -> {
                queuedState1 = 43;
                queuedState2 = 43;
                queuedState3 = 43;
                queuedState4 = 43;
                currentFrame = ImageIds.sidestep3;
            }
            case 3109 -> {
                queuedState1 = 43;
                queuedState2 = 43;
                queuedState3 = 43;
                queuedState4 = 43;
                currentFrame = ImageIds.stand;
                if (sprite != null) {
                    checkTrigger(sprite, 3100, 3100);
                }
            }
            case 3110 -> {
                currentFrame = ImageIds.stand;
                state = 0;
            }
            case 3151 -> {
                currentFrame = ImageIds.somersault6;
                invulnerableTimer = 1;
            }
            case 3152 -> {
                currentFrame = ImageIds.hook1;
                invulnerableTimer = 1;
            }
            case 3153 -> {
                currentFrame = ImageIds.hook1;
                pendingVelX = -1500;
                pendingX = 3500;
                invulnerableTimer = 1;
            }
            case 3154 -> {
                // 3154 to 3158 queue 30 in three slots under guardTimer; 3159 may chain to 3153,
                // and 3160 ends in 0.
                queuedState1 = 30;
                queuedState2 = 30;
                queuedState3 = 30;
                currentFrame = ImageIds.hook1;
                guardTimer = 1;
            }
            case 3155 -> {
                queuedState1 = 30;
                queuedState2 = 30;
                queuedState3 = 30;
                currentFrame = ImageIds.hook2;
                guardTimer = 1;
            }
            case 3156 -> {
                queuedState1 = 30;
                queuedState2 = 30;
                queuedState3 = 30;
                currentFrame = ImageIds.hook2;
                guardTimer = 1;
            }
            case 3157 -> {
                queuedState1 = 30;
                queuedState2 = 30;
                queuedState3 = 30;
                currentFrame = ImageIds.hook2;
                guardTimer = 1;
            }
            case 3158 -> {
                queuedState1 = 30;
                queuedState2 = 30;
                queuedState3 = 30;
                currentFrame = ImageIds.hook2;
                guardTimer = 1;
            }
            case 3159 -> {
                currentFrame = ImageIds.somersault6;
                if (sprite != null) {
                    checkTrigger(sprite, 3100, 3153);
                }
            }
            case 3160 -> {
                currentFrame = ImageIds.somersault6;
                guardTimer = 1;
                state = 0;
            }
            case 3201 -> {
                currentFrame = ImageIds.jab2;
                invulnerableTimer = 1;
                // 3201 jumps to 3204 while locked, stopping pendingVelX and setting wallContact;
                // 3201 to 3207 all keep invulnerableTimer.
                if (inputLocked) {
                    state = 3204;
                    pendingVelX = 0;
                    wallContact = true;
                }
            }
            case 3202 -> {
                currentFrame = ImageIds.jab1;
                invulnerableTimer = 1;
            }
            case 3203 -> {
                currentFrame = ImageIds.jab1;
                invulnerableTimer = 1;
            }
            case 3204 -> {
                currentFrame = ImageIds.jab1;
                invulnerableTimer = 1;
            }
            case 3205 -> {
                currentFrame = ImageIds.somersault1;
                pendingX = 1600;
                invulnerableTimer = 1;
            }
            case 3206 -> {
                currentFrame = ImageIds.somersault1;
                pendingX = 1600;
                invulnerableTimer = 1;
            }
            case 3207 -> {
                effectId = 25;
                currentFrame = ImageIds.somersault2;
                pendingVelX = -1600;
                comboCount = 76;
                invulnerableTimer = 1;
            }
            case 3208 -> {
                currentFrame = ImageIds.somersault2;
                comboCount = 76;
                guardTimer = 1;
            }
            case 3209 -> {
                currentFrame = ImageIds.somersault3;
                queuedState1 = 44;
                comboCount = 76;
                guardTimer = 1;
            }
            case 3210 -> {
                currentFrame = ImageIds.somersault3;
                queuedState1 = 44;
                comboCount = 76;
                guardTimer = 1;
            }
            case 3211 -> {
                currentFrame = ImageIds.somersault4;
                pendingVelX = 0;
                comboCount = 76;
                guardTimer = 1;
            }
            case 3212 -> {
                currentFrame = ImageIds.somersault5;
                pendingVelX = 0;
                guardTimer = 1;
            }
            case 3213 -> {
                currentFrame = ImageIds.somersault6;
                pendingVelX = 0;
                guardTimer = 1;
            }
            case 3214 -> {
                currentFrame = ImageIds.somersault1;
                pendingX = 600;
                pendingVelX = -2400;
                guardTimer = 1;
            }
            case 3215 -> {
                currentFrame = ImageIds.somersault1;
                guardTimer = 1;
            }
            case 3216 -> {
                currentFrame = ImageIds.somersault2;
                guardTimer = 1;
            }
            case 3217 -> {
                effectId = 25;
                // 3209 and 3210 queue 44, and 3217 and 3218 queue 45. Combo 76 runs from 3207 to
                // 3211 and combo 77 covers 3217 and 3218. 3219 raises breakFlag.
                queuedState1 = 45;
                currentFrame = ImageIds.somersault3;
                comboCount = 77;
                guardTimer = 1;
            }
            case 3218 -> {
                queuedState1 = 45;
                currentFrame = ImageIds.somersault3;
                comboCount = 77;
                guardTimer = 1;
            }
            case 3219 -> {
                currentFrame = ImageIds.somersault4;
                breakFlag = true;
                guardTimer = 1;
            }
            case 3220 -> currentFrame = ImageIds.somersault5;
            case 3221 -> currentFrame = ImageIds.somersault6;
            case 3222 -> {
                // 3222 loops to 3221 with deltaY the level bonus minus 100 while locked, or idles
                // into state 5 once released.
                if (inputLocked) {
                    currentFrame = ImageIds.land;
                    state = 3221;
                    deltaY = BonusRules.getLevelBonus(GameMain.skillType, GameMain.skillLevel) - 100;
                } else {
                    currentFrame = ImageIds.idle;
                    state = 5;
                }
            }
            case 3301 -> {
                currentFrame = ImageIds.stand;
                guardTimer = 1;
                // 3301 pulls back with pendingVelX -1800 while locked and steps forward with
                // pendingX 1600 otherwise.
                if (inputLocked) {
                    pendingVelX = -1800;
                } else {
                    pendingX = 1600;
                }
            }
            case 3302 -> {
                currentFrame = ImageIds.whirl1;
                guardTimer = 1;
            }
            case 3303 -> {
                currentFrame = ImageIds.whirl1;
                guardTimer = 1;
            }
            case 3304 -> {
                currentFrame = ImageIds.whirl1;
                guardTimer = 1;
            }
            case 3305 -> {
                currentFrame = ImageIds.whirl2;
                guardTimer = 1;
            }
            case 3306 -> {
                // 3306 to 3325 cycle queuedState1 through 46, 47, 48, 49 and 50 while the whirl
                // frames turn; 3326 and 3327 queue 47 and 49. 3328 raises enemyAlerted and 3337
                // ends in 0.
                queuedState1 = 46;
                currentFrame = ImageIds.whirl3;
                guardTimer = 1;
            }
            case 3307 -> {
                queuedState1 = 47;
                currentFrame = ImageIds.whirl3;
            }
            case 3308 -> {
                queuedState1 = 48;
                currentFrame = ImageIds.whirl5;
            }
            case 3309 -> {
                queuedState1 = 49;
                currentFrame = ImageIds.whirl6;
            }
            case 3310 -> {
                queuedState1 = 50;
                currentFrame = ImageIds.whirl8;
            }
            case 3311 -> {
                queuedState1 = 46;
                currentFrame = ImageIds.whirl8;
            }
            case 3312 -> {
                queuedState1 = 47;
                currentFrame = ImageIds.whirl1;
            }
            case 3313 -> {
                queuedState1 = 48;
                currentFrame = ImageIds.whirl2;
            }
            case 3314 -> {
                queuedState1 = 49;
                currentFrame = ImageIds.whirl4;
            }
            case 3315 -> {
                queuedState1 = 50;
                currentFrame = ImageIds.whirl4;
            }
            case 3316 -> {
                queuedState1 = 46;
                currentFrame = ImageIds.whirl5;
            }
            case 3317 -> {
                queuedState1 = 47;
                currentFrame = ImageIds.whirl6;
            }
            case 3318 -> {
                queuedState1 = 48;
                currentFrame = ImageIds.whirl7;
            }
            case 3319 -> {
                queuedState1 = 49;
                currentFrame = ImageIds.whirl7;
            }
            case 3320 -> {
                queuedState1 = 50;
                currentFrame = ImageIds.whirl1;
            }
            case 3321 -> {
                queuedState1 = 46;
                currentFrame = ImageIds.whirl2;
            }
            case 3322 -> {
                queuedState1 = 47;
                currentFrame = ImageIds.whirl3;
            }
            case 3323 -> {
                queuedState1 = 48;
                currentFrame = ImageIds.whirl3;
            }
            case 3324 -> {
                queuedState1 = 49;
                currentFrame = ImageIds.whirl5;
            }
            case 3325 -> {
                queuedState1 = 50;
                currentFrame = ImageIds.whirl6;
            }
            case 3326 -> {
                queuedState1 = 47;
                currentFrame = ImageIds.whirl8;
            }
            case 3327 -> {
                queuedState1 = 49;
                currentFrame = ImageIds.whirl8;
            }
            case 3328 -> {
                currentFrame = ImageIds.whirl1;
                enemyAlerted = true;
            }
            case 3329 -> currentFrame = ImageIds.whirl1;
            case 3330 -> currentFrame = ImageIds.whirl1;
            case 3331 -> currentFrame = ImageIds.whirl1;
            case 3332 -> currentFrame = ImageIds.burst9;
            case 3333 -> currentFrame = ImageIds.burst9;
            case 3334 -> currentFrame = ImageIds.burst9;
            case 3335 -> currentFrame = ImageIds.burst9;
            case 3336 -> currentFrame = ImageIds.jab1;
            case 3337 -> {
                currentFrame = ImageIds.jab1;
                state = 0;
            }
            case 3401 -> {
                minSpeed = 3;
                // 3401 goes to 5300 while locked, with pendingVelX -500; otherwise it jabs forward
                // airborne. minSpeed 3 and guardTimer are set on both paths.
                if (inputLocked) {
                    currentFrame = ImageIds.land;
                    state = 5300;
                    pendingVelX = -500;
                } else {
                    currentFrame = ImageIds.jab1;
                    pendingX = 1200;
                    airborne = true;
                }
                guardTimer = 1;
            }
            case 3402 -> {
                effectId = 26;
                currentFrame = ImageIds.jab2;
                pendingX = 3200;
                guardTimer = 1;
            }
            case 3403 -> {
                effectId = 23;
                currentFrame = ImageIds.jab2;
                guardTimer = 1;
            }
            case 3404 -> {
                currentFrame = ImageIds.jab3;
                guardTimer = 1;
            }
            case 3405 -> {
                currentFrame = ImageIds.jab5;
                comboCount = 79;
                invulnerableTimer = 1;
            }
            case 3406 -> {
                // 3406 jumps to 3480 as soon as vertVelocity is 0 and otherwise keeps the jab5
                // frame.
                if (vertVelocity == 0) {
                    currentFrame = ImageIds.jab5;
                    state = 3480;
                } else {
                    currentFrame = ImageIds.jab5;
                }
            }
            case 3407 -> currentFrame = ImageIds.jab3;
            case 3408 -> currentFrame = ImageIds.jab2;
            case 3409 -> currentFrame = ImageIds.jab1;
            case 3410 -> currentFrame = ImageIds.jab1;
            case 3411 -> currentFrame = ImageIds.jab1;
            case 3412 -> {
                currentFrame = ImageIds.jab2;
                pendingX = 2400;
            }
            case 3413 -> {
                currentFrame = ImageIds.jab5;
                comboCount = 80;
            }
            case 3414 -> {
                currentFrame = ImageIds.jab5;
                comboCount = 80;
            }
            case 3415 -> {
                currentFrame = ImageIds.jab5;
                comboCount = 80;
            }
            case 3416 -> currentFrame = ImageIds.slide1;
            case 3417 -> currentFrame = ImageIds.slide2;
            case 3418 -> {
                currentFrame = ImageIds.slide3;
                pendingX = 1200;
            }
            case 3419 -> currentFrame = ImageIds.slide4;
            case 3420 -> {
                currentFrame = ImageIds.slide5;
                comboCount = 80;
            }
            case 3421 -> {
                currentFrame = ImageIds.slide5;
                comboCount = 80;
            }
            case 3422 -> {
                currentFrame = ImageIds.slide5;
                comboCount = 80;
            }
            case 3423 -> currentFrame = ImageIds.slide4;
            case 3424 -> currentFrame = ImageIds.slide3;
            case 3425 -> {
                currentFrame = ImageIds.duck;
                pendingX = 1200;
            }
            case 3426 -> currentFrame = ImageIds.kickWindup;
            case 3427 -> currentFrame = ImageIds.kickWindup;
            case 3428 -> {
                currentFrame = ImageIds.kick;
                comboCount = 80;
            }
            case 3429 -> {
                currentFrame = ImageIds.kick;
                comboCount = 80;
            }
            case 3430 -> {
                currentFrame = ImageIds.kick;
                comboCount = 80;
            }
            case 3431 -> currentFrame = ImageIds.kick;
            case 3432 -> currentFrame = ImageIds.kick;
            case 3433 -> currentFrame = ImageIds.kickWindup;
            case 3434 -> currentFrame = ImageIds.counter1;
            case 3435 -> currentFrame = ImageIds.counter1;
            case 3436 -> currentFrame = ImageIds.counter1;
            case 3437 -> currentFrame = ImageIds.counter1;
            case 3438 -> {
                currentFrame = ImageIds.counter1;
                pendingX = 1200;
            }
            case 3439 -> currentFrame = ImageIds.counter1;
            case 3440 -> {
                currentFrame = ImageIds.counter2;
                comboCount = 81;
            }
            case 3441 -> {
                queuedState1 = 5;
                currentFrame = ImageIds.counter2;
            }
            case 3442 -> {
                queuedState1 = 5;
                currentFrame = ImageIds.counter2;
            }
            case 3443 -> {
                queuedState1 = 5;
                currentFrame = ImageIds.counter2;
                // 3443 raises breakFlag; 3441 to 3443 queue 5, and 3448 ends in 0.
                breakFlag = true;
            }
            case 3444 -> currentFrame = ImageIds.counter2;
            case 3445 -> currentFrame = ImageIds.counter2;
            case 3446 -> currentFrame = ImageIds.counter2;
            case 3447 -> currentFrame = ImageIds.counter2;
            case 3448 -> {
                currentFrame = ImageIds.counter1;
                state = 0;
            }
            case 3451 -> {
                pendingVelX = 9000;
                // 3451 follows 2251: pendingVelX 9000, a loop to 3450 while locked, and a landing
                // with combo 9 and a shake once released. 3457 sends the move back to 3401.
                if (inputLocked) {
                    currentFrame = ImageIds.land;
                    state = 3450;
                } else {
                    invulnerableTimer = 1;
                    comboCount = 9;
                    currentFrame = ImageIds.idle;
                    if (sprite != null) {
                        GameMain.shakeScreen(6, 5);
                    }
                }
            }
            case 3452 -> {
                invulnerableTimer = 1;
                comboCount = 9;
                currentFrame = ImageIds.idle;
            }
            case 3453 -> currentFrame = ImageIds.idle;
            case 3454 -> currentFrame = ImageIds.idle;
            case 3455 -> currentFrame = ImageIds.idle;
            case 3456 -> currentFrame = ImageIds.idle;
            case 3457 -> {
                currentFrame = ImageIds.idle;
                state = 3401;
            }
            case 3481 -> currentFrame = ImageIds.jab5;
            case 3482 -> currentFrame = ImageIds.jab5;
            case 3484 -> currentFrame = ImageIds.jab2;
            case 3485 -> currentFrame = ImageIds.jab2;
            case 3486 -> currentFrame = ImageIds.jab1;
            case 3487 -> currentFrame = ImageIds.jab1;
            case 3488 -> {
                currentFrame = ImageIds.stand;
                state = 0;
            }
            case 3501 -> {
                currentFrame = ImageIds.stepIn;
                // 3501 pulls back while locked and steps in airborne otherwise. 3504 to 3512 queue
                // 51 and, while locked, hold still with wallContact.
                if (inputLocked) {
                    pendingVelX = -1800;
                } else {
                    pendingX = 2400;
                    airborne = true;
                }
                guardTimer = 1;
            }
            case 3502 -> {
                currentFrame = ImageIds.kickWindup;
                airborne = true;
                guardTimer = 1;
            }
            case 3503 -> {
                currentFrame = ImageIds.spinKick1;
                airborne = true;
                guardTimer = 1;
            }
            case 3504 -> {
                queuedState1 = 51;
                currentFrame = ImageIds.spinKick2;
                if (inputLocked) {
                    pendingVelX = 0;
                    wallContact = true;
                } else {
                    airborne = true;
                }
                guardTimer = 1;
            }
            case 3505 -> {
                queuedState1 = 51;
                currentFrame = ImageIds.spinKick3;
                if (inputLocked) {
                    pendingVelX = 0;
                    wallContact = true;
                } else {
                    airborne = true;
                }
            }
            case 3506 -> {
                queuedState1 = 51;
                currentFrame = ImageIds.spinKick4;
                if (inputLocked) {
                    pendingVelX = 0;
                    wallContact = true;
                } else {
                    airborne = true;
                }
            }
            case 3507 -> {
                queuedState1 = 51;
                currentFrame = ImageIds.spinKick1;
                if (inputLocked) {
                    pendingVelX = 0;
                    wallContact = true;
                } else {
                    airborne = true;
                }
            }
            case 3508 -> {
                queuedState1 = 51;
                currentFrame = ImageIds.spinKick2;
                if (inputLocked) {
                    pendingVelX = 0;
                    wallContact = true;
                } else {
                    airborne = true;
                }
            }
            case 3509 -> {
                queuedState1 = 51;
                currentFrame = ImageIds.spinKick3;
                if (inputLocked) {
                    pendingVelX = 0;
                    wallContact = true;
                } else {
                    airborne = true;
                }
            }
            case 3510 -> {
                queuedState1 = 51;
                currentFrame = ImageIds.spinKick4;
                if (inputLocked) {
                    pendingVelX = 0;
                    wallContact = true;
                } else {
                    airborne = true;
                }
                invulnerableTimer = 1;
            }
            case 3511 -> {
                queuedState1 = 51;
                currentFrame = ImageIds.spinKick1;
                if (inputLocked) {
                    pendingVelX = 0;
                    wallContact = true;
                } else {
                    airborne = true;
                }
                invulnerableTimer = 1;
            }
            case 3512 -> {
                queuedState1 = 51;
                currentFrame = ImageIds.spinKick2;
                if (sprite != null) {
                    // 3512 may chain to 3507 through checkTrigger; 3514 ends in 0.
                    checkTrigger(sprite, 3500, 3507);
                }
                invulnerableTimer = 1;
            }
            case 3513 -> {
                currentFrame = ImageIds.spinKick3;
                invulnerableTimer = 1;
            }
            case 3514 -> {
                currentFrame = ImageIds.spinKick4;
                invulnerableTimer = 1;
                state = 0;
            }
            case 3601 -> {
                // 3601 to 3618 queue 32 and hold guardTimer. From 3613 the uppercut raises
                // pendingX from 800 to 2400, with combo 103 from 3615.
                queuedState1 = 32;
                currentFrame = ImageIds.lunge1;
                minSpeed = 1;
                guardTimer = 1;
                airborne = true;
            }
            case 3602 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.lunge2;
                guardTimer = 1;
                airborne = true;
            }
            case 3603 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.slideAttack;
                pendingX = 4000;
                comboCount = 111;
                guardTimer = 1;
                airborne = true;
            }
            case 3604 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.slideAttack;
                pendingX = 4000;
                comboCount = 111;
                guardTimer = 1;
                airborne = true;
            }
            case 3605 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.slideAttack;
                pendingX = 4000;
                comboCount = 111;
                guardTimer = 1;
                airborne = true;
            }
            case 3606 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.slideAttack;
                pendingX = 4000;
                comboCount = 111;
                guardTimer = 1;
                airborne = true;
            }
            case 3607 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.slideAttack;
                pendingX = 4000;
                comboCount = 111;
                guardTimer = 1;
                airborne = true;
            }
            case 3608 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.slideAttack;
                guardTimer = 1;
                airborne = true;
            }
            case 3609 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.slideAttack;
                guardTimer = 1;
                airborne = true;
            }
            case 3610 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.lunge1;
                guardTimer = 1;
            }
            case 3611 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.uppercut1;
                guardTimer = 1;
            }
            case 3612 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.uppercut2;
                guardTimer = 1;
            }
            case 3613 -> {
                effectId = 26;
                queuedState1 = 32;
                currentFrame = ImageIds.uppercut3;
                pendingX = 800;
                pendingVelX = -600;
                guardTimer = 1;
            }
            case 3614 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.uppercut3;
                pendingX = 1200;
                pendingVelX = -1000;
                guardTimer = 1;
            }
            case 3615 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.uppercut4;
                pendingX = 1600;
                pendingVelX = -1200;
                comboCount = 103;
                guardTimer = 1;
            }
            case 3616 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.uppercut5;
                pendingX = 2400;
                pendingVelX = -1400;
                comboCount = 103;
                guardTimer = 1;
            }
            case 3617 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.uppercut6;
                pendingX = 2400;
                comboCount = 103;
                guardTimer = 1;
            }
            case 3618 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.uppercut7;
                pendingX = 2400;
                comboCount = 103;
                guardTimer = 1;
            }
            case 3619 -> {
                // 3619 loops to 3618 while locked; once released it idles and continues at 3620.
                if (inputLocked) {
                    state = 3618;
                    currentFrame = ImageIds.uppercut8;
                    comboCount = 103;
                } else {
                    currentFrame = ImageIds.idle;
                }
            }
            case 3620 -> currentFrame = ImageIds.idle;
            case 3621 -> currentFrame = ImageIds.uppercut1;
            case 3622 -> {
                effectId = 26;
                currentFrame = ImageIds.uppercut2;
                pendingX = 1200;
                pendingVelX = -1200;
            }
            case 3623 -> {
                currentFrame = ImageIds.uppercut3;
                pendingX = 1600;
                pendingVelX = -2000;
            }
            case 3624 -> {
                currentFrame = ImageIds.uppercut4;
                pendingX = 2000;
                pendingVelX = -2400;
                comboCount = 103;
            }
            case 3625 -> {
                currentFrame = ImageIds.uppercut4;
                pendingX = 2400;
                pendingVelX = -2000;
                comboCount = 103;
            }
            case 3626 -> {
                currentFrame = ImageIds.uppercut5;
                pendingX = 2800;
                pendingVelX = -1200;
                comboCount = 103;
            }
            case 3627 -> {
                currentFrame = ImageIds.uppercut5;
                pendingX = 3200;
                pendingVelX = -1000;
                comboCount = 103;
            }
            case 3628 -> {
                currentFrame = ImageIds.uppercut6;
                pendingX = 3200;
                comboCount = 103;
            }
            case 3629 -> {
                currentFrame = ImageIds.uppercut7;
                pendingX = 3200;
                comboCount = 103;
            }
            case 3630 -> {
                // 3630 loops to 3629 with combo 104 while locked. Once released it shakes and
                // checks sensor and flipState only when a sprite is passed, but it raises
                // breakFlag either way.
                if (inputLocked) {
                    state = 3629;
                    currentFrame = ImageIds.uppercut8;
                    comboCount = 104;
                } else {
                    currentFrame = ImageIds.idle;
                    if (sprite != null) {
                        GameMain.shakeScreen(4, 3);
                        if ((flipState && sensorLeft == 1) || (!flipState && sensorLeft == 3)) {
                            state = 400;
                        }
                    }
                    breakFlag = true;
                }
            }
            case 3631 -> {
                currentFrame = ImageIds.idle;
                comboCount = 104;
            }
            case 3632 -> {
                currentFrame = ImageIds.idle;
                comboCount = 104;
            }
            case 3633 -> {
                currentFrame = ImageIds.idle;
                state = 0;
            }
            case 3701 -> {
                // 3701 goes to 3750 while locked; both paths set invulnerableTimer. 3712 to 3718
                // queue 52 and 81, and 3717 and 3718 may chain to 3707.
                if (inputLocked) {
                    currentFrame = ImageIds.somersault6;
                    pendingVelX = -1000;
                    state = 3750;
                    invulnerableTimer = 1;
                } else {
                    currentFrame = ImageIds.sidestep1;
                    invulnerableTimer = 1;
                }
            }
            case 3702 -> {
                currentFrame = ImageIds.sidestep1;
                invulnerableTimer = 1;
            }
            case 3703 -> {
                currentFrame = ImageIds.sidestep1;
                invulnerableTimer = 1;
            }
            case 3704 -> {
                queuedState1 = 102;
                currentFrame = ImageIds.sidestep2;
                invulnerableTimer = 1;
            }
            case 3705 -> {
                currentFrame = ImageIds.sweep2;
                invulnerableTimer = 1;
            }
            case 3706 -> {
                currentFrame = ImageIds.sidestep3;
                invulnerableTimer = 1;
            }
            case 3707 -> {
                currentFrame = ImageIds.slash1;
                invulnerableTimer = 1;
            }
            case 3708 -> {
                currentFrame = ImageIds.slash1;
                invulnerableTimer = 1;
            }
            case 3709 -> {
                currentFrame = ImageIds.slash1;
                invulnerableTimer = 1;
            }
            case 3710 -> {
                currentFrame = ImageIds.slash2;
                invulnerableTimer = 1;
            }
            case 3711 -> {
                currentFrame = ImageIds.slash3;
                invulnerableTimer = 1;
            }
            case 3712 -> {
                queuedState1 = 52;
                queuedState2 = 81;
                currentFrame = ImageIds.slashFinish;
                invulnerableTimer = 1;
            }
            case 3713 -> {
                queuedState1 = 52;
                queuedState2 = 81;
                currentFrame = ImageIds.slashFinish;
                invulnerableTimer = 1;
            }
            case 3714 -> {
                queuedState1 = 52;
                queuedState2 = 81;
                currentFrame = ImageIds.slashFinish;
                invulnerableTimer = 1;
            }
            case 3715 -> {
                queuedState1 = 52;
                queuedState2 = 81;
                currentFrame = ImageIds.slashFinish;
                invulnerableTimer = 1;
            }
            case 3716 -> {
                queuedState1 = 52;
                queuedState2 = 81;
                currentFrame = ImageIds.slashFinish;
            }
            case 3717 -> {
                queuedState1 = 52;
                queuedState2 = 81;
                currentFrame = ImageIds.slashFinish;
                if (sprite != null) {
                    checkTrigger(sprite, 3700, 3707);
                }
            }
            case 3718 -> {
                queuedState1 = 52;
                queuedState2 = 81;
                currentFrame = ImageIds.slashFinish;
                if (sprite != null) {
                    checkTrigger(sprite, 3700, 3707);
                }
            }
            case 3719 -> {
                currentFrame = ImageIds.stand;
                state = 0;
            }
            case 3751 -> {
                currentFrame = ImageIds.somersault6;
                invulnerableTimer = 1;
            }
            case 3752 -> {
                currentFrame = ImageIds.hook1;
                invulnerableTimer = 1;
            }
            case 3753 -> {
                currentFrame = ImageIds.hook1;
                invulnerableTimer = 1;
                pendingVelX = -1500;
            }
            case 3754 -> {
                // 3754 to 3756 and 3760 to 3762 queue 30 in three slots. 3763 may chain to 3753
                // and 3764 ends in 0.
                queuedState1 = 30;
                queuedState2 = 30;
                queuedState3 = 30;
                currentFrame = ImageIds.hook1;
                pendingX = 2000;
                guardTimer = 1;
            }
            case 3755 -> {
                queuedState1 = 30;
                queuedState2 = 30;
                queuedState3 = 30;
                currentFrame = ImageIds.hook2;
                guardTimer = 1;
            }
            case 3756 -> {
                queuedState1 = 30;
                queuedState2 = 30;
                queuedState3 = 30;
                currentFrame = ImageIds.hook2;
                guardTimer = 1;
            }
            case 3757 -> {
                currentFrame = ImageIds.hook1;
                guardTimer = 1;
            }
            case 3758 -> {
                currentFrame = ImageIds.hook1;
                guardTimer = 1;
            }
            case 3759 -> {
                currentFrame = ImageIds.hook1;
                guardTimer = 1;
            }
            case 3760 -> {
                queuedState1 = 30;
                queuedState2 = 30;
                queuedState3 = 30;
                currentFrame = ImageIds.hook1;
                pendingX = 2000;
                guardTimer = 1;
            }
            case 3761 -> {
                queuedState1 = 30;
                queuedState2 = 30;
                queuedState3 = 30;
                currentFrame = ImageIds.hook2;
                guardTimer = 1;
            }
            case 3762 -> {
                queuedState1 = 30;
                queuedState2 = 30;
                queuedState3 = 30;
                currentFrame = ImageIds.hook2;
                guardTimer = 1;
            }
            case 3763 -> {
                currentFrame = ImageIds.somersault6;
                if (sprite != null) {
                    checkTrigger(sprite, 3700, 3753);
                }
            }
            case 3764 -> {
                currentFrame = ImageIds.somersault6;
                guardTimer = 1;
                state = 0;
            }
            case 3801 -> {
                // 3801 goes to 3813 while locked, with pendingVelX -1400; otherwise it idles with
                // minSpeed 1, held through 3804.
                minSpeed = 1;
                if (inputLocked) {
                    currentFrame = ImageIds.jumpPose;
                    pendingVelX = -1400;
                    state = 3813;
                } else {
                    currentFrame = ImageIds.idle;
                }
            }
            case 3802 -> {
                currentFrame = ImageIds.idle;
                minSpeed = 1;
            }
            case 3803 -> {
                currentFrame = ImageIds.idle;
                minSpeed = 1;
            }
            case 3804 -> {
                currentFrame = ImageIds.idle;
                minSpeed = 1;
            }
            case 3805 -> {
                currentFrame = ImageIds.jumpPose;
                pendingX = 800;
                pendingVelX = -2400;
            }
            case 3806 -> currentFrame = ImageIds.jumpPose;
            case 3807 -> currentFrame = ImageIds.jumpPose;
            case 3808 -> currentFrame = ImageIds.jumpPose;
            case 3809 -> currentFrame = ImageIds.aerial2;
            case 3810 -> {
                currentFrame = ImageIds.aerial1;
                pendingVelX = 0;
            }
            case 3811 -> {
                currentFrame = ImageIds.aerial1;
                pendingVelX = 0;
            }
            case 3812 -> {
                currentFrame = ImageIds.aerial1;
                pendingVelX = 0;
            }
            case 3813 -> {
                currentFrame = ImageIds.aerial1;
                pendingVelX = 0;
            }
            case 3814 -> {
                currentFrame = ImageIds.aerial1;
                pendingVelX = 0;
            }
            case 3815 -> {
                currentFrame = ImageIds.aerial1;
                pendingVelX = 0;
            }
            case 3816 -> {
                currentFrame = ImageIds.aerial2;
                deltaY = -100;
            }
            case 3817 -> {
                // 3817 fills four queue slots with 54 to 57 and pulls back with pendingX -800 and
                // pendingVelX -2000. 3816 and 3818 to 3822 lift by deltaY -100, and 3823 ends in
                // 0.
                queuedState1 = 54;
                queuedState2 = 55;
                queuedState3 = 56;
                queuedState4 = 57;
                currentFrame = ImageIds.aerial3;
                pendingX = -800;
                pendingVelX = -2000;
            }
            case 3818 -> {
                currentFrame = ImageIds.aerial3;
                deltaY = -100;
            }
            case 3819 -> {
                currentFrame = ImageIds.aerial3;
                deltaY = -100;
            }
            case 3820 -> {
                currentFrame = ImageIds.aerial3;
                deltaY = -100;
            }
            case 3821 -> {
                currentFrame = ImageIds.aerial3;
                deltaY = -100;
            }
            case 3822 -> {
                currentFrame = ImageIds.aerial3;
                deltaY = -100;
            }
            case 3823 -> {
                currentFrame = ImageIds.land;
                state = 0;
            }
            case 3901 -> {
                // 3901 goes to 3911 while locked. 3916 queues 53 with a backward push, 3921 may
                // chain to 3911, and 3922 ends in 0.
                if (inputLocked) {
                    currentFrame = ImageIds.somersault1;
                    pendingVelX = -1800;
                    state = 3911;
                } else {
                    currentFrame = ImageIds.idle;
                }
            }
            case 3902 -> currentFrame = ImageIds.idle;
            case 3903 -> currentFrame = ImageIds.idle;
            case 3904 -> currentFrame = ImageIds.idle;
            case 3905 -> currentFrame = ImageIds.idle;
            case 3906 -> {
                pendingX = 1600;
                pendingVelX = -2800;
                currentFrame = ImageIds.somersault1;
            }
            case 3907 -> currentFrame = ImageIds.stomp1;
            case 3908 -> currentFrame = ImageIds.stomp1;
            case 3909 -> currentFrame = ImageIds.stomp1;
            case 3910 -> currentFrame = ImageIds.stomp1;
            case 3911 -> currentFrame = ImageIds.stomp1;
            case 3912 -> currentFrame = ImageIds.stomp1;
            case 3913 -> currentFrame = ImageIds.stomp1;
            case 3914 -> currentFrame = ImageIds.stomp1;
            case 3915 -> currentFrame = ImageIds.stomp2;
            case 3916 -> {
                queuedState1 = 53;
                currentFrame = ImageIds.stomp3;
                pendingX = -1600;
                pendingVelX = -2000;
            }
            case 3917 -> currentFrame = ImageIds.stomp4;
            case 3918 -> currentFrame = ImageIds.stomp4;
            case 3919 -> currentFrame = ImageIds.stomp4;
            case 3920 -> currentFrame = ImageIds.stomp4;
            case 3921 -> {
                currentFrame = ImageIds.stomp4;
                if (sprite != null) {
                    checkTrigger(sprite, 3900, 3911);
                }
            }
            case 3922 -> {
                currentFrame = ImageIds.land;
                state = 0;
            }
            case 4001 -> {
                guardTimer = 1;
                // 4001 goes to 4004 while locked. 4005 sets pendingVelX -1800 when locked and
                // -2800 otherwise, with pendingX 3800 stepping down to 2800 by 4007.
                if (inputLocked) {
                    currentFrame = ImageIds.flipKick1;
                    pendingVelX = -1800;
                    state = 4004;
                } else {
                    currentFrame = ImageIds.idle;
                    guardTimer = 1;
                    pendingX = -500;
                }
            }
            case 4002 -> {
                currentFrame = ImageIds.idle;
                guardTimer = 1;
            }
            case 4003 -> {
                currentFrame = ImageIds.idle;
                guardTimer = 1;
            }
            case 4004 -> {
                currentFrame = ImageIds.idle;
                guardTimer = 1;
            }
            case 4005 -> {
                effectId = 26;
                currentFrame = ImageIds.flipKick1;
                pendingX = 3800;
                if (inputLocked) {
                    pendingVelX = -1800;
                } else {
                    pendingVelX = -2800;
                }
                guardTimer = 1;
            }
            case 4006 -> {
                currentFrame = ImageIds.flipKick1;
                guardTimer = 1;
                pendingX = 3200;
            }
            case 4007 -> {
                currentFrame = ImageIds.flipKick1;
                guardTimer = 1;
                pendingX = 2800;
            }
            case 4008 -> {
                currentFrame = ImageIds.flipKick2;
                guardTimer = 1;
            }
            case 4009 -> {
                currentFrame = ImageIds.flipKick2;
                guardTimer = 1;
            }
            case 4010 -> {
                // 4010 and 4013 queue 58 during the flip kick.
                queuedState1 = 58;
                currentFrame = ImageIds.flipKick3;
                guardTimer = 1;
            }
            case 4011 -> {
                currentFrame = ImageIds.flipKick4;
                guardTimer = 1;
            }
            case 4012 -> {
                currentFrame = ImageIds.flipKick4;
                guardTimer = 1;
            }
            case 4013 -> {
                queuedState1 = 58;
                currentFrame = ImageIds.flipKick5;
                guardTimer = 1;
            }
            case 4014 -> {
                currentFrame = ImageIds.flipKick5;
                guardTimer = 1;
            }
            case 4015 -> {
                currentFrame = ImageIds.flipKick6;
                guardTimer = 1;
            }
            case 4016 -> {
                currentFrame = ImageIds.flipKick6;
                guardTimer = 1;
            }
            case 4017 -> {
                currentFrame = ImageIds.flipKick6;
                guardTimer = 1;
            }
            case 4018 -> {
                // 4018 loops to 4017 while locked. 4019 to 4031 repeat the jab finish of 2214 to
                // 2227: enemyAlerted at 4019 and from 4023, breakFlag at 4026 and state 0 at 4031.
                if (inputLocked) {
                    currentFrame = ImageIds.land;
                    state = 4017;
                    guardTimer = 1;
                } else {
                    currentFrame = ImageIds.idle;
                }
            }
            case 4019 -> {
                enemyAlerted = true;
                airborne = true;
                currentFrame = ImageIds.jab1;
                pendingX = 4000;
            }
            case 4020 -> {
                airborne = true;
                currentFrame = ImageIds.jab1;
                pendingX = 4000;
            }
            case 4021 -> {
                airborne = true;
                currentFrame = ImageIds.jab2;
            }
            case 4022 -> {
                airborne = true;
                currentFrame = ImageIds.jab3;
            }
            case 4023 -> {
                effectId = 23;
                queuedState1 = 28;
                currentFrame = ImageIds.jab5;
                comboCount = 62;
                enemyAlerted = true;
                if (sprite != null) {
                    GameMain.shakeScreen(3, 4);
                }
            }
            case 4024 -> {
                currentFrame = ImageIds.jab5;
                comboCount = 62;
                enemyAlerted = true;
            }
            case 4025 -> {
                currentFrame = ImageIds.jab5;
                queuedState1 = 28;
                comboCount = 62;
                enemyAlerted = true;
            }
            case 4026 -> {
                currentFrame = ImageIds.jab5;
                enemyAlerted = true;
                breakFlag = true;
            }
            case 4027 -> {
                currentFrame = ImageIds.jab5;
                enemyAlerted = true;
            }
            case 4028 -> {
                currentFrame = ImageIds.jab5;
                enemyAlerted = true;
            }
            case 4029 -> {
                currentFrame = ImageIds.jab5;
                enemyAlerted = true;
            }
            case 4030 -> {
                currentFrame = ImageIds.jab5;
                enemyAlerted = true;
            }
            case 4031 -> {
                currentFrame = ImageIds.jab2;
                airborne = true;
                state = 0;
            }
            case 4101 -> {
                invulnerableTimer = 1;
                pendingVelX = 0;
                // 4101 goes to 4112 while locked; otherwise it steps in airborne with effect 24.
                // 4101 to 4117 keep invulnerableTimer, and 4107 to 4109 carry combo 87.
                if (inputLocked) {
                    currentFrame = ImageIds.sweep1;
                    state = 4112;
                } else {
                    effectId = 24;
                    currentFrame = ImageIds.stepIn;
                    pendingX = 2400;
                    airborne = true;
                }
            }
            case 4102 -> {
                currentFrame = ImageIds.duck;
                invulnerableTimer = 1;
                pendingVelX = 0;
                airborne = true;
            }
            case 4103 -> {
                currentFrame = ImageIds.duck;
                invulnerableTimer = 1;
                pendingVelX = 0;
                airborne = true;
            }
            case 4104 -> {
                currentFrame = ImageIds.duck;
                invulnerableTimer = 1;
                pendingVelX = 0;
                airborne = true;
            }
            case 4105 -> {
                effectId = 24;
                currentFrame = ImageIds.stepIn;
                pendingVelX = 0;
                invulnerableTimer = 1;
                airborne = true;
            }
            case 4106 -> {
                currentFrame = ImageIds.spinKick1;
                pendingVelX = 0;
                invulnerableTimer = 1;
                airborne = true;
            }
            case 4107 -> {
                currentFrame = ImageIds.spinKick2;
                comboCount = 87;
                invulnerableTimer = 1;
                airborne = true;
            }
            case 4108 -> {
                currentFrame = ImageIds.spinKick2;
                comboCount = 87;
                invulnerableTimer = 1;
                airborne = true;
            }
            case 4109 -> {
                currentFrame = ImageIds.spinKick2;
                comboCount = 87;
                invulnerableTimer = 1;
                airborne = true;
            }
            case 4110 -> {
                currentFrame = ImageIds.spinKick3;
                invulnerableTimer = 1;
                airborne = true;
            }
            case 4111 -> {
                currentFrame = ImageIds.spinKick4;
                invulnerableTimer = 1;
                airborne = true;
            }
            case 4112 -> {
                currentFrame = ImageIds.spinKick1;
                invulnerableTimer = 1;
                airborne = true;
                pendingVelX = 0;
            }
            case 4113 -> {
                effectId = 23;
                currentFrame = ImageIds.sweep1;
                invulnerableTimer = 1;
                pendingVelX = 0;
            }
            case 4114 -> {
                currentFrame = ImageIds.jab1;
                invulnerableTimer = 1;
                pendingVelX = 0;
            }
            case 4115 -> {
                currentFrame = ImageIds.jab2;
                invulnerableTimer = 1;
                pendingVelX = 0;
            }
            case 4116 -> {
                currentFrame = ImageIds.jab3;
                invulnerableTimer = 1;
                pendingVelX = 0;
            }
            case 4117 -> {
                currentFrame = ImageIds.jab4;
                invulnerableTimer = 1;
                pendingVelX = 0;
            }
            case 4118 -> {
                effectId = 23;
                // 4118 to 4136 repeat a flurry at pendingVelX -2400. Each pass sets effect 23 and
                // queues 59 at flurry1, queues 60 at flurry4 and ends on jab4. Combo is 88, rising
                // to 90 from 4134.
                queuedState1 = 59;
                currentFrame = ImageIds.flurry1;
                pendingX = 2400;
                pendingVelX = -2400;
                comboCount = 88;
                invulnerableTimer = 1;
            }
            case 4119 -> {
                currentFrame = ImageIds.flurry2;
                pendingVelX = -2400;
                comboCount = 88;
                invulnerableTimer = 1;
            }
            case 4120 -> {
                currentFrame = ImageIds.flurry3;
                pendingVelX = -2400;
                comboCount = 88;
                invulnerableTimer = 1;
            }
            case 4121 -> {
                queuedState1 = 60;
                currentFrame = ImageIds.flurry4;
                pendingVelX = -2400;
                comboCount = 88;
                invulnerableTimer = 1;
            }
            case 4122 -> {
                currentFrame = ImageIds.jab4;
                pendingVelX = -2400;
                comboCount = 88;
                minSpeed = 1;
                guardTimer = 1;
            }
            case 4123 -> {
                effectId = 23;
                queuedState1 = 59;
                currentFrame = ImageIds.flurry1;
                pendingVelX = -2400;
                comboCount = 88;
                guardTimer = 1;
            }
            case 4124 -> {
                currentFrame = ImageIds.flurry2;
                pendingVelX = -2400;
                comboCount = 88;
                guardTimer = 1;
            }
            case 4125 -> {
                currentFrame = ImageIds.flurry3;
                pendingVelX = -2400;
                comboCount = 88;
                guardTimer = 1;
            }
            case 4126 -> {
                queuedState1 = 60;
                currentFrame = ImageIds.flurry4;
                pendingVelX = -2400;
                comboCount = 88;
                guardTimer = 1;
            }
            case 4127 -> {
                currentFrame = ImageIds.jab4;
                pendingVelX = -2400;
                comboCount = 88;
                guardTimer = 1;
            }
            case 4128 -> {
                effectId = 23;
                queuedState1 = 59;
                currentFrame = ImageIds.flurry1;
                pendingVelX = -2400;
                comboCount = 88;
                guardTimer = 1;
            }
            case 4129 -> {
                currentFrame = ImageIds.flurry2;
                pendingVelX = -2400;
                comboCount = 88;
                guardTimer = 1;
            }
            case 4130 -> {
                currentFrame = ImageIds.flurry3;
                pendingVelX = -2400;
                comboCount = 88;
                guardTimer = 1;
            }
            case 4131 -> {
                queuedState1 = 60;
                currentFrame = ImageIds.flurry4;
                pendingVelX = -2400;
                comboCount = 88;
                guardTimer = 1;
            }
            case 4132 -> {
                currentFrame = ImageIds.jab4;
                pendingVelX = -2400;
                comboCount = 88;
                guardTimer = 1;
            }
            case 4133 -> {
                effectId = 23;
                queuedState1 = 59;
                currentFrame = ImageIds.flurry1;
                pendingVelX = -2400;
                comboCount = 88;
                guardTimer = 1;
            }
            case 4134 -> {
                currentFrame = ImageIds.flurry2;
                pendingVelX = -2400;
                comboCount = 90;
                guardTimer = 1;
            }
            case 4135 -> {
                currentFrame = ImageIds.flurry3;
                pendingVelX = -2400;
                comboCount = 90;
                guardTimer = 1;
            }
            case 4136 -> {
                queuedState1 = 60;
                currentFrame = ImageIds.flurry4;
                pendingVelX = -2400;
                comboCount = 90;
                guardTimer = 1;
            }
            case 4137 -> {
                currentFrame = ImageIds.stand;
                pendingVelX = -2400;
            }
            case 4138 -> {
                currentFrame = ImageIds.jumpPose;
                breakFlag = true;
            }
            case 4139 -> {
                // 4139 loops to 4138 while locked, with deltaY the level bonus minus 150 and
                // enemyAlerted raised; once released it idles into state 5.
                if (inputLocked) {
                    currentFrame = ImageIds.land;
                    state = 4138;
                    deltaY = BonusRules.getLevelBonus(GameMain.skillType, GameMain.skillLevel) - 150;
                    enemyAlerted = true;
                } else {
                    currentFrame = ImageIds.idle;
                    state = 5;
                }
            }
            case 4201 -> {
                currentFrame = ImageIds.burst1;
                // 4201 sets minSpeed 8 and pulls back with pendingVelX -1800 while locked, or with
                // pendingX -1200 otherwise. 4202 to 4218 hold burst2 and burst3.
                minSpeed = 8;
                if (inputLocked) {
                    pendingVelX = -1800;
                } else {
                    pendingX = -1200;
                }
            }
            case 4202 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.burst2;
                } else {
                    currentFrame = ImageIds.burst2;
                }
            }
            case 4203 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.burst2;
                } else {
                    currentFrame = ImageIds.burst2;
                }
            }
            case 4204 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.burst2;
                } else {
                    currentFrame = ImageIds.burst2;
                }
            }
            case 4205 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.burst3;
                } else {
                    currentFrame = ImageIds.burst3;
                }
            }
            case 4206 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.burst3;
                } else {
                    currentFrame = ImageIds.burst3;
                }
            }
            case 4207 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.burst3;
                } else {
                    currentFrame = ImageIds.burst3;
                }
            }
            case 4208 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.burst3;
                } else {
                    currentFrame = ImageIds.burst3;
                }
            }
            case 4209 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.burst3;
                } else {
                    currentFrame = ImageIds.burst3;
                }
            }
            case 4210 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.burst3;
                } else {
                    currentFrame = ImageIds.burst3;
                }
            }
            case 4211 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.burst3;
                } else {
                    currentFrame = ImageIds.burst3;
                }
            }
            case 4212 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.burst3;
                } else {
                    currentFrame = ImageIds.burst3;
                }
            }
            case 4213 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.burst3;
                } else {
                    currentFrame = ImageIds.burst3;
                }
            }
            case 4214 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.burst3;
                } else {
                    currentFrame = ImageIds.burst3;
                }
            }
            case 4215 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.burst3;
                } else {
                    currentFrame = ImageIds.burst3;
                }
            }
            case 4216 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.burst2;
                } else {
                    currentFrame = ImageIds.burst2;
                }
            }
            case 4217 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.burst2;
                } else {
                    currentFrame = ImageIds.burst2;
                }
            }
            case 4218 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.burst2;
                } else {
                    currentFrame = ImageIds.burst2;
                }
            }
            case 4219 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.burst1;
            }
            case 4220 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.burst4;
                pendingX = 4800;
            }
            case 4221 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.burst5;
                if (sprite != null) {
                    GameMain.shakeScreen(4, 4);
                }
            }
            case 4222 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.burst5;
                if (sprite != null) {
                    GameMain.shakeScreen(4, 4);
                }
            }
            case 4223 -> {
                queuedState1 = 32;
                currentFrame = ImageIds.burst6;
            }
            case 4224 -> {
                // 4224 sets effect 45 with invulnerableTimer, and 4225 queues 112. Combo 89 runs
                // from 4225 to 4229, 4232 raises breakFlag and 4234 ends in 0.
                effectId = 45;
                queuedState1 = 32;
                currentFrame = ImageIds.burst7;
                invulnerableTimer = 1;
            }
            case 4225 -> {
                queuedState1 = 112;
                currentFrame = ImageIds.burst8;
                comboCount = 89;
                invulnerableTimer = 1;
            }
            case 4226 -> {
                currentFrame = ImageIds.burst8;
                comboCount = 89;
            }
            case 4227 -> {
                currentFrame = ImageIds.burst8;
                comboCount = 89;
            }
            case 4228 -> {
                currentFrame = ImageIds.burst8;
                comboCount = 89;
            }
            case 4229 -> {
                currentFrame = ImageIds.burst8;
                comboCount = 89;
            }
            case 4230 -> currentFrame = ImageIds.burst8;
            case 4231 -> currentFrame = ImageIds.burst8;
            case 4232 -> {
                currentFrame = ImageIds.burst8;
                breakFlag = true;
            }
            case 4233 -> currentFrame = ImageIds.burst9;
            case 4234 -> {
                currentFrame = ImageIds.burst9;
                state = 0;
            }
            case 4301 -> {
                // 4301 goes to 4311 while locked. 4312 sets effect 8 and fills all eight queue
                // slots with 61 to 68. 4313 queues 69, and the finish rises at deltaY -350, easing
                // to -100.
                if (inputLocked) {
                    currentFrame = ImageIds.jumpPose;
                    pendingVelX = -1400;
                    state = 4311;
                } else {
                    currentFrame = ImageIds.idle;
                }
            }
            case 4302 -> currentFrame = ImageIds.idle;
            case 4303 -> currentFrame = ImageIds.idle;
            case 4304 -> currentFrame = ImageIds.idle;
            case 4305 -> {
                currentFrame = ImageIds.jumpPose;
                pendingVelX = -2800;
            }
            case 4306 -> currentFrame = ImageIds.aerial2;
            case 4307 -> currentFrame = ImageIds.aerial2;
            case 4308 -> currentFrame = ImageIds.aerial1;
            case 4309 -> currentFrame = ImageIds.aerial1;
            case 4310 -> currentFrame = ImageIds.aerial1;
            case 4311 -> currentFrame = ImageIds.aerial1;
            case 4312 -> {
                effectId = 8;
                queuedState1 = 61;
                queuedState2 = 62;
                queuedState3 = 63;
                queuedState4 = 64;
                queuedState5 = 65;
                queuedState6 = 66;
                queuedState7 = 67;
                queuedState8 = 68;
                currentFrame = ImageIds.aerial1;
                invulnerableTimer = 1;
            }
            case 4313 -> {
                queuedState1 = 69;
                currentFrame = ImageIds.aerialFinish;
                deltaY = -350;
                invulnerableTimer = 1;
            }
            case 4314 -> {
                currentFrame = ImageIds.aerialFinish;
                deltaY = -350;
            }
            case 4315 -> {
                currentFrame = ImageIds.aerialFinish;
                deltaY = -350;
            }
            case 4316 -> {
                currentFrame = ImageIds.aerialFinish;
                deltaY = -350;
                enemyAlerted = true;
            }
            case 4317 -> {
                currentFrame = ImageIds.aerialFinish;
                deltaY = -200;
            }
            case 4318 -> {
                currentFrame = ImageIds.aerialFinish;
                deltaY = -200;
            }
            case 4319 -> {
                currentFrame = ImageIds.aerial1;
                deltaY = -100;
                if (sprite != null) {
                    // 4319 and 4320 may chain to 4304 through checkTrigger; 4321 ends in 0.
                    checkTrigger(sprite, 4300, 4304);
                }
            }
            case 4320 -> {
                currentFrame = ImageIds.aerial1;
                deltaY = -100;
                if (sprite != null) {
                    checkTrigger(sprite, 4300, 4304);
                }
            }
            case 4321 -> {
                currentFrame = ImageIds.land;
                state = 0;
            }
            case 4401 -> {
                minSpeed = 1;
                // 4401 goes to 4450 while locked, stopping motion; otherwise it charges forward
                // with pendingX 3200. Combo 105 covers 4405 and 4406, and combo 92 covers 4412 to
                // 4419.
                if (inputLocked) {
                    currentFrame = ImageIds.meteor1;
                    pendingX = 0;
                    pendingVelX = 0;
                    wallContact = true;
                    state = 4450;
                    invulnerableTimer = 1;
                } else {
                    currentFrame = ImageIds.chargePose;
                    pendingX = 3200;
                }
            }
            case 4402 -> currentFrame = ImageIds.stepDash;
            case 4403 -> currentFrame = ImageIds.stepDash;
            case 4404 -> currentFrame = ImageIds.chargeRelease;
            case 4405 -> {
                currentFrame = ImageIds.chargeRelease;
                comboCount = 105;
            }
            case 4406 -> {
                currentFrame = ImageIds.chargeRelease;
                comboCount = 105;
            }
            case 4407 -> currentFrame = ImageIds.meteor1;
            case 4408 -> {
                effectId = 27;
                currentFrame = ImageIds.meteor2;
                pendingX = 3200;
                pendingVelX = -3200;
            }
            case 4409 -> {
                currentFrame = ImageIds.meteor3;
                deltaX = 100;
                pendingVelX = -2400;
            }
            case 4410 -> {
                currentFrame = ImageIds.meteor3;
                deltaX = 100;
                pendingVelX = -2400;
            }
            case 4411 -> {
                currentFrame = ImageIds.meteor3;
                deltaX = 100;
                pendingVelX = -2400;
            }
            case 4412 -> {
                currentFrame = ImageIds.meteor4;
                comboCount = 92;
            }
            case 4413 -> {
                currentFrame = ImageIds.meteor4;
                comboCount = 92;
            }
            case 4414 -> {
                currentFrame = ImageIds.meteor4;
                comboCount = 92;
            }
            case 4415 -> {
                currentFrame = ImageIds.meteor4;
                comboCount = 92;
            }
            case 4416 -> {
                currentFrame = ImageIds.meteor4;
                comboCount = 92;
            }
            case 4417 -> {
                currentFrame = ImageIds.meteor4;
                comboCount = 92;
            }
            case 4418 -> {
                currentFrame = ImageIds.meteor4;
                comboCount = 92;
            }
            case 4419 -> {
                currentFrame = ImageIds.meteor5;
                comboCount = 92;
                pendingVelX = -100;
            }
            case 4420 -> {
                // 4420 loops to 4419 with pendingVelX 2000 while locked. Once released it shows
                // meteor6 and raises breakFlag, and 4421 ends in 0.
                if (inputLocked) {
                    currentFrame = ImageIds.meteor5;
                    state = 4419;
                    comboCount = 92;
                    pendingVelX = 2000;
                } else {
                    currentFrame = ImageIds.meteor6;
                    breakFlag = true;
                }
            }
            case 4421 -> {
                currentFrame = ImageIds.meteor6;
                state = 0;
            }
            case 4451 -> {
                effectId = 27;
                currentFrame = ImageIds.meteor2;
                pendingVelX = -2400;
                invulnerableTimer = 1;
            }
            case 4452 -> {
                currentFrame = ImageIds.meteor3;
                pendingVelX = -2400;
                invulnerableTimer = 1;
            }
            case 4453 -> {
                currentFrame = ImageIds.meteor3;
                pendingVelX = -2400;
                invulnerableTimer = 1;
            }
            case 4454 -> {
                currentFrame = ImageIds.meteor4;
                comboCount = 92;
                invulnerableTimer = 1;
            }
            case 4455 -> {
                currentFrame = ImageIds.meteor4;
                comboCount = 92;
                invulnerableTimer = 1;
            }
            case 4456 -> {
                currentFrame = ImageIds.meteor4;
                comboCount = 92;
                invulnerableTimer = 1;
            }
            case 4457 -> {
                currentFrame = ImageIds.meteor4;
                comboCount = 92;
                invulnerableTimer = 1;
            }
            case 4458 -> {
                currentFrame = ImageIds.meteor4;
                comboCount = 92;
                invulnerableTimer = 1;
            }
            case 4459 -> {
                currentFrame = ImageIds.meteor5;
                comboCount = 92;
                pendingX = 100;
                pendingVelX = -100;
            }
            case 4460 -> {
                // 4460 loops to 4459 with combo 106 and pendingVelX 4000 while locked. Once
                // released it idles with combo 113 and a 16,20 shake.
                if (inputLocked) {
                    queuedState1 = 32;
                    currentFrame = ImageIds.meteor5;
                    state = 4459;
                    comboCount = 106;
                    pendingVelX = 4000;
                } else {
                    currentFrame = ImageIds.idle;
                    comboCount = 113;
                    GameMain.shakeScreen(16, 20);
                }
            }
            case 4461 -> currentFrame = ImageIds.idle;
            case 4462 -> currentFrame = ImageIds.idle;
            case 4463 -> currentFrame = ImageIds.idle;
            case 4464 -> currentFrame = ImageIds.idle;
            case 4465 -> currentFrame = ImageIds.idle;
            case 4466 -> currentFrame = ImageIds.idle;
            case 4467 -> currentFrame = ImageIds.idle;
            case 4468 -> currentFrame = ImageIds.idle;
            case 4469 -> {
                currentFrame = ImageIds.idle;
                // 4469 raises breakFlag and 4470 ends in 0.
                breakFlag = true;
            }
            case 4470 -> {
                currentFrame = ImageIds.idle;
                state = 0;
            }
            case 4501 -> {
                // 4501 to 4522 keep invulnerableTimer. While locked each sets pendingVelX 200 and
                // pendingX 1200; otherwise each is airborne. Effect 24 fires at 4505, 4510, 4514,
                // 4518 and 4522; 4510 and 4518 queue 83, and 4514 and 4522 queue 84.
                currentFrame = ImageIds.stepIn;
                invulnerableTimer = 1;
                if (inputLocked) {
                    pendingVelX = 200;
                    pendingX = 1200;
                } else {
                    airborne = true;
                }
            }
            case 4502 -> {
                currentFrame = ImageIds.duck;
                invulnerableTimer = 1;
                if (inputLocked) {
                    pendingVelX = 200;
                    pendingX = 1200;
                } else {
                    airborne = true;
                }
            }
            case 4503 -> {
                currentFrame = ImageIds.duck;
                invulnerableTimer = 1;
                if (inputLocked) {
                    pendingVelX = 200;
                    pendingX = 1200;
                } else {
                    airborne = true;
                }
            }
            case 4504 -> {
                currentFrame = ImageIds.duck;
                invulnerableTimer = 1;
                if (inputLocked) {
                    pendingVelX = 200;
                    pendingX = 1200;
                } else {
                    airborne = true;
                }
            }
            case 4505 -> {
                effectId = 24;
                currentFrame = ImageIds.chargePose;
                invulnerableTimer = 1;
                if (inputLocked) {
                    pendingVelX = 200;
                    pendingX = 1200;
                } else {
                    pendingX = 2400;
                    airborne = true;
                }
            }
            case 4506 -> {
                currentFrame = ImageIds.jab1;
                invulnerableTimer = 1;
                if (inputLocked) {
                    pendingVelX = 200;
                    pendingX = 1200;
                } else {
                    airborne = true;
                }
            }
            case 4507 -> {
                currentFrame = ImageIds.tornado6;
                comboCount = 93;
                invulnerableTimer = 1;
                if (inputLocked) {
                    pendingVelX = 200;
                    pendingX = 1200;
                } else {
                    airborne = true;
                }
            }
            case 4508 -> {
                currentFrame = ImageIds.tornado7;
                comboCount = 93;
                invulnerableTimer = 1;
                if (inputLocked) {
                    pendingVelX = 200;
                    pendingX = 1200;
                } else {
                    airborne = true;
                }
            }
            case 4509 -> {
                currentFrame = ImageIds.tornado8;
                comboCount = 93;
                invulnerableTimer = 1;
                if (inputLocked) {
                    pendingVelX = 200;
                    pendingX = 1200;
                } else {
                    airborne = true;
                }
            }
            case 4510 -> {
                effectId = 24;
                queuedState1 = 83;
                currentFrame = ImageIds.tornado1;
                comboCount = 93;
                invulnerableTimer = 1;
                if (inputLocked) {
                    pendingVelX = 200;
                    pendingX = 1200;
                } else {
                    airborne = true;
                }
            }
            case 4511 -> {
                currentFrame = ImageIds.tornado2;
                comboCount = 93;
                invulnerableTimer = 1;
                if (inputLocked) {
                    pendingVelX = 200;
                    pendingX = 1200;
                } else {
                    airborne = true;
                }
            }
            case 4512 -> {
                currentFrame = ImageIds.tornado3;
                comboCount = 93;
                invulnerableTimer = 1;
                if (inputLocked) {
                    pendingVelX = 200;
                    pendingX = 1200;
                } else {
                    airborne = true;
                }
            }
            case 4513 -> {
                currentFrame = ImageIds.tornado4;
                comboCount = 93;
                invulnerableTimer = 1;
                if (inputLocked) {
                    pendingVelX = 200;
                    pendingX = 1200;
                } else {
                    airborne = true;
                }
            }
            case 4514 -> {
                effectId = 24;
                queuedState1 = 84;
                currentFrame = ImageIds.tornado5;
                comboCount = 93;
                invulnerableTimer = 1;
                if (inputLocked) {
                    pendingVelX = 200;
                    pendingX = 1200;
                } else {
                    // When not locked, 4514 swings back with pendingX -2400 and 4522 forward with
                    // 2400; when locked, 4522 uses pendingVelX 0 instead of 200.
                    pendingX = -2400;
                    airborne = true;
                }
            }
            case 4515 -> {
                currentFrame = ImageIds.tornado6;
                comboCount = 93;
                invulnerableTimer = 1;
                if (inputLocked) {
                    pendingVelX = 200;
                    pendingX = 1200;
                } else {
                    airborne = true;
                }
            }
            case 4516 -> {
                currentFrame = ImageIds.tornado7;
                comboCount = 93;
                invulnerableTimer = 1;
                if (inputLocked) {
                    pendingVelX = 200;
                    pendingX = 1200;
                } else {
                    airborne = true;
                }
            }
            case 4517 -> {
                currentFrame = ImageIds.tornado8;
                comboCount = 93;
                invulnerableTimer = 1;
                if (inputLocked) {
                    pendingVelX = 200;
                    pendingX = 1200;
                } else {
                    airborne = true;
                }
            }
            case 4518 -> {
                effectId = 24;
                queuedState1 = 83;
                currentFrame = ImageIds.tornado1;
                comboCount = 93;
                invulnerableTimer = 1;
                if (inputLocked) {
                    pendingVelX = 200;
                    pendingX = 1200;
                } else {
                    airborne = true;
                }
            }
            case 4519 -> {
                currentFrame = ImageIds.tornado2;
                comboCount = 93;
                invulnerableTimer = 1;
                if (inputLocked) {
                    pendingVelX = 200;
                    pendingX = 1200;
                } else {
                    airborne = true;
                }
            }
            case 4520 -> {
                currentFrame = ImageIds.tornado3;
                comboCount = 93;
                invulnerableTimer = 1;
                if (inputLocked) {
                    pendingVelX = 200;
                    pendingX = 1200;
                } else {
                    airborne = true;
                }
            }
            case 4521 -> {
                currentFrame = ImageIds.tornado4;
                comboCount = 93;
                invulnerableTimer = 1;
                if (inputLocked) {
                    pendingVelX = 200;
                    pendingX = 1200;
                } else {
                    airborne = true;
                }
            }
            case 4522 -> {
                effectId = 24;
                queuedState1 = 84;
                currentFrame = ImageIds.tornado5;
                comboCount = 93;
                invulnerableTimer = 1;
                if (inputLocked) {
                    pendingVelX = 0;
                    pendingX = 1200;
                } else {
                    airborne = true;
                    pendingX = 2400;
                }
            }
            case 4523 -> {
                currentFrame = ImageIds.tornado6;
                // Combo 93 runs from 4507 to 4522 and combo 94 from 4523 to 4525. 4527 raises
                // breakFlag and 4528 leaves for state 5.
                comboCount = 94;
            }
            case 4524 -> {
                currentFrame = ImageIds.tornado7;
                comboCount = 94;
            }
            case 4525 -> {
                currentFrame = ImageIds.tornado8;
                comboCount = 94;
            }
            case 4526 -> currentFrame = ImageIds.idle;
            case 4527 -> {
                currentFrame = ImageIds.idle;
                breakFlag = true;
            }
            case 4528 -> {
                currentFrame = ImageIds.idle;
                state = 5;
            }
            case 4601 -> {
                currentFrame = ImageIds.idle;
                // 4601 goes to 4650 while locked, with a backward push. 4608 to 4618 queue 70 and
                // 71 during the barrage, and 4619 may chain to 4607.
                if (inputLocked) {
                    pendingVelX = -1200;
                    pendingX = -1200;
                    state = 4650;
                }
                invulnerableTimer = 1;
            }
            case 4602 -> {
                currentFrame = ImageIds.slash5;
                invulnerableTimer = 1;
            }
            case 4603 -> {
                currentFrame = ImageIds.slash5;
                invulnerableTimer = 1;
            }
            case 4604 -> {
                currentFrame = ImageIds.duck;
                pendingX = -1200;
                invulnerableTimer = 1;
            }
            case 4605 -> {
                currentFrame = ImageIds.duck;
                invulnerableTimer = 1;
            }
            case 4606 -> {
                currentFrame = ImageIds.duck;
                invulnerableTimer = 1;
            }
            case 4607 -> {
                currentFrame = ImageIds.barrage;
                invulnerableTimer = 1;
            }
            case 4608 -> {
                currentFrame = ImageIds.barrage;
                queuedState1 = 70;
                queuedState2 = 71;
                invulnerableTimer = 1;
            }
            case 4609 -> {
                currentFrame = ImageIds.barrage;
                queuedState1 = 70;
                queuedState2 = 71;
            }
            case 4610 -> {
                currentFrame = ImageIds.barrage;
                queuedState1 = 70;
                queuedState2 = 71;
            }
            case 4611 -> {
                currentFrame = ImageIds.barrage;
                queuedState1 = 70;
                queuedState2 = 71;
            }
            case 4612 -> {
                currentFrame = ImageIds.barrage;
                queuedState1 = 70;
                queuedState2 = 71;
            }
            case 4613 -> {
                currentFrame = ImageIds.barrage;
                queuedState1 = 70;
                queuedState2 = 71;
            }
            case 4614 -> {
                currentFrame = ImageIds.barrage;
                queuedState1 = 70;
                queuedState2 = 71;
            }
            case 4615 -> {
                currentFrame = ImageIds.barrage;
                queuedState1 = 70;
                queuedState2 = 71;
            }
            case 4616 -> {
                currentFrame = ImageIds.barrage;
                queuedState1 = 70;
                queuedState2 = 71;
            }
            case 4617 -> {
                currentFrame = ImageIds.barrage;
                queuedState1 = 70;
                queuedState2 = 71;
            }
            case 4618 -> {
                currentFrame = ImageIds.barrage;
                queuedState1 = 70;
                queuedState2 = 71;
            }
            case 4619 -> {
                if (sprite != null) {
                    checkTrigger(sprite, 4600, 4607);
                }
                currentFrame = ImageIds.barrage;
            }
            case 4620 -> {
                currentFrame = ImageIds.slash5;
                state = 0;
            }
            case 4651 -> {
                // 4651 to 4660 run the air barrage, rising at deltaY -350 and queueing 70, plus 71
                // from 4652. 4661 may chain to 4651.
                currentFrame = ImageIds.airBarrage;
                queuedState1 = 70;
                deltaY = -350;
                guardTimer = 1;
            }
            case 4652 -> {
                currentFrame = ImageIds.airBarrage;
                queuedState1 = 70;
                queuedState2 = 71;
                deltaY = -350;
            }
            case 4653 -> {
                currentFrame = ImageIds.airBarrage;
                queuedState1 = 70;
                queuedState2 = 71;
                deltaY = -350;
            }
            case 4654 -> {
                currentFrame = ImageIds.airBarrage;
                queuedState1 = 70;
                queuedState2 = 71;
                deltaY = -350;
            }
            case 4655 -> {
                currentFrame = ImageIds.airBarrage;
                queuedState1 = 70;
                queuedState2 = 71;
                deltaY = -350;
            }
            case 4656 -> {
                currentFrame = ImageIds.airBarrage;
                queuedState1 = 70;
                queuedState2 = 71;
                deltaY = -350;
            }
            case 4657 -> {
                currentFrame = ImageIds.airBarrage;
                queuedState1 = 70;
                queuedState2 = 71;
                deltaY = -350;
            }
            case 4658 -> {
                currentFrame = ImageIds.airBarrage;
                queuedState1 = 70;
                queuedState2 = 71;
                deltaY = -350;
            }
            case 4659 -> {
                currentFrame = ImageIds.airBarrage;
                queuedState1 = 70;
                queuedState2 = 71;
                deltaY = -350;
            }
            case 4660 -> {
                currentFrame = ImageIds.airBarrage;
                queuedState1 = 70;
                queuedState2 = 71;
                deltaY = -350;
            }
            case 4661 -> {
                currentFrame = ImageIds.land;
                if (sprite != null) {
                    checkTrigger(sprite, 4600, 4651);
                }
            }
            case 4662 -> {
                currentFrame = ImageIds.land;
                state = 0;
            }
            case 4701 -> {
                // 4701 to 4704 wind up the ultimate. 4704 shakes 6,6, clears the sprite's combo
                // and hit counts and sets minSpeed 8.
                currentFrame = ImageIds.jab5;
                pendingX = 800;
            }
            case 4702 -> {
                currentFrame = ImageIds.ultimate1;
            }
            case 4703 -> {
                currentFrame = ImageIds.ultimate1;
            }
            case 4704 -> {
                currentFrame = ImageIds.ultimate2;
                if (sprite != null) {
                    GameMain.shakeScreen(6, 6);
                    sprite.comboCount = 0;
                    sprite.hitsTaken = 0;
                }
                minSpeed = 8;
            }
            case 4705, 4706, 4707, 4708, 4709, 4710, 4711, 4712, 4713, 4714, 4715, 4716, 4717 -> {
                currentFrame = ImageIds.ultimate2;
                // 4705 to 4717 wait for fallSpeed to turn positive. When it does, the move jumps
                // to 4750 with combo 96, pendingX 2800 and invulnerableTimer; otherwise it stays
                // on ultimate2, and 4718 ends in 0.
                if (fallSpeed > 0) {
                    currentFrame = ImageIds.ultimate3;
                    pendingX = 2800;
                    invulnerableTimer = 1;
                    state = 4750;
                    comboCount = 96;
                    if (sprite != null) {
                        // Ring of orbiting shots; each one is spawned only after the previous one succeeded.
                        Shot ring1 = GameMain.spawnShot(sprite, 72, ImageIds.orb12);
                        // Every shot uses type 72. orb12 sits at -90, and orb1 to orb11 follow in
                        // 30-degree steps up to 240, which spaces twelve shots evenly around the
                        // full circle.
                        if (ring1 != null) {
                            ring1.orbiting = true;
                            ring1.angle = -90;
                            Shot ring2 = GameMain.spawnShot(sprite, 72, ImageIds.orb1);
                            if (ring2 != null) {
                                ring2.orbiting = true;
                                ring2.angle = -60;
                                Shot ring3 = GameMain.spawnShot(sprite, 72, ImageIds.orb2);
                                if (ring3 != null) {
                                    ring3.orbiting = true;
                                    ring3.angle = -30;
                                    Shot ring4 = GameMain.spawnShot(sprite, 72, ImageIds.orb3);
                                    if (ring4 != null) {
                                        ring4.orbiting = true;
                                        ring4.angle = 0;
                                        Shot ring5 = GameMain.spawnShot(sprite, 72, ImageIds.orb4);
                                        if (ring5 != null) {
                                            ring5.orbiting = true;
                                            ring5.angle = 30;
                                            Shot ring6 = GameMain.spawnShot(sprite, 72, ImageIds.orb5);
                                            if (ring6 != null) {
                                                ring6.orbiting = true;
                                                ring6.angle = 60;
                                                Shot ring7 = GameMain.spawnShot(sprite, 72, ImageIds.orb6);
                                                if (ring7 != null) {
                                                    ring7.orbiting = true;
                                                    ring7.angle = 90;
                                                    Shot ring8 = GameMain.spawnShot(sprite, 72, ImageIds.orb7);
                                                    if (ring8 != null) {
                                                        ring8.orbiting = true;
                                                        ring8.angle = 120;
                                                        Shot ring9 = GameMain.spawnShot(sprite, 72, ImageIds.orb8);
                                                        if (ring9 != null) {
                                                            ring9.orbiting = true;
                                                            ring9.angle = 150;
                                                            Shot ring10 = GameMain.spawnShot(sprite, 72, ImageIds.orb9);
                                                            if (ring10 != null) {
                                                                ring10.orbiting = true;
                                                                ring10.angle = 180;
                                                                Shot ring11 = GameMain.spawnShot(sprite, 72, ImageIds.orb10);
                                                                if (ring11 != null) {
                                                                    ring11.orbiting = true;
                                                                    ring11.angle = 210;
                                                                    Shot ring12 = GameMain.spawnShot(sprite, 72, ImageIds.orb11);
                                                                    if (ring12 != null) {
                                                                        ring12.orbiting = true;
                                                                        ring12.angle = 240;
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            case 4718 -> {
                currentFrame = ImageIds.ultimate2;
                state = 0;
            }
            case 4751 -> {
                currentFrame = ImageIds.ultimate3;
                invulnerableTimer = 1;
            }
            case 4752 -> {
                currentFrame = ImageIds.ultimate3;
                invulnerableTimer = 1;
            }
            case 4753 -> {
                currentFrame = ImageIds.ultimate4;
                invulnerableTimer = 1;
            }
            case 4754 -> {
                currentFrame = ImageIds.ultimate4;
                invulnerableTimer = 1;
            }
            case 4755 -> {
                currentFrame = ImageIds.ultimate5;
                invulnerableTimer = 1;
                if (sprite != null) {
                    // 4755 calls GameMain.startTimeStop when a sprite is passed. 4751 to 4766 keep
                    // invulnerableTimer, and 4767 ends in 0.
                    GameMain.startTimeStop();
                }
            }
            case 4756 -> {
                currentFrame = ImageIds.ultimate5;
                invulnerableTimer = 1;
            }
            case 4757 -> {
                currentFrame = ImageIds.ultimate5;
                invulnerableTimer = 1;
            }
            case 4758 -> {
                currentFrame = ImageIds.ultimate5;
                invulnerableTimer = 1;
            }
            case 4759 -> {
                currentFrame = ImageIds.ultimate5;
                invulnerableTimer = 1;
            }
            case 4760 -> {
                currentFrame = ImageIds.ultimate5;
                invulnerableTimer = 1;
            }
            case 4761 -> {
                currentFrame = ImageIds.ultimate5;
                invulnerableTimer = 1;
            }
            case 4762 -> {
                currentFrame = ImageIds.ultimate5;
                invulnerableTimer = 1;
            }
            case 4763 -> {
                currentFrame = ImageIds.ultimate5;
                invulnerableTimer = 1;
            }
            case 4764 -> {
                currentFrame = ImageIds.ultimate5;
                invulnerableTimer = 1;
            }
            case 4765 -> {
                currentFrame = ImageIds.ultimate5;
                invulnerableTimer = 1;
            }
            case 4766 -> {
                currentFrame = ImageIds.ultimate5;
                invulnerableTimer = 1;
            }
            case 4767 -> {
                currentFrame = ImageIds.ultimate4;
                state = 0;
            }
            case 4801 -> {
                // 4801 goes to 4814 while locked. 4805 and 4806 lift by deltaY -2400 and -1200,
                // and 4815 to 4820 queue 32 with minSpeed 1 and wallContact.
                minSpeed = 1;
                if (inputLocked) {
                    currentFrame = ImageIds.diveKick1;
                    state = 4814;
                } else {
                    currentFrame = ImageIds.idle;
                }
            }
            case 4802 -> currentFrame = ImageIds.idle;
            case 4803 -> currentFrame = ImageIds.idle;
            case 4804 -> currentFrame = ImageIds.idle;
            case 4805 -> {
                currentFrame = ImageIds.jumpPose;
                pendingX = 800;
                deltaY = -2400;
                effectId = 2;
            }
            case 4806 -> {
                currentFrame = ImageIds.jumpPose;
                deltaY = -1200;
            }
            case 4807 -> currentFrame = ImageIds.jumpPose;
            case 4808 -> currentFrame = ImageIds.jumpPose;
            case 4809 -> currentFrame = ImageIds.jumpPose;
            case 4810 -> currentFrame = ImageIds.jumpPose;
            case 4811 -> currentFrame = ImageIds.jumpPose;
            case 4812 -> currentFrame = ImageIds.jumpPose;
            case 4813 -> currentFrame = ImageIds.jumpPose;
            case 4814 -> currentFrame = ImageIds.jumpPose;
            case 4815 -> {
                effectId = 26;
                currentFrame = ImageIds.diveKick1;
                queuedState1 = 32;
                pendingVelX = 0;
                wallContact = true;
                minSpeed = 1;
            }
            case 4816 -> {
                currentFrame = ImageIds.diveKick1;
                queuedState1 = 32;
                pendingVelX = 0;
                wallContact = true;
                minSpeed = 1;
            }
            case 4817 -> {
                currentFrame = ImageIds.diveKick2;
                queuedState1 = 32;
                pendingVelX = 0;
                wallContact = true;
                minSpeed = 1;
            }
            case 4818 -> {
                currentFrame = ImageIds.diveKick2;
                queuedState1 = 32;
                pendingVelX = 0;
                wallContact = true;
                minSpeed = 1;
            }
            case 4819 -> {
                currentFrame = ImageIds.diveKick3;
                queuedState1 = 32;
                pendingVelX = 0;
                wallContact = true;
                minSpeed = 1;
            }
            case 4820 -> {
                currentFrame = ImageIds.diveKick3;
                queuedState1 = 32;
                pendingVelX = 0;
                wallContact = true;
                minSpeed = 1;
            }
            case 4821 -> {
                // 4821 to 4826 push pendingX 3000 with pendingVelX 650 and combo 97. In 4821 to
                // 4824, released input jumps to 4826.
                pendingX = 3000;
                pendingVelX = 650;
                comboCount = 97;
                guardTimer = 1;
                if (inputLocked) {
                    currentFrame = ImageIds.diveKick4;
                } else {
                    currentFrame = ImageIds.idle;
                    state = 4826;
                }
            }
            case 4822 -> {
                pendingX = 3000;
                pendingVelX = 650;
                comboCount = 97;
                guardTimer = 1;
                if (inputLocked) {
                    currentFrame = ImageIds.diveKick4;
                } else {
                    currentFrame = ImageIds.idle;
                    state = 4826;
                }
            }
            case 4823 -> {
                pendingX = 3000;
                pendingVelX = 650;
                comboCount = 97;
                guardTimer = 1;
                if (inputLocked) {
                    currentFrame = ImageIds.diveKick4;
                } else {
                    currentFrame = ImageIds.idle;
                    state = 4826;
                }
            }
            case 4824 -> {
                pendingX = 3000;
                pendingVelX = 650;
                comboCount = 97;
                guardTimer = 1;
                if (inputLocked) {
                    currentFrame = ImageIds.diveKick4;
                } else {
                    currentFrame = ImageIds.idle;
                    state = 4826;
                }
            }
            case 4825 -> {
                pendingX = 3000;
                pendingVelX = 650;
                comboCount = 97;
                guardTimer = 1;
                if (inputLocked) {
                    currentFrame = ImageIds.diveKick4;
                    // Inside case 4825 the state can only equal 4825, so this queues 32. In case
                    // 4826 it always equals 4826, so locked input queues 73 and steps back to
                    // 4824.
                    if (state == 4826) {
                        queuedState1 = 73;
                        state = 4824;
                    } else {
                        queuedState1 = 32;
                    }
                    enemyAlerted = true;
                } else {
                    currentFrame = ImageIds.idle;
                }
            }
            case 4826 -> {
                pendingX = 3000;
                pendingVelX = 650;
                comboCount = 97;
                guardTimer = 1;
                if (inputLocked) {
                    currentFrame = ImageIds.diveKick4;
                    if (state == 4826) {
                        queuedState1 = 73;
                        state = 4824;
                    } else {
                        queuedState1 = 32;
                    }
                    enemyAlerted = true;
                } else {
                    currentFrame = ImageIds.idle;
                }
            }
            case 4827 -> {
                currentFrame = ImageIds.somersault1;
                wallContact = true;
                pendingX = 800;
                pendingVelX = 0;
            }
            case 4828 -> {
                currentFrame = ImageIds.somersault1;
                wallContact = true;
                pendingX = 800;
                pendingVelX = 0;
            }
            case 4829 -> {
                currentFrame = ImageIds.somersault2;
                pendingVelX = -2600;
                // 4829 to 4831 carry combo 98, and 4830 queues 45.
                comboCount = 98;
            }
            case 4830 -> {
                queuedState1 = 45;
                currentFrame = ImageIds.somersault3;
                comboCount = 98;
            }
            case 4831 -> {
                currentFrame = ImageIds.somersault3;
                comboCount = 98;
            }
            case 4832 -> currentFrame = ImageIds.somersault4;
            case 4833 -> currentFrame = ImageIds.somersault5;
            case 4834 -> currentFrame = ImageIds.somersault6;
            case 4835 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.land;
                    state = 4834;
                } else {
                    currentFrame = ImageIds.idle;
                    state = 5;
                }
                // 4835 loops to 4834 while locked and leaves for 5 once released; breakFlag is
                // raised on both paths.
                breakFlag = true;
            }
            case 4901 -> {
                // 4901 to 4908 queue 74. All of 4901 to 4909 keep invulnerableTimer and rise by
                // deltaY -100 while locked, and 4901 sets effect 34.
                effectId = 34;
                queuedState1 = 74;
                if (inputLocked) {
                    currentFrame = ImageIds.airBarrage;
                    deltaY = -100;
                } else {
                    currentFrame = ImageIds.chargePose;
                }
                invulnerableTimer = 1;
            }
            case 4902 -> {
                queuedState1 = 74;
                if (inputLocked) {
                    currentFrame = ImageIds.airBarrage;
                    deltaY = -100;
                } else {
                    currentFrame = ImageIds.chargePose;
                }
                invulnerableTimer = 1;
            }
            case 4903 -> {
                queuedState1 = 74;
                if (inputLocked) {
                    currentFrame = ImageIds.airBarrage;
                    deltaY = -100;
                } else {
                    currentFrame = ImageIds.chargePose;
                }
                invulnerableTimer = 1;
            }
            case 4904 -> {
                queuedState1 = 74;
                if (inputLocked) {
                    currentFrame = ImageIds.airBarrage;
                    deltaY = -100;
                } else {
                    currentFrame = ImageIds.chargePose;
                }
                invulnerableTimer = 1;
            }
            case 4905 -> {
                queuedState1 = 74;
                if (inputLocked) {
                    currentFrame = ImageIds.airBarrage;
                    deltaY = -100;
                } else {
                    currentFrame = ImageIds.chargePose;
                }
                invulnerableTimer = 1;
            }
            case 4906 -> {
                queuedState1 = 74;
                if (inputLocked) {
                    currentFrame = ImageIds.airBarrage;
                    deltaY = -100;
                } else {
                    currentFrame = ImageIds.chargePose;
                }
                invulnerableTimer = 1;
            }
            case 4907 -> {
                queuedState1 = 74;
                if (inputLocked) {
                    currentFrame = ImageIds.airBarrage;
                    deltaY = -100;
                } else {
                    currentFrame = ImageIds.chargePose;
                }
                invulnerableTimer = 1;
            }
            case 4908 -> {
                queuedState1 = 74;
                if (inputLocked) {
                    currentFrame = ImageIds.airBarrage;
                    deltaY = -100;
                } else {
                    currentFrame = ImageIds.chargePose;
                }
                invulnerableTimer = 1;
            }
            case 4909 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.airBarrage;
                    deltaY = -100;
                    // Within case 4909 this test always holds, so locked input steps back to 4908
                    // and the rise repeats until input is released.
                    if (state == 4909) {
                        state = 4908;
                    }
                } else {
                    currentFrame = ImageIds.chargePose;
                }
                invulnerableTimer = 1;
            }
            case 4910 -> {
                // 4910 to 4912 dash at pendingX 5000, and 4913 to 4918 carry combo 99; all of them
                // queue 32. 4910 sets effect 26.
                effectId = 26;
                currentFrame = ImageIds.stepDash;
                queuedState1 = 32;
                pendingX = 5000;
                airborne = true;
            }
            case 4911 -> {
                currentFrame = ImageIds.stepDash;
                queuedState1 = 32;
                pendingX = 5000;
                airborne = true;
            }
            case 4912 -> {
                currentFrame = ImageIds.stepDash;
                queuedState1 = 32;
                pendingX = 5000;
                airborne = true;
            }
            case 4913 -> {
                currentFrame = ImageIds.chargeRelease;
                queuedState1 = 32;
                comboCount = 99;
                airborne = true;
                guardTimer = 1;
            }
            case 4914 -> {
                currentFrame = ImageIds.chargeRelease;
                queuedState1 = 32;
                comboCount = 99;
                airborne = true;
                guardTimer = 1;
            }
            case 4915 -> {
                currentFrame = ImageIds.chargeRelease;
                queuedState1 = 32;
                comboCount = 99;
                airborne = true;
                guardTimer = 1;
            }
            case 4916 -> {
                comboCount = 99;
                currentFrame = ImageIds.chargeRelease;
                queuedState1 = 32;
                airborne = true;
                guardTimer = 1;
            }
            case 4917 -> {
                comboCount = 99;
                currentFrame = ImageIds.chargeRelease;
                queuedState1 = 32;
                airborne = true;
                guardTimer = 1;
            }
            case 4918 -> {
                comboCount = 99;
                currentFrame = ImageIds.chargeRelease;
                queuedState1 = 32;
                airborne = true;
                guardTimer = 1;
            }
            case 4919 -> {
                currentFrame = ImageIds.chargeRelease;
                airborne = true;
                guardTimer = 1;
            }
            case 4920 -> {
                currentFrame = ImageIds.chargeRelease;
                airborne = true;
                guardTimer = 1;
            }
            case 4921 -> {
                currentFrame = ImageIds.chargeRelease;
                airborne = true;
                guardTimer = 1;
            }
            case 4922 -> {
                currentFrame = ImageIds.chargeRelease;
                airborne = true;
                guardTimer = 1;
            }
            case 4923 -> currentFrame = ImageIds.idle;
            case 4924 -> currentFrame = ImageIds.idle;
            case 4925 -> {
                currentFrame = ImageIds.idle;
                // 4925 leaves for state 5 only once vertVelocity is exactly 0. 4926 to 4939 then
                // repeat the jab finish, with breakFlag at 4934 and state 0 at 4939.
                if (vertVelocity == 0) state = 5;
            }
            case 4926 -> {
                airborne = true;
                currentFrame = ImageIds.jab1;
                pendingX = 3000;
            }
            case 4927 -> {
                airborne = true;
                currentFrame = ImageIds.jab1;
            }
            case 4928 -> {
                airborne = true;
                currentFrame = ImageIds.jab1;
            }
            case 4929 -> {
                airborne = true;
                currentFrame = ImageIds.jab2;
            }
            case 4930 -> {
                airborne = true;
                currentFrame = ImageIds.jab3;
            }
            case 4931 -> {
                queuedState1 = 28;
                currentFrame = ImageIds.jab5;
                comboCount = 62;
                enemyAlerted = true;
                if (sprite != null) {
                    GameMain.shakeScreen(3, 4);
                }
            }
            case 4932 -> {
                queuedState1 = 28;
                currentFrame = ImageIds.jab5;
                comboCount = 62;
                enemyAlerted = true;
            }
            case 4933 -> {
                queuedState1 = 28;
                currentFrame = ImageIds.jab5;
                comboCount = 62;
                enemyAlerted = true;
            }
            case 4934 -> {
                currentFrame = ImageIds.jab5;
                enemyAlerted = true;
                breakFlag = true;
            }
            case 4935 -> {
                currentFrame = ImageIds.jab5;
                enemyAlerted = true;
            }
            case 4936 -> {
                currentFrame = ImageIds.jab5;
                enemyAlerted = true;
            }
            case 4937 -> {
                currentFrame = ImageIds.jab5;
                enemyAlerted = true;
            }
            case 4938 -> {
                currentFrame = ImageIds.jab5;
                enemyAlerted = true;
            }
            case 4939 -> {
                currentFrame = ImageIds.jab2;
                airborne = true;
                state = 0;
            }
            case 5001 -> {
                // 5001 goes to 5007 while locked; minSpeed 1 and invulnerableTimer are set on both
                // paths. 5008 to 5020 show aerial frames rising by deltaY -200 while locked and
                // slide frames otherwise.
                if (inputLocked) {
                    currentFrame = ImageIds.aerial1;
                    pendingVelX = -1500;
                    state = 5007;
                } else {
                    currentFrame = ImageIds.slide1;
                    pendingX = -1200;
                }
                minSpeed = 1;
                invulnerableTimer = 1;
            }
            case 5002 -> {
                currentFrame = ImageIds.slide2;
                invulnerableTimer = 1;
            }
            case 5003 -> {
                currentFrame = ImageIds.slide2;
                invulnerableTimer = 1;
            }
            case 5004 -> {
                currentFrame = ImageIds.slide2;
                invulnerableTimer = 1;
            }
            case 5005 -> {
                currentFrame = ImageIds.slide3;
                pendingX = 3200;
                invulnerableTimer = 1;
            }
            case 5006 -> {
                currentFrame = ImageIds.slide3;
                invulnerableTimer = 1;
            }
            case 5007 -> {
                currentFrame = ImageIds.slide3;
                invulnerableTimer = 1;
            }
            case 5008 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.aerial2;
                    deltaY = -200;
                } else {
                    currentFrame = ImageIds.slide4;
                }
                invulnerableTimer = 1;
            }
            case 5009 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.aerial2;
                    deltaY = -200;
                } else {
                    currentFrame = ImageIds.slide4;
                }
                invulnerableTimer = 1;
            }
            case 5010 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.aerial2;
                    deltaY = -200;
                } else {
                    currentFrame = ImageIds.slide4;
                }
                invulnerableTimer = 1;
            }
            case 5011 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.aerial2;
                    deltaY = -200;
                } else {
                    currentFrame = ImageIds.slide4;
                }
                invulnerableTimer = 1;
            }
            case 5012 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.aerial3;
                    deltaY = -200;
                } else {
                    currentFrame = ImageIds.slide5;
                }
                if (sprite != null) {
                    GameMain.shakeScreen(5, 5);
                }
                // 5012, 5016 and 5020 queue 75. 5012 also shakes 5,5 and zeroes pendingX, and 5020
                // may chain back to 5000 through checkTrigger.
                queuedState1 = 75;
                invulnerableTimer = 1;
                pendingX = 0;
            }
            case 5013 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.aerial3;
                    deltaY = -200;
                } else {
                    currentFrame = ImageIds.slide5;
                }
                guardTimer = 1;
            }
            case 5014 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.aerial3;
                    deltaY = -200;
                } else {
                    currentFrame = ImageIds.slide5;
                }
                guardTimer = 1;
            }
            case 5015 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.aerial3;
                    deltaY = -200;
                } else {
                    currentFrame = ImageIds.slide5;
                }
                guardTimer = 1;
            }
            case 5016 -> {
                queuedState1 = 75;
                if (inputLocked) {
                    currentFrame = ImageIds.aerial3;
                    deltaY = -200;
                } else {
                    currentFrame = ImageIds.slide5;
                }
                guardTimer = 1;
            }
            case 5017 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.aerial3;
                    deltaY = -200;
                } else {
                    currentFrame = ImageIds.slide5;
                }
                guardTimer = 1;
            }
            case 5018 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.aerial3;
                    deltaY = -200;
                } else {
                    currentFrame = ImageIds.slide5;
                }
                guardTimer = 1;
            }
            case 5019 -> {
                if (inputLocked) {
                    currentFrame = ImageIds.aerial3;
                    deltaY = -200;
                } else {
                    currentFrame = ImageIds.slide5;
                }
                guardTimer = 1;
            }
            case 5020 -> {
                queuedState1 = 75;
                if (inputLocked) {
                    currentFrame = ImageIds.aerial3;
                    deltaY = -200;
                } else {
                    currentFrame = ImageIds.slide5;
                }
                guardTimer = 1;
                if (sprite != null) {
                    checkTrigger(sprite, 5000, 5000);
                }
            }
            case 5021 -> {
                currentFrame = ImageIds.land;
                state = 0;
            }
            case 5101 -> {
                // 5101 to 5125 keep pendingVelX at 0 through 5119, with pendingX 2800 from 5104 to
                // 5116. Effect 24 fires at 5104, 5108, 5113 and 5117 with queue 83 or 84, 5122
                // raises breakFlag and 5125 ends in 0.
                currentFrame = ImageIds.stand;
                pendingX = 0;
                pendingVelX = 0;
                invulnerableTimer = 1;
            }
            case 5102 -> {
                currentFrame = ImageIds.kickWindup;
                pendingVelX = 0;
                invulnerableTimer = 1;
            }
            case 5103 -> {
                currentFrame = ImageIds.kickWindup;
                pendingVelX = 0;
                invulnerableTimer = 1;
            }
            case 5104 -> {
                effectId = 24;
                queuedState1 = 83;
                currentFrame = ImageIds.kick;
                pendingX = 2800;
                pendingVelX = 0;
                comboCount = 70;
                invulnerableTimer = 1;
            }
            case 5105 -> {
                currentFrame = ImageIds.kick;
                pendingX = 2800;
                pendingVelX = 0;
                comboCount = 70;
                guardTimer = 1;
            }
            case 5106 -> {
                currentFrame = ImageIds.spin2;
                pendingX = 2800;
                pendingVelX = 0;
                comboCount = 70;
                guardTimer = 1;
            }
            case 5107 -> {
                currentFrame = ImageIds.spin3;
                pendingX = 2800;
                pendingVelX = 0;
                comboCount = 70;
                guardTimer = 1;
            }
            case 5108 -> {
                effectId = 24;
                queuedState1 = 84;
                currentFrame = ImageIds.spin4;
                pendingX = 2800;
                pendingVelX = 0;
                comboCount = 70;
            }
            case 5109 -> {
                currentFrame = ImageIds.spin1;
                pendingX = 2800;
                pendingVelX = 0;
                comboCount = 70;
            }
            case 5110 -> {
                currentFrame = ImageIds.spin2;
                pendingX = 2800;
                pendingVelX = 0;
                comboCount = 70;
            }
            case 5111 -> {
                currentFrame = ImageIds.spin3;
                pendingX = 2800;
                pendingVelX = 0;
                comboCount = 70;
            }
            case 5112 -> {
                currentFrame = ImageIds.spin4;
                pendingX = 2800;
                pendingVelX = 0;
                comboCount = 70;
            }
            case 5113 -> {
                effectId = 24;
                queuedState1 = 83;
                currentFrame = ImageIds.kick;
                pendingX = 2800;
                pendingVelX = 0;
                comboCount = 70;
                invulnerableTimer = 1;
            }
            case 5114 -> {
                currentFrame = ImageIds.kick;
                pendingX = 2800;
                pendingVelX = 0;
                comboCount = 70;
            }
            case 5115 -> {
                currentFrame = ImageIds.spin2;
                pendingX = 2800;
                pendingVelX = 0;
                comboCount = 70;
            }
            case 5116 -> {
                currentFrame = ImageIds.spin3;
                pendingX = 2800;
                pendingVelX = 0;
                comboCount = 70;
            }
            case 5117 -> {
                effectId = 24;
                queuedState1 = 84;
                currentFrame = ImageIds.spin1;
                pendingVelX = 0;
                comboCount = 70;
            }
            case 5118 -> {
                currentFrame = ImageIds.spin2;
                pendingVelX = 0;
                comboCount = 70;
            }
            case 5119 -> {
                currentFrame = ImageIds.spin3;
                pendingVelX = 0;
                comboCount = 70;
            }
            case 5120 -> {
                currentFrame = ImageIds.spin4;
                comboCount = 70;
            }
            case 5121 -> {
                currentFrame = ImageIds.spin1;
            }
            case 5122 -> {
                currentFrame = ImageIds.spin2;
                breakFlag = true;
            }
            case 5123 -> {
                currentFrame = ImageIds.spin3;
            }
            case 5124 -> {
                currentFrame = ImageIds.spin4;
            }
            case 5125 -> {
                currentFrame = ImageIds.land;
                state = 0;
            }
            case 5201 -> {
                // 5201 goes to 5211 while locked. 5213 sets effect 46 and calls resetSpecialUnits.
                // The finish then rises at deltaY -350, easing to -100, and 5221 ends in 0.
                if (inputLocked) {
                    currentFrame = ImageIds.jumpPose;
                    pendingVelX = -1400;
                    state = 5211;
                } else {
                    currentFrame = ImageIds.idle;
                }
            }
            case 5202 -> currentFrame = ImageIds.idle;
            case 5203 -> currentFrame = ImageIds.idle;
            case 5204 -> currentFrame = ImageIds.idle;
            case 5205 -> {
                currentFrame = ImageIds.jumpPose;
                pendingVelX = -2800;
            }
            case 5206 -> currentFrame = ImageIds.aerial2;
            case 5207 -> currentFrame = ImageIds.aerial2;
            case 5208 -> currentFrame = ImageIds.aerial1;
            case 5209 -> currentFrame = ImageIds.aerial1;
            case 5210 -> currentFrame = ImageIds.aerial1;
            case 5211 -> currentFrame = ImageIds.aerial1;
            case 5212 -> currentFrame = ImageIds.aerial1;
            case 5213 -> {
                effectId = 46;
                currentFrame = ImageIds.aerialFinish;
                resetSpecialUnits();
                deltaY = -350;
            }
            case 5214 -> {
                currentFrame = ImageIds.aerialFinish;
                deltaY = -350;
            }
            case 5215 -> {
                currentFrame = ImageIds.aerialFinish;
                deltaY = -350;
            }
            case 5216 -> {
                currentFrame = ImageIds.aerialFinish;
                deltaY = -350;
            }
            case 5217 -> {
                currentFrame = ImageIds.aerialFinish;
                deltaY = -200;
            }
            case 5218 -> {
                currentFrame = ImageIds.aerialFinish;
                deltaY = -200;
            }
            case 5219 -> {
                currentFrame = ImageIds.aerial1;
                deltaY = -100;
            }
            case 5220 -> {
                currentFrame = ImageIds.aerial1;
                deltaY = -100;
            }
            case 5221 -> {
                currentFrame = ImageIds.land;
                state = 0;
            }
            case 5301 -> {
                // 5301 stops with wallContact, and 5303 to 5311 kick and spin in place at pendingX
                // 500 with combo 115.
                currentFrame = ImageIds.stand;
                pendingX = 0;
                pendingVelX = 0;
                wallContact = true;
            }
            case 5302 -> {
                currentFrame = ImageIds.kickWindup;
                pendingVelX = 0;
            }
            case 5303 -> {
                effectId = 24;
                queuedState1 = 83;
                currentFrame = ImageIds.kick;
                pendingX = 500;
                comboCount = 115;
            }
            case 5304 -> {
                currentFrame = ImageIds.kick;
                pendingX = 500;
                comboCount = 115;
            }
            case 5305 -> {
                currentFrame = ImageIds.spin2;
                pendingX = 500;
                comboCount = 115;
            }
            case 5306 -> {
                currentFrame = ImageIds.spin3;
                pendingX = 500;
                comboCount = 115;
            }
            case 5307 -> {
                effectId = 24;
                queuedState1 = 84;
                currentFrame = ImageIds.spin4;
                pendingX = 500;
                comboCount = 115;
            }
            case 5308 -> {
                currentFrame = ImageIds.spin1;
                pendingX = 500;
                comboCount = 115;
            }
            case 5309 -> {
                currentFrame = ImageIds.spin2;
                pendingX = 500;
                comboCount = 115;
            }
            case 5310 -> {
                currentFrame = ImageIds.spin3;
                pendingX = 500;
                comboCount = 115;
            }
            case 5311 -> {
                currentFrame = ImageIds.spin4;
                pendingX = 500;
                comboCount = 115;
            }
            case 5312 -> {
                // 5312 loops back to 5303 for another kick while locked; once released it hands
                // over to 3401 with pendingX 4000.
                pendingX = 500;
                if (inputLocked) {
                    effectId = 24;
                    queuedState1 = 83;
                    currentFrame = ImageIds.kick;
                    state = 5303;
                    comboCount = 115;
                } else {
                    state = 3401;
                    pendingX = 4000;
                }
            }
            // A state with no case here leaves every field as it is for this call.
            default -> {
            }
        }
    }

    /**
     * A per-frame path separate from processTurn: it loads the sprite's position, refreshes the
     * 1000..1999 animation and applies pending motion. It runs neither script and touches none of
     * the turn flags.
     */
    public static void updateFrame(Sprite sprite) {
        // loadPosition is used here rather than loadFromEntity, and there is no save step;
        // applyPendingMove takes the sprite directly.
        loadPosition(sprite);
        // Both animSet branches pass the same eight frames, the set applyActionState uses, and
        // advance's event-pose set is not used here. An animSet other than 0 or 1 skips the
        // refresh.
        if (animSet == 0) {
            if (state >= 1000 && state <= 1999) {
                applyStateAnimation(ImageIds.stand, ImageIds.walkStart, ImageIds.walk, ImageIds.run, ImageIds.brake, ImageIds.idle, ImageIds.jumpRise, ImageIds.jumpFall);
            }
        } else if (animSet == 1 && state >= 1000 && state <= 1999) {
            applyStateAnimation(ImageIds.stand, ImageIds.walkStart, ImageIds.walk, ImageIds.run, ImageIds.brake, ImageIds.idle, ImageIds.jumpRise, ImageIds.jumpFall);
        }
        // Runs on every call, whether or not the animation was refreshed.
        applyPendingMove(sprite);
    }
}
