package jp.eltebex.bluestcresttrialbase.enemy;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.config.BonusRules;
import jp.eltebex.bluestcresttrialbase.battle.BattleControl;
import jp.eltebex.bluestcresttrialbase.battle.HudScreen;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;
import jp.eltebex.bluestcresttrialbase.shot2.Sprite;
import jp.eltebex.bluestcresttrialbase.stage.SaveData;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;

/**
 * Every member is static, so the class holds the working state of one enemy at a time. The values
 * that belong to each enemy live on its Sprite and are swapped in and out by loadFromEntity and
 * saveToEntity inside updateUnit.
 */
public class EnemySchedule extends PlayerStateUpdater {
    /**
     * Raised by applyStageEvent in states 0, 305, 306, 408 and 421. When set, updateUnit runs its
     * sensorLeft switch to pick a follow-up move. It is cleared at the start of every updateUnit
     * call, so it lasts only for the frame that set it.
     */
    private static boolean actionRequested;
    /**
     * Set only by runScript state 2013, at the end of the 2001–2013 sequence. updateUnit then
     * reads BattleControl.pendingAction in the same frame and, if stamina allows, starts one of
     * the three enemySet variants.
     */
    private static boolean commandRequested;
    /**
     * Raised by many late move frames and by triggerAutoSkill. In updateUnit it opens the special
     * branch only when sensorLeft is 4. Unlike pendingLatched, it is reset every frame.
     */
    private static boolean autoSkillTriggered;
    /**
     * Raised only by applyStageEvent states 2209–2217. Together with sensorLeft 4 it opens the
     * special branch of updateUnit, where a sensorTop of 4 then refuses the switch.
     */
    private static boolean guardRequested;
    /**
     * Raised on a closing frame of most moves, and it opens the special branch of updateUnit
     * whatever sensorLeft holds. The switch is still refused in two cases: GameMain.isSpecialReady
     * is false while sensorLeft is not 4, or requireStaminaForSpecial demands stamina the sprite
     * lacks.
     */
    private static boolean specialRequested;
    /**
     * Counts homing frames in applyStageEvent state 460. State 455 resets it to 0 on lock-on, and
     * the chase ends once it reaches 15, so at most 15 chase frames follow one lock-on.
     */
    private static int itemSlotA;
    /** 各ステート内でのフレームカウント */
    private static int frameCounter;
    /** Frames spent looping between states 607 and 608; the loop ends at 60. */
    private static int chargeFrames;
    /**
     * Latch that lets triggerAutoSkill fire once. It is cleared only through clearPending when
     * updateUnit processes a command, so each launched variant can replay a stretch of its move at
     * most once.
     */
    private static boolean pendingLatched;

    /**
     * Nothing in this class changes these three switches. When this one is true, the sensorLeft 1
     * and 3 paths may escape to state 2100 while input is free, onTop is false and the gauge is
     * under 80. In states 502–509 it also replaces the lockedCode and facing checks with a single
     * target-distance escape.
     */
    private static boolean allowLowGaugeEscape = false;
    /**
     * Read in the sensorLeft 4 case of updateUnit when input is free and lockedCode is neither 40
     * nor 42. True starts the 2000 sequence; false sends the enemy to 2100.
     */
    private static boolean allowAreaCancel = true;
    /**
     * When true, a special request is refused if stamina is below the cost of all three enemySet
     * variants. One affordable variant is enough to allow it.
     */
    private static boolean requireStaminaForSpecial = false;

    // Rows indexed by variant: [0] start state, [1] base cost, [2] bonus passed to the HUD.
    private static final int[][] VARIANT_TABLE = {
            
            {           0,   0,  0, 0 },  // 0
            {       2500,  80, 25, 2400},  // 1
            {       2200,  80, 25, 0   },  // 2
            {       2100, 120,  0, 0   },  // 3

            {           0,   0,  0, 0 },  // 4
            {       2700,  80, 24, 5100},  // 5
            {       3400,  80, 22, 5300},  // 6
            {       2600, 120,  0, 0   },  // 7

            {           0,   0,  0, 0 },  // 8
            {       3300,  80,  0, 0   },  // 9
            {       2800,  80, 18, 0   },  // 10
            {       2900, 120,  0, 0   },  // 11

            {           0,   0,  0, 0 },  // 12
            {       3200,  80, 22, 0   },  // 13
            {       2300,  80, 15, 0   },  // 14
            {       3100, 120,  0, 0   },  // 15

            {           0,   0,  0, 0 },  // 16
            {       3800,  80,  0, 0   },  // 17
            {       3600,  80, 25, 0   },  // 18
            {       3500, 120,  0, 0   },  // 19

            {           0,   0,  0, 0 },  // 20
            {       4500,  80, 10, 0   },  // 21
            {       4000,  80, 25, 0   },  // 22
            {       3700, 120,  0, 0   },  // 23

            {           0,   0,  0, 0 },  // 24
            {       4100,  80, 10, 0   },  // 25
            {       4200,  80, 80, 0   },  // 26
            {       3900, 120,  0, 0   },  // 27

            {           0,   0,  0, 0 },  // 28
            {       3000,  80,  0, 0   },  // 29
            {       4400,  80, 25, 0   },  // 30
            {       4300, 120,  0, 0   },  // 31

            {           0,   0,  0, 0 },  // 32
            {       4700,  80,  0, 0   },  // 33
            {       4800,  80, 12, 0   },  // 34
            {       4600, 120,  0, 0   },  // 35

            {           0,   0,  0, 0 },  // 36
            {       5200,  80,  0, 0   },  // 37
            {       4900,  80, 24, 0   },  // 38
            {       5000, 120,  0, 0   },  // 39

            {           0,   0,  0, 0 },  // 40
    };

    /**
     * 41 rows, indexes 0–40. Every row whose index is a multiple of 4 is all zeros, so
     * getBaseValue and getBonus yield 0 for it.
     */
    public static final int scheduleLength = VARIANT_TABLE.length;

    /**
     * Column 0 holds the state a variant starts in; an index at or past the table length yields 0.
     * Example: variant 5 gives 2700, which updateUnit stores as the new state when it launches
     * that variant.
     */
    public static int getBaseValue(int variantIndex) {
        return variantIndex < VARIANT_TABLE.length ? VARIANT_TABLE[variantIndex][0] : 0;
    }

    /**
     * Walks every entry of GameMain.allSprites and moves any sprite with frameId 19 and a
     * stateCode in 500–599 to stateCode 2100; all others are left as they are. Only runScript
     * state 5213 calls it, and only with a real sprite, so the collectTriggers dry runs never
     * reach it.
     */
    private static void redirectWaitingUnits() {
        int count = jp.eltebex.bluestcresttrialbase.stage2.GameMain.allSprites.size();
        for (int i = 0; i < count; i++) {
            Sprite unit = (Sprite) jp.eltebex.bluestcresttrialbase.stage2.GameMain.allSprites.get(i);
            if (unit.frameId == 19 && unit.stateCode >= 500 && unit.stateCode < 600) {
                unit.stateCode = 2100;
            }
        }
    }

    // Fires at most once until clearPending() is called.
    private static void triggerAutoSkill(Sprite enemy, int i, int nextState) {
        // Fires when the BonusRules level gate passes for the current skill type and level and the
        // latch is clear. It then sets the latch, jumps state to nextState and raises
        // autoSkillTriggered. Callers pass an earlier state of the same move, e.g. 2130 passes
        // 2116 and 3512 passes 3507, so that stretch of the move plays again once per command.
        if (jp.eltebex.bluestcresttrialbase.config.BonusRules.meetsLevelGate(jp.eltebex.bluestcresttrialbase.stage2.GameMain.skillType,
                jp.eltebex.bluestcresttrialbase.stage2.GameMain.skillLevel) && !pendingLatched) {
            pendingLatched = true;
            state = nextState;
            autoSkillTriggered = true;
        }
    }

    /**
     * Passes the first element of the sprite's extras, together with three switches, to
     * BattleControl.updateEffects. A null sprite, as in the collectTriggers dry runs, skips the
     * call. updateUnit clears all three switches at the start of each frame, and states such as
     * 303–306 and 405–407 then set their own combination.
     */
    private static void setFlags(Sprite enemy, boolean first, boolean second, boolean third) {
        if (enemy != null) {
            jp.eltebex.bluestcresttrialbase.battle.BattleControl.updateEffects(enemy.extras[0], first, second, third);
        }
    }

    // Runs the script for every state in the given ranges and returns the distinct states it selects.
    public static int[] collectTriggers(int from, int to, int secondFrom, int secondTo) {
        // Room for 128 frame ids collected across both ranges. The dry runs overwrite the shared
        // statics (state, currentFrame, inputLocked, the sensors and whatever the steps assign)
        // and leave them changed. Calling this between loadFromEntity and saveToEntity for a live
        // enemy would therefore disturb that enemy.
        int[] found = new int[128];
        // Sensors are zeroed so the dry runs take the branches of an enemy with no sensor contact.
        // For example, runScript state 154 then always falls back to 0 instead of 502.
        sensorLeft = 0;
        sensorTop = 0;
        sensorRight = 0;
        sensorBottom = 0;
        int last = 0;
        int count = 0;
        // Each state is stepped twice, first with input free and then with it locked, because many
        // states choose a different frame when inputLocked is set; 2001, for instance, shows
        // focus1 or focusHeld1. state and currentFrame are reset before each run because the step
        // may move state elsewhere, and a frame of 0 means the state set none.
        for (; from < to; from++) {
            inputLocked = false;
            state = from;
            currentFrame = 0;
            runScript(null);
            // Only a frame equal to the last recorded one is skipped, so repeats are dropped when
            // adjacent but not otherwise: frames A, A, B, A record A, B, A. Start states such as
            // 2500 have no case in runScript and record nothing.
            if (last != currentFrame && currentFrame != 0) {
                found[count] = currentFrame;
                count++;
                last = currentFrame;
            }
            inputLocked = true;
            state = from;
            currentFrame = 0;
            runScript(null);
            if (last != currentFrame && currentFrame != 0) {
                found[count] = currentFrame;
                count++;
                last = currentFrame;
            }
        }
        // The second range runs only when its start is nonzero. It keeps its own last-frame
        // tracker starting at 0, so its first frame is recorded even when it equals the last frame
        // of the first range.
        if (secondFrom != 0) {
            int secondLast = 0;
            for (; secondFrom < secondTo; secondFrom++) {
                inputLocked = false;
                state = secondFrom;
                currentFrame = 0;
                runScript(null);
                if (secondLast != currentFrame && currentFrame != 0) {
                    found[count] = currentFrame;
                    count++;
                    secondLast = currentFrame;
                }
                inputLocked = true;
                state = secondFrom;
                currentFrame = 0;
                runScript(null);
                if (secondLast != currentFrame && currentFrame != 0) {
                    found[count] = currentFrame;
                    count++;
                    secondLast = currentFrame;
                }
            }
        }
        // Trims the result to the number of frames found; if nothing was recorded, the result is
        // an empty array.
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = found[i];
        }
        return result;
    }

    /**
     * A variant's stamina cost is column 1 minus BonusRules.getPatternBonus for the current skill
     * type, level and variant. Example: variant 3 costs 120, and a pattern bonus of 20 lowers it
     * to 100. An index at or past the table length costs 0.
     */
    public static int getRemaining(int variantIndex) {
        if (variantIndex < VARIANT_TABLE.length) {
            int extra = jp.eltebex.bluestcresttrialbase.config.BonusRules.getPatternBonus(jp.eltebex.bluestcresttrialbase.stage2.GameMain.skillType, jp.eltebex.bluestcresttrialbase.stage2.GameMain.skillLevel, variantIndex);
            return VARIANT_TABLE[variantIndex][1] - extra;
        }
        return 0;
    }

    /**
     * Re-arms triggerAutoSkill; it is called only from the command branch of updateUnit.
     */
    private static void clearPending() {
        pendingLatched = false;
    }

    /**
     * Column 2, handed to HudScreen.addDamage when updateUnit launches the variant; e.g. variant
     * 26 passes 80 and variant 3 passes 0.
     */
    public static int getBonus(int variantIndex) {
        return variantIndex < VARIANT_TABLE.length ? VARIANT_TABLE[variantIndex][2] : 0;
    }

    /**
     * Subtracts cost from the sprite's bonusCount, which serves as stamina throughout this class.
     * In halfCostMode, costs above 5 are halved with integer division, so 80 takes 40 and 7 takes
     * 3, while costs of 5 or less are taken in full. The result is clamped at 0.
     */
    public static void drainStamina(Sprite enemy, int cost) {
        if (jp.eltebex.bluestcresttrialbase.stage2.GameMain.halfCostMode) {
            if (cost > 5) {
                enemy.bonusCount -= (cost / 2);
            } else {
                enemy.bonusCount -= cost;
            }
        } else {
            enemy.bonusCount -= cost;
        }
        if (enemy.bonusCount < 0) enemy.bonusCount = 0;
    }

    /**
     * Collects a variant's frames from its start range (column 0) and its second range (column 3),
     * 100 states each. Example: variant 1 scans 2500–2599 and 2400–2499, and its state 2516 jumps
     * to 2400. Variant 5 adds 5100–5199, which its state 2701 enters when input is locked. A zero
     * second base skips the second scan.
     */
    public static int[] buildTriggers(int variantIndex) {
        int base = getBaseValue(variantIndex);
        int secondBase = variantIndex < VARIANT_TABLE.length ? VARIANT_TABLE[variantIndex][3] : 0;
        return collectTriggers(base, base + 100, secondBase, secondBase + 100);
    }

    public static void prepareUnit(Sprite enemy) {
        applyFormChange(enemy);
    }

    /**
     * One frame for one enemy, in a fixed order. First load the sprite into the statics, then
     * clear the effect switches and request flags, step the current state, resolve the raised
     * flags and save back. The resolution is a single if/else-if chain, so only the first matching
     * case runs. The order is: command; states 1001–1998 with the set gate passing; the same
     * states with fallSpeed 1 or more; the special/guard/auto-skill request; then the action
     * request.
     */
    public static void updateUnit(Sprite enemy) {
        loadFromEntity(enemy);

        // The effect switches are cleared before the step, so only states that want them (303–306,
        // 405–407, 501–510) turn them on for this frame.
        setFlags(enemy, false, false, false);

        // The request flags must start false because the step below raises them and the chain
        // after it reads them; stale values would repeat last frame's decision.
        commandRequested = false;
        autoSkillTriggered = false;
        guardRequested = false;
        specialRequested = false;
        actionRequested = false;

        // A carried enemy skips both the step and the resolution; its fields are only saved back,
        // so its state does not move while carried.
        if (carried) {
            saveToEntity(enemy);
            return;
        }

        // animSet picks the step method: 0 runs applyStageEvent and 1 runs runScript. Any other
        // value runs neither, but the resolution chain still runs on the cleared flags.
        if (animSet == 0) {
            applyStageEvent(enemy);
        } else if (animSet == 1) {
            runScript(enemy);
        }
        // A positive rare bonus sets minSpeed for this frame. The command branch below resets
        // minSpeed to 0 and may raise it again from getExtraCount.
        int bMin = jp.eltebex.bluestcresttrialbase.config.BonusRules.getRareBonus(jp.eltebex.bluestcresttrialbase.stage2.GameMain.skillType, jp.eltebex.bluestcresttrialbase.stage2.GameMain.skillLevel);
        if (bMin > 0) {
            minSpeed = bMin;
        }
        // Command branch, reached in the same frame as runScript state 2013. state is parked at
        // -1, so a pendingAction with no match, or a variant the sprite cannot afford, ends in the
        // fallback below. The branch also clears comboCount and hitsTaken directly on the Sprite.
        if (commandRequested) {
            enemy.comboCount = 0;
            enemy.hitsTaken = 0;
            minSpeed = 0;
            state = -1;
            clearPending();

            // All three costs are computed up front from the current enemySet indexes. Example:
            // enemySet1 is 1, the pattern bonus is 0 and stamina is 100. Cost 80 is affordable, so
            // pendingAction 12 drains 80 (40 in halfCostMode), sets state 2500, counts the run in
            // SaveData and shows a HUD bonus of 25.
            int stam = enemy.bonusCount;
            int costThird = getRemaining(jp.eltebex.bluestcresttrialbase.stage2.GameMain.enemySet3);
            int costSecond = getRemaining(jp.eltebex.bluestcresttrialbase.stage2.GameMain.enemySet2);
            int costFirst = getRemaining(jp.eltebex.bluestcresttrialbase.stage2.GameMain.enemySet1);

            // pendingAction selects the move. 14 picks the third variant, 11 or 13 the second and
            // 12 the first, each paid from stamina. 21, 23 and 22 start fixed states without a
            // cost. Any other value leaves the -1 marker.
            if (jp.eltebex.bluestcresttrialbase.battle.BattleControl.pendingAction == 14) {
                if (stam >= costThird) {
                    // Pay first, then start the variant at its column-0 state, count it in
                    // SaveData and show its column-2 HUD bonus. Finally, a positive getExtraCount
                    // overrides the minSpeed that was just reset to 0.
                    drainStamina(enemy, costThird);
                    state = getBaseValue(jp.eltebex.bluestcresttrialbase.stage2.GameMain.enemySet3);
                    jp.eltebex.bluestcresttrialbase.stage.SaveData.incForceRunCount(jp.eltebex.bluestcresttrialbase.stage2.GameMain.enemySet3);
                    jp.eltebex.bluestcresttrialbase.battle.HudScreen.addDamage(getBonus(jp.eltebex.bluestcresttrialbase.stage2.GameMain.enemySet3), false);
                    int bc = jp.eltebex.bluestcresttrialbase.config.BonusRules.getExtraCount(jp.eltebex.bluestcresttrialbase.stage2.GameMain.skillType, jp.eltebex.bluestcresttrialbase.stage2.GameMain.skillLevel, jp.eltebex.bluestcresttrialbase.stage2.GameMain.enemySet3);
                    if (bc > 0) minSpeed = bc;
                }
            } else if (jp.eltebex.bluestcresttrialbase.battle.BattleControl.pendingAction == 11 || jp.eltebex.bluestcresttrialbase.battle.BattleControl.pendingAction == 13) {
                // The same steps for the second variant, using enemySet2.
                if (stam >= costSecond) {
                    drainStamina(enemy, costSecond);
                    state = getBaseValue(jp.eltebex.bluestcresttrialbase.stage2.GameMain.enemySet2);
                    jp.eltebex.bluestcresttrialbase.stage.SaveData.incForceRunCount(jp.eltebex.bluestcresttrialbase.stage2.GameMain.enemySet2);
                    jp.eltebex.bluestcresttrialbase.battle.HudScreen.addDamage(getBonus(jp.eltebex.bluestcresttrialbase.stage2.GameMain.enemySet2), false);
                    int bc = jp.eltebex.bluestcresttrialbase.config.BonusRules.getExtraCount(jp.eltebex.bluestcresttrialbase.stage2.GameMain.skillType, jp.eltebex.bluestcresttrialbase.stage2.GameMain.skillLevel, jp.eltebex.bluestcresttrialbase.stage2.GameMain.enemySet2);
                    if (bc > 0) minSpeed = bc;
                }
            } else if (jp.eltebex.bluestcresttrialbase.battle.BattleControl.pendingAction == 12) {
                // The same steps for the first variant, using enemySet1.
                if (stam >= costFirst) {
                    drainStamina(enemy, costFirst);
                    state = getBaseValue(jp.eltebex.bluestcresttrialbase.stage2.GameMain.enemySet1);
                    jp.eltebex.bluestcresttrialbase.stage.SaveData.incForceRunCount(jp.eltebex.bluestcresttrialbase.stage2.GameMain.enemySet1);
                    jp.eltebex.bluestcresttrialbase.battle.HudScreen.addDamage(getBonus(jp.eltebex.bluestcresttrialbase.stage2.GameMain.enemySet1), false);
                    int bc = jp.eltebex.bluestcresttrialbase.config.BonusRules.getExtraCount(jp.eltebex.bluestcresttrialbase.stage2.GameMain.skillType, jp.eltebex.bluestcresttrialbase.stage2.GameMain.skillLevel, jp.eltebex.bluestcresttrialbase.stage2.GameMain.enemySet1);
                    if (bc > 0) minSpeed = bc;
                }
            } else if (jp.eltebex.bluestcresttrialbase.battle.BattleControl.pendingAction == 21) {
                // Unpaid moves report a HUD bonus of 0 and reset the gesture state in
                // BattleControl.
                jp.eltebex.bluestcresttrialbase.battle.HudScreen.addDamage(0, false);
                state = 400;
                jp.eltebex.bluestcresttrialbase.battle.BattleControl.resetGesture();
            } else if (jp.eltebex.bluestcresttrialbase.battle.BattleControl.pendingAction == 23) {
                jp.eltebex.bluestcresttrialbase.battle.HudScreen.addDamage(0, false);
                state = 700;
                jp.eltebex.bluestcresttrialbase.battle.BattleControl.resetGesture();
            } else if (jp.eltebex.bluestcresttrialbase.battle.BattleControl.pendingAction != 24
                    && jp.eltebex.bluestcresttrialbase.battle.BattleControl.pendingAction == 22) {
                // pendingAction 22 picks 600 with input locked and 300 with it free.
                if (inputLocked) {
                    state = 600;
                } else {
                    state = 300;
                }
                jp.eltebex.bluestcresttrialbase.battle.BattleControl.resetGesture();
            }

            // Fallback when nothing started: state 200 on animSet 0, with queuedState1 set to 3 as
            // the other animSet changes in this class do.
            if (state == -1) {
                state = 200;
                animSet = 0;
                queuedState1 = 3;
            }

            // The action is consumed whether it matched or not, so a later command cannot reuse
            // it.
            jp.eltebex.bluestcresttrialbase.battle.BattleControl.pendingAction = 0;
        } else if (state > 1000 && state < 1999 && hitPoints > 0 &&
                jp.eltebex.bluestcresttrialbase.config.BonusRules.meetsSetGate(jp.eltebex.bluestcresttrialbase.stage2.GameMain.skillType, jp.eltebex.bluestcresttrialbase.stage2.GameMain.skillLevel, fallSpeed)) {
            // Reached for states 1001–1998 (both bounds excluded) with hitPoints above 0 when
            // BonusRules.meetsSetGate passes for fallSpeed. Movement is zeroed, animSet switches
            // to 1 with queuedState1 3 if it was not already 1, and state 250 is set; runScript
            // handles 251–264.
            invulnerableTimer = 1;
            pendingX = 0;
            pendingVelX = 0;
            if (animSet != 1) {
                animSet = 1;
                queuedState1 = 3;
            }
            state = 250;
        } else if (fallSpeed >= 1 && state > 1000 && state < 1999 && hitPoints > 0) {
            if (jp.eltebex.bluestcresttrialbase.battle.BattleControl.lockedCode == 31) {
                invulnerableTimer = 1;
                pendingX = 0;
                pendingVelX = 0;
                // 31 requests a flip only while flipState is false; 38 below does so only while it
                // is true.
                if (!flipState) flipRequested = true;
                if (animSet != 1) {
                    animSet = 1;
                    queuedState1 = 3;
                }
                state = 200;
                jp.eltebex.bluestcresttrialbase.battle.BattleControl.resetGesture();
            } else if (jp.eltebex.bluestcresttrialbase.battle.BattleControl.lockedCode == 38) {
                invulnerableTimer = 1;
                pendingX = 0;
                pendingVelX = 0;
                if (flipState) flipRequested = true;
                if (animSet != 1) {
                    animSet = 1;
                    queuedState1 = 3;
                }
                state = 200;
                jp.eltebex.bluestcresttrialbase.battle.BattleControl.resetGesture();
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
        } else if ((autoSkillTriggered && sensorLeft == 4) || (guardRequested && sensorLeft == 4) || specialRequested) {
            boolean allow = true;
            if (guardRequested) {
                if (sensorTop == 4) allow = false;
            } else if (specialRequested) {
                if (!jp.eltebex.bluestcresttrialbase.stage2.GameMain.isSpecialReady() && sensorLeft != 4) {
                    allow = false;
                } else if (requireStaminaForSpecial) {
                    int stam = enemy.bonusCount;
                    int costThird = getRemaining(jp.eltebex.bluestcresttrialbase.stage2.GameMain.enemySet3);
                    int costSecond = getRemaining(jp.eltebex.bluestcresttrialbase.stage2.GameMain.enemySet2);
                    int costFirst = getRemaining(jp.eltebex.bluestcresttrialbase.stage2.GameMain.enemySet1);
                    // The request is refused only when stamina is below every cost. Example:
                    // stamina 90 against costs of 120, 80 and 80 is allowed, because two variants
                    // are affordable.
                    if (stam < costThird && stam < costSecond && stam < costFirst) {
                        allow = false;
                    }
                }
            }
            // An allowed switch freezes movement and marks effect 36. From any animSet other than
            // 1, it also commits the HUD bonus and starts at 2000; already on animSet 1, it starts
            // at 2002. Either way, runScript then handles 2001–2013, whose last state raises
            // commandRequested.
            if (allow) {
                pendingX = 0;
                pendingVelX = 0;
                wallContact = true;
                invulnerableTimer = 1;
                effectId = 36;
                if (animSet != 1) {
                    animSet = 1;
                    queuedState1 = 3;
                    jp.eltebex.bluestcresttrialbase.battle.HudScreen.commitBonus();
                    state = 2000;
                } else {
                    state = 2002;
                }
            }
        } else if (actionRequested) {
            // When grounded with input locked, BattleControl.slotTop is set to 106, and slotBottom
            // is also set to 110 when sensorTop is 2.
            if (onGround && inputLocked) {
                jp.eltebex.bluestcresttrialbase.battle.BattleControl.slotTop = 106;
                if (sensorTop == 2) {
                    jp.eltebex.bluestcresttrialbase.battle.BattleControl.slotBottom = 110;
                }
            }
            // sensorLeft decides the follow-up; values other than 1–4 leave the state unchanged.
            switch (sensorLeft) {
                // sensorLeft 1 with flipState true: lockedCode 33 starts 400 on animSet 1. With
                // input locked, 31 gives 330 and sensorTop 0 gives 400; otherwise the state is
                // unchanged. With input free, the low-gauge escape to 2100 is tried first, then 31
                // (giving 400), then the default 500. With flipState false, this case always gives
                // 150.
                case 1:
                    if (flipState) {
                        if (jp.eltebex.bluestcresttrialbase.battle.BattleControl.lockedCode == 33) {
                            state = 400;
                            queuedState1 = 3;
                            animSet = 1;
                            jp.eltebex.bluestcresttrialbase.battle.BattleControl.resetGesture();
                            break;
                        }
                        if (inputLocked) {
                            if (jp.eltebex.bluestcresttrialbase.battle.BattleControl.lockedCode == 31) {
                                state = 330;
                                jp.eltebex.bluestcresttrialbase.battle.BattleControl.resetGesture();
                            } else if (sensorTop == 0) {
                                state = 400;
                            }
                        } else if (!onTop && jp.eltebex.bluestcresttrialbase.stage2.GameMain.gaugeLevel < 80 && allowLowGaugeEscape) {
                            state = 2100;
                        } else if (jp.eltebex.bluestcresttrialbase.battle.BattleControl.lockedCode == 31) {
                            state = 400;
                            jp.eltebex.bluestcresttrialbase.battle.BattleControl.resetGesture();
                        } else {
                            state = 500;
                        }
                    } else {
                        state = 150;
                    }
                    break;
                // sensorLeft 2: with input locked, only sensorTop 0 changes the state (to 450).
                // With input free, lockedCode 34 or 25 gives 800 and resets the gesture, and
                // anything else gives 300. Both free-input outcomes set invulnerableTimer.
                case 2:
                    if (inputLocked) {
                        if (sensorTop == 0) {
                            state = 450;
                        }
                    } else if (jp.eltebex.bluestcresttrialbase.battle.BattleControl.lockedCode == 34 || jp.eltebex.bluestcresttrialbase.battle.BattleControl.lockedCode == 25) {
                        state = 800;
                        invulnerableTimer = 1;
                        jp.eltebex.bluestcresttrialbase.battle.BattleControl.resetGesture();
                    } else {
                        state = 300;
                        invulnerableTimer = 1;
                    }
                    break;
                // Mirror of case 1 for the other facing. It acts when flipState is false, using
                // lockedCode 39 and 38 where case 1 uses 33 and 31. With flipState true, it gives
                // 150.
                case 3:
                    if (flipState) {
                        state = 150;
                    } else {
                        if (jp.eltebex.bluestcresttrialbase.battle.BattleControl.lockedCode == 39) {
                            state = 400;
                            animSet = 1;
                            queuedState1 = 3;
                            jp.eltebex.bluestcresttrialbase.battle.BattleControl.resetGesture();
                            break;
                        }
                        if (inputLocked) {
                            if (jp.eltebex.bluestcresttrialbase.battle.BattleControl.lockedCode == 38) {
                                state = 330;
                                jp.eltebex.bluestcresttrialbase.battle.BattleControl.resetGesture();
                            } else if (sensorTop == 0) {
                                state = 400;
                            }
                        } else if (!onTop && jp.eltebex.bluestcresttrialbase.stage2.GameMain.gaugeLevel < 80 && allowLowGaugeEscape) {
                            state = 2100;
                        } else if (jp.eltebex.bluestcresttrialbase.battle.BattleControl.lockedCode == 38) {
                            state = 400;
                            jp.eltebex.bluestcresttrialbase.battle.BattleControl.resetGesture();
                        } else {
                            state = 500;
                        }
                    }
                    break;
                // sensorLeft 4: locked input with lockedCode 41 gives 600 with pendingVelX 3000.
                // For codes other than 40 and 42, locked input or allowAreaCancel starts the 2000
                // sequence on animSet 1; otherwise the enemy goes to 2100. For 40 and 42, locked
                // input also starts 2000, while free input gives 700 with effect 9 and no animSet
                // change.
                case 4:
                    if (inputLocked && jp.eltebex.bluestcresttrialbase.battle.BattleControl.lockedCode == 41) {
                        state = 600;
                        pendingVelX = 3000;
                        jp.eltebex.bluestcresttrialbase.battle.BattleControl.resetGesture();
                    } else if (jp.eltebex.bluestcresttrialbase.battle.BattleControl.lockedCode != 40 && jp.eltebex.bluestcresttrialbase.battle.BattleControl.lockedCode != 42) {
                        if (inputLocked) {
                            effectId = 36;
                            state = 2000;
                            pendingX = 0;
                            pendingVelX = 0;
                            wallContact = true;
                            invulnerableTimer = 1;
                            animSet = 1;
                            queuedState1 = 3;
                            jp.eltebex.bluestcresttrialbase.battle.BattleControl.resetGesture();
                        } else if (allowAreaCancel) {
                            effectId = 36;
                            state = 2000;
                            pendingX = 0;
                            pendingVelX = 0;
                            wallContact = true;
                            invulnerableTimer = 1;
                            animSet = 1;
                            queuedState1 = 3;
                            jp.eltebex.bluestcresttrialbase.battle.BattleControl.resetGesture();
                        } else {
                            state = 2100;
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
                        jp.eltebex.bluestcresttrialbase.battle.BattleControl.resetGesture();
                    } else {
                        effectId = 9;
                        state = 700;
                        pendingX = 0;
                        pendingVelX = 0;
                        wallContact = true;
                        jp.eltebex.bluestcresttrialbase.battle.BattleControl.resetGesture();
                    }
                    break;
                default:
                    break;
            }
        }

        // Always reached after the chain, so every change made during the step and the resolution
        // is written back to the sprite.
        saveToEntity(enemy);
    }

	/**
	 * プレイヤーステートアニメーションテーブル。
	 * {@link #state} に応じた {@link #currentFrame} を決定する。
	 *
	 * ステートに応じた処理を適用する。
	 *
	 * @param pl_sprite プレイヤースプライト
	 */
	public static void applyStageEvent(final Sprite pl_sprite) {

		// bonusCount を上限まで加算
		int currentLevelBonusLimit = BonusRules.getTimeWeight(GameMain.skillType, GameMain.skillLevel);
		// Stamina regenerates up to the limit from BonusRules.getTimeWeight and stops while
		// GameMain.timeStopActive is set. Each call adds getBaseMultiplier*2/100 with integer
		// division, then clamps to the limit. Example: a multiplier of 150 adds 3 per call; a
		// multiplier under 50 adds nothing.
		if (pl_sprite.bonusCount < currentLevelBonusLimit && GameMain.timeStopActive == false) {
			int timeBonusAdd = BonusRules.getBaseMultiplier(GameMain.skillType, GameMain.skillLevel);
			pl_sprite.bonusCount += (timeBonusAdd*2 / 100);

			if (pl_sprite.bonusCount > currentLevelBonusLimit) {
				pl_sprite.bonusCount = currentLevelBonusLimit;
			}
		}


		// ステートごとにアニメーションフレームを設定
		if (1000 <= state && state <= 1999) {
			// States 1000–1999, inclusive at both ends, are delegated to applyStateAnimation with
			// this set's eight frame ids; every other state goes through the switch.
			applyStateAnimation(ImageIds.playerRun1,ImageIds.eventPose1,ImageIds.eventPose2,ImageIds.eventPose3,ImageIds.eventPose4
			,ImageIds.playerLand,ImageIds.eventPose5,ImageIds.eventPose6);
		} else {
			// The HUD bonus is committed on every frame of any state below 600, including idle and
			// negative states.
			if (state == 0 || state < 600) {
				HudScreen.commitBonus();
			}
			switch (state) {
			// Idle. With input locked, the frame depends on the sign of baseY. With input free,
			// the enemy is marked airborne and, if gameOverFlag is set, moves to state 5. In every
			// case it clears the overlay, restarts frameCounter and raises actionRequested, so the
			// sensorLeft switch of updateUnit picks the next move in the same frame.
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
				BattleControl.clearOverlay();
				frameCounter = 0;
				actionRequested = true;
				break;
			case 6:
				// A positive level bonus cuts the sequence short by returning to idle.
				if (BonusRules.getLevelBonus(GameMain.skillType, GameMain.skillLevel) > 0) {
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
			// Single-frame tails such as 8, 51 and 154 show a last frame and hand control back to
			// idle by setting state to 0.
			case 51:
				currentFrame = ImageIds.playerRun1;
				state = 0;
				break;
			case 151:
				currentFrame = ImageIds.playerRun1;
				break;
			case 152:
				currentFrame = ImageIds.playerRun1;
				// Of the 151–154 run, only 152 asks for a flip.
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
				// Knockback: pendingX steps from -2500 to -2000 to -1500 over 201–203. States
				// 204–207 then hold a frame without new movement.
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
				// Recovery ends in idle unless the sensor on the facing side is active (1 when
				// flipped, 3 when not), in which case it goes to 150.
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
				// Slide start: speed rises from 2000 to 2500 to 3500 over 251–253, with
				// invulnerability and queuedState1 32 on each frame.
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
				// Screen shake here, like the SaveData counters below, runs only when a sprite is
				// supplied.
				if (pl_sprite != null) {
					GameMain.shakeScreen(3,3);
				}
				currentFrame = ImageIds.playerSlide3;
				invulnerableTimer = 1;
				pendingVelX = 0;

				// && binds tighter than ||, so this reads (flipped and sensorLeft 1) or (not
				// flipped and sensorLeft 3): an active sensor on the facing side sends the slide
				// on to 400. The same test recurs in states 359, 392 and 808.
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
				// Jump start: counted in SaveData for a real sprite, with effect 2. sensorTop 0
				// together with sensorLeft 2 switches to the 450 homing sequence.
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
			// lockedCode 38 or 31 cancels into 400, first asking for a flip when the facing does
			// not match (38 flips when flipped, 31 when not). Otherwise the homing check applies.
			case 303:
				setFlags(pl_sprite, false, true, false);
				currentFrame = ImageIds.playerRun1;
				autoSkillTriggered = true;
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
				setFlags(pl_sprite, false, true, false);
				currentFrame = ImageIds.playerFall;
				autoSkillTriggered = true;
				// Vertical speed is BonusRules.getPenalty minus 2500; with a penalty of 0, it is
				// -2500.
				deltaY = BonusRules.getPenalty(GameMain.skillType, GameMain.skillLevel) - 2500;
				comboCount = 8;
				invulnerableTimer = 1;

				if (sensorTop == 0 && sensorLeft == 2) {
					state = 450;
				}
				break;
			case 305:
				setFlags(pl_sprite, false, true, false);
				currentFrame = ImageIds.playerFall;
				actionRequested = true;
				deltaY = -1500;
				comboCount = 8;
				invulnerableTimer = 1;
				break;
			case 306:
				setFlags(pl_sprite, false, true, false);
				currentFrame = ImageIds.playerFall;
				actionRequested = true;
				guardTimer = 1;
				// The state loops back to 305 while baseY is below -500; otherwise the enemy lands
				// in idle.
				if (baseY < -500) {
					state = 305;
				} else {
					state = 0;
				}
				break;
			case 331:
				// One-frame push with pendingVelX -3200 that continues straight into 400.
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
				// Held input rewinds to 358 with a different frame and combo value, so the spin
				// lasts as long as input stays locked. After release, the enemy lands with a
				// screen shake and may continue to 400.
				if (inputLocked) {
					state = 358;
					currentFrame = ImageIds.playerSpin5;
					comboCount = 11;
					return;
				}
				currentFrame = ImageIds.playerLand;
				if (pl_sprite != null) {
					GameMain.shakeScreen(4,3);
				}

				if ((flipState == true) && (sensorLeft == 1) || (flipState == false) && (sensorLeft == 3)) {
					state = 400;
				}
				break;
			case 360:
				currentFrame = ImageIds.playerLand;
				specialRequested = true;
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
				// Spin: pendingX grows to 2800 while pendingVelX swings from -300 to -3200 and
				// back toward 0, with guardTimer set from 383 onward.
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
				// The same hold-to-extend rule as 359, rewinding to 391.
				if (inputLocked) {
					state = 391;
					currentFrame = ImageIds.playerSpin5;
					comboCount = 11;
					guardTimer = 1;
					return;
				}
				currentFrame = ImageIds.playerLand;

				if (pl_sprite != null) {
					GameMain.shakeScreen(4,3);
				}

				if ((flipState == true) && (sensorLeft == 1) || (flipState == false) && (sensorLeft == 3)) {
					state = 400;
				}
				break;
			case 393:
				currentFrame = ImageIds.playerLand;
				specialRequested = true;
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
				// Dash start, counted in SaveData for a real sprite, with effect 22.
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
				// Dash body: with input free, it spawns shot 78 every frame. Poisoned skips ahead
				// to 406, and while on the ground slotTop becomes 111.
				if (!inputLocked) {
					GameMain.spawnShot(pl_sprite, 78, ImageIds.effectDash);
				}
				currentFrame = ImageIds.playerDash;
				pendingX = 2400;
				pendingVelX = 0;
				wallContact = true;
				if (poisoned) {
					state = 406;
				}
				if (onGround) {
					BattleControl.slotTop = 111;
				}
				break;
			case 405:
			// Dash decision frame. When poisoned, moveSpeed 20 or 21 ends in 800 and any other
			// speed recoils into 420. Otherwise, the facing-side sensor keeps the dash going at
			// 6500, looping 406 back to 404 or queueing 80 from 405. Depending on facing,
			// lockedCode 34 or 25 gives 380 and 40 or 42 starts the 2000 sequence. If none
			// applies, the dash slows to 2000 and parks in 406.
			case 406:
				setFlags(pl_sprite, true, false, true);
				currentFrame = ImageIds.playerDash;
				airborne = true;
				if (onGround) {
					BattleControl.slotTop = 111;
				}

				if (poisoned) {
					if (moveSpeed == 21 || moveSpeed == 20) {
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
							GameMain.spawnShot(pl_sprite, 78, ImageIds.effectDash);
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
							GameMain.spawnShot(pl_sprite, 78, ImageIds.effectDash);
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
				setFlags(pl_sprite, true, false, true);
				currentFrame = ImageIds.playerDash;
				pendingX = 1600;
				airborne = true;
				break;
			case 408:
				// Dash end: locked input jumps back to 407. Otherwise, baseX within ±100 stands in
				// idle, and anything farther lands into 407 airborne.
				actionRequested = true;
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
				// Free input ends in state 5. Locked input raises actionRequested and returns to
				// 420, or goes to 450 when sensorLeft 2 meets sensorTop 0.
				currentFrame = ImageIds.playerJump;
				if (!inputLocked) {
					state = 5;
					break;
				}
				actionRequested = true;
				state = 420;

				if (onGround) {
					BattleControl.slotTop = 106;
				}

				if (sensorLeft == 2 && sensorTop == 0) {
					state = 450;
				}

				break;

			case 451:
				// Homing windup 451–454: counted in SaveData on entry, no movement, guard and wall
				// contact held, and slotTop 106 while grounded.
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
				// Lock-on needs a target closer than 750. It then sets targetLocked, resets the
				// chase counter and goes to 458. A farther target gets a short jump away into 480.
				if (GameMain.targetDistance < 750) {
					effectId = 9;
					GameMain.targetLocked = true;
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
				GameMain.targetLocked = true;
				currentFrame = ImageIds.playerHoming5;
				pendingVelX = 0;
				guardTimer = 1;
				wallContact = true;
				if (onGround) {
					BattleControl.slotTop = 106;
				}
				break;
			case 460:
				GameMain.targetLocked = true;
				// The chase continues unless targetDistance is below 60 with targetDy below 15, 15
				// chase frames have passed, or the enemy is poisoned. Each chase frame sets state
				// back to 459 and steers toward the target.
				if (!((GameMain.targetDistance < 60 && GameMain.targetDy < 15) || (itemSlotA >= 15)) && (!poisoned)) {
					queuedState1 = 32;
					currentFrame = ImageIds.playerHoming6;
					guardTimer = 1;
					wallContact = true;
					state = 459;
					itemSlotA++;
					// The locals deltaX and deltaY shadow the inherited fields of the same names,
					// so steering leaves those fields untouched.
					int deltaX;
					int deltaY;
					// The horizontal offset is reduced by 20 before scaling. For example, targetDx
					// 30 gives 10 and pendingX 1000; targetDx 80 gives 60, which clamps to 3500;
					// targetDx -30 gives -50, which clamps to -3500.
					deltaX = GameMain.targetDx - 20;
					deltaY = GameMain.targetDy;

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

					// Vertical steering applies only to a positive deltaY; otherwise it is 0. At
					// the +3500 clamp it is divided by deltaX/35+1, so deltaX 70 with deltaY 20
					// gives 2000/3 = 666. Below the clamp it is deltaY*100, and either way it is
					// capped at 3500.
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
					// Chase over: the end frame with combo 7.
					currentFrame = ImageIds.playerHomingEnd;
					comboCount = 7;
					guardTimer = 1;
				}
				if (onGround) {
					BattleControl.slotTop = 106;
				}
				break;
			case 461:
				// 461 sets its frame and pendingX, then falls through into 462–463, which keep
				// whatever frame is current. Positive vertVelocity with posY lower than
				// getGroundY(posX) minus 80 sends the enemy to 2300.
				currentFrame = ImageIds.playerHomingEnd;
				pendingX = 1500;
			case 462:
			case 463:
				comboCount = 7;
				guardTimer = 1;
				if ((vertVelocity > 0) && (pl_sprite.posY < GameMain.getGroundY(pl_sprite.posX) - 80)) {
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
				// Positive vertVelocity switches to the 2200 sequence with pendingX 3200.
				if (vertVelocity > 0) {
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
				// Free input ends in state 5; held input returns to 480.
				autoSkillTriggered = true;
				if (!inputLocked) {
					currentFrame = ImageIds.playerLand;
					state = 5;
				} else {
					currentFrame = ImageIds.playerJump;
					state = 480;
				}
				break;
			case 501:
				// Run start: restarts frameCounter. lockedCode 33 with sensorLeft 1, or 39 with
				// sensorLeft 3, cancels into 400 on animSet 1.
				frameCounter = 0;
				setFlags(pl_sprite, true, false, true);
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
				// Run body shared by 502–509: frameCounter counts calls since 501 reset it, and
				// the inner switch only picks the frame. Once 30 have been counted, the run turns
				// into 400. Losing the facing-side sensor before that returns the enemy to idle.
				frameCounter++;
				setFlags(pl_sprite, true, false, true);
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

				// With allowLowGaugeEscape on, the lockedCode and facing checks are skipped. The
				// only exit is then 2100, taken when input is free, onTop is false and the target
				// is within 80.
				if (allowLowGaugeEscape) {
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

				// Checked last, so it overrides any choice above: poisoned with moveSpeed 20 or 21
				// always ends in 800.
				if (poisoned && (moveSpeed == 21 || moveSpeed == 20)) {
					state = 800;
				}
				break;
			case 510:
				// Like 502–509, but it loops back to 502 unless one of the checks overrides that;
				// this state does not test allowLowGaugeEscape.
				frameCounter++;
				setFlags(pl_sprite, true, false, true);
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

				if (poisoned && (moveSpeed == 21 || moveSpeed == 20)) {
					state = 800;
				}
				break;
			case 601:
				// Held input keeps rewinding to 600 with pendingVelX 9000. Release lands with
				// invulnerability, combo 9 and a screen shake.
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
					GameMain.shakeScreen(6,5);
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
				// Slide start: counted in SaveData for a real sprite, and reports 10 to
				// HudScreen.addDamage with the flag true.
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
				// 703–710 keep the loop frame with combo 15. 711–713 land, and 713 returns to
				// idle.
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
				// Flip start reports 30 to the HUD with the flag true.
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
				// Sets the inherited deltaX to 100 on every frame. Held input rewinds to 807.
				// After release, positive vertVelocity goes to 2100, and the facing-side sensor
				// goes to 400 unless the enemy is poisoned with moveSpeed 20 or 21, which ends in
				// 800.
				deltaX=100;
				if (inputLocked) {
					currentFrame = ImageIds.playerFlip6;
					comboCount = 12;
					state = 807;
					return;
				}
				currentFrame = ImageIds.playerFlip7;
				if (vertVelocity > 0) {
					state = 2100;
					break;
				}
				if ((flipState == true) && (sensorLeft == 1) || (flipState == false) && (sensorLeft == 3)) {
					if (poisoned) {
						if (moveSpeed == 21 || moveSpeed == 20) {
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
				// In 2101–2145, the opening frame reports 40 to the HUD; minSpeed 1 is applied
				// through 2104 and again at 2115.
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
				// 2112–2113 raise autoSkillTriggered, and 2119, 2129 and 2138 raise
				// specialRequested; these are the points where updateUnit may break the sequence
				// off.
				autoSkillTriggered = true;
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
				specialRequested = true;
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
				specialRequested = true;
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
				specialRequested = true;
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
				// 2201 reports 40 to the HUD and falls through into 2202, so the two share the
				// frame, speed and guard settings.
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
				// 2209–2217 raise guardRequested, the only place it is set. With sensorLeft 4 it
				// opens the special switch in updateUnit.
				guardRequested = true;
				break;
			case 2211:
			case 2212:
				currentFrame = ImageIds.playerRun5;
				pendingX = 1500;
				guardRequested = true;
				break;
			case 2213:
			case 2214:
				currentFrame = ImageIds.playerUpperSlash1;
				pendingX = 1000;
				guardRequested = true;
				break;
			case 2215:
			case 2216:
			case 2217:
				currentFrame = ImageIds.playerUpperSlash2;
				comboCount = 3;
				guardRequested = true;
				break;
			case 2218:
				currentFrame = ImageIds.playerUpperSlash2;
				specialRequested = true;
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
				// 2301–2314 report 40 to the HUD on entry and end back in idle with pendingVelX
				// -1200.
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
				specialRequested = true;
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

	// Per-frame state script of an enemy: each state sets the frame and movement for that frame.
	/**
	 * Runs one frame of the current state. States 1000-1999 use the standard
	 * animation set; every other state runs its own step below.
	 */
	public static void runScript(Sprite sprite) {
		// Every state outside 1000–1999 is stepped here; the final else hands 1000–1999 to
		// applyStateAnimation.
		if (state < 1000 || state > 1999) {
			// Idle on this set shows no frame: it drops back to animSet 0 and returns, so
			// applyStageEvent steps the enemy while animSet stays 0. A dry run also records
			// nothing for state 0.
			if (state == 0) {
				animSet = 0;
				queuedState1 = 3;
				return;
			}
			// The same rule as in applyStageEvent: a positive level bonus ends the state in idle.
			if (state == 6) {
				if (BonusRules.getLevelBonus(GameMain.skillType, GameMain.skillLevel) > 0) state = 0;
				currentFrame = ImageIds.neutral;
				return;
			}
			if (state == 7) {
				currentFrame = ImageIds.neutral;
				state = 0;
				return;
			}
			if (state == 151) {
				currentFrame = ImageIds.idle;
				return;
			}
			if (state == 152) {
				currentFrame = ImageIds.idle;
				flipRequested = true;
				return;
			}
			if (state == 153) {
				currentFrame = ImageIds.idle;
				return;
			}
			if (state == 154) {
				// Returns to idle unless the facing-side sensor is active, in which case it goes
				// to 502.
				currentFrame = ImageIds.idle;
				state = 0;
				if (flipState) {
					if (sensorLeft == 1) state = 502;
					return;
				}
				if (sensorLeft == 3) state = 502;
				return;
			}
			if (state == 201) {
				// 201–212 hold strike frames with invulnerability. 204–207 carry combo 65, 208–212
				// raise autoSkillTriggered, and 212 returns to idle.
				currentFrame = ImageIds.strike1;
				invulnerableTimer = 1;
				return;
			}
			if (state == 202) {
				currentFrame = ImageIds.strike1;
				invulnerableTimer = 1;
				return;
			}
			if (state == 203) {
				currentFrame = ImageIds.strike1;
				invulnerableTimer = 1;
				return;
			}
			if (state == 204) {
				currentFrame = ImageIds.strike2;
				pendingX = 3500;
				comboCount = 65;
				invulnerableTimer = 1;
				return;
			}
			if (state == 205 || state == 206 || state == 207) {
				currentFrame = ImageIds.strike2;
				comboCount = 65;
				invulnerableTimer = 1;
				return;
			}
			if (state == 208 || state == 209 || state == 210 || state == 211) {
				currentFrame = ImageIds.strike2;
				invulnerableTimer = 1;
				autoSkillTriggered = true;
				return;
			}
			if (state == 212) {
				currentFrame = ImageIds.strike2;
				autoSkillTriggered = true;
				invulnerableTimer = 1;
				state = 0;
				return;
			}
			if (state == 251) {
				// Counter sequence 251–264. With a real sprite, lockedCode 31 or 38 aborts into
				// 201 with movement zeroed and a flip when the facing does not match; otherwise
				// pendingVelX is -1500. With a null sprite these checks are skipped, so dry runs
				// always take the plain frames.
				if (sprite != null) SaveData.incPlayCounterCount();
				currentFrame = ImageIds.rush1;
				invulnerableTimer = 1;
				if (sprite != null) {
					if (BattleControl.lockedCode == 31) {
						pendingX = 0;
						pendingVelX = 0;
						if (!flipState) flipRequested = true;
						state = 201;
						BattleControl.resetGesture();
						return;
					}
					if (BattleControl.lockedCode == 38) {
						pendingX = 0;
						pendingVelX = 0;
						if (flipState) flipRequested = true;
						state = 201;
						BattleControl.resetGesture();
						return;
					}
					pendingVelX = -1500;
				}
				return;
			}
			if (state == 252) {
				currentFrame = ImageIds.rush1;
				invulnerableTimer = 1;
				if (sprite != null) {
					if (BattleControl.lockedCode == 31) {
						pendingX = 0;
						pendingVelX = 0;
						if (!flipState) flipRequested = true;
						state = 201;
						BattleControl.resetGesture();
						return;
					}
					if (BattleControl.lockedCode == 38) {
						pendingX = 0;
						pendingVelX = 0;
						if (flipState) flipRequested = true;
						state = 201;
						BattleControl.resetGesture();
						return;
					}
				}
				return;
			}
			if (state == 253 || state == 254) {
				currentFrame = ImageIds.rush2;
				invulnerableTimer = 1;
				if (sprite != null) {
					if (BattleControl.lockedCode == 31) {
						pendingX = 0;
						pendingVelX = 0;
						if (!flipState) flipRequested = true;
						state = 201;
						BattleControl.resetGesture();
						return;
					}
					if (BattleControl.lockedCode == 38) {
						pendingX = 0;
						pendingVelX = 0;
						if (flipState) flipRequested = true;
						state = 201;
						BattleControl.resetGesture();
						return;
					}
				}
				return;
			}
			if (state == 255) {
				// Only 255 queues 102; it then shares the 255–259 block.
				queuedState1 = 102;
			}
			if (state == 255 || state == 256 || state == 257 || state == 258 || state == 259) {
				currentFrame = ImageIds.rush3;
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
						return;
					}
					if (BattleControl.lockedCode == 38) {
						pendingX = 0;
						pendingVelX = 0;
						if (flipState) flipRequested = true;
						state = 201;
						BattleControl.resetGesture();
						return;
					}
					pendingVelX = -1500;
				}
				return;
			}
			if (state == 260 || state == 261 || state == 262 || state == 263) {
				currentFrame = ImageIds.rush3;
				pendingVelX = -100;
				invulnerableTimer = 1;
				return;
			}
			if (state == 264) {
				currentFrame = ImageIds.rush3;
				autoSkillTriggered = true;
				invulnerableTimer = 1;
				state = 0;
				if (sprite != null) BattleControl.resetGesture();
				return;
			}
			if (state == 301) {
				// 301–305 queue 32 with invulnerability; 304 takes its vertical speed from
				// getPenalty minus 3000.
				effectId = 2;
				queuedState1 = 32;
				invulnerableTimer = 1;
				currentFrame = ImageIds.neutral;
				return;
			}
			if (state == 302) {
				queuedState1 = 32;
				currentFrame = ImageIds.neutral;
				invulnerableTimer = 1;
				return;
			}
			if (state == 303) {
				queuedState1 = 32;
				currentFrame = ImageIds.idle;
				comboCount = 8;
				invulnerableTimer = 1;
				return;
			}
			if (state == 304) {
				queuedState1 = 32;
				currentFrame = ImageIds.hover;
				deltaY = BonusRules.getPenalty(GameMain.skillType, GameMain.skillLevel) - 3000;
				comboCount = 8;
				invulnerableTimer = 1;
				return;
			}
			if (state == 305) {
				queuedState1 = 32;
				currentFrame = ImageIds.hover;
				deltaY = -2000;
				comboCount = 8;
				invulnerableTimer = 1;
				return;
			}
			if (state == 306) {
				// While baseY is below -500, the hover continues through 305, redirected to 400
				// when sensorLeft is 1 or 3, with a flip request when the facing does not match.
				// Otherwise the enemy drops to idle on animSet 0.
				currentFrame = ImageIds.hover;
				if (baseY < -500) {
					queuedState1 = 32;
					invulnerableTimer = 1;
					state = 305;
					if (sensorLeft == 1) {
						if (!flipState) flipRequested = true;
						state = 400;
					}
					if (sensorLeft == 3) {
						if (flipState) flipRequested = true;
						state = 400;
					}
					autoSkillTriggered = true;
				} else {
					queuedState1 = 3;
					animSet = 0;
					state = 0;
				}
				return;
			}
			if (state == 381) {
				// For a real sprite, 381 reports 20 to the HUD with the flag false. 381–391 then
				// mirror the applyStageEvent spin with their own frames.
				currentFrame = ImageIds.spin1;
				pendingVelX = -300;
				if (sprite != null) HudScreen.addDamage(20, false);
				return;
			}
			if (state == 382) {
				currentFrame = ImageIds.spin2;
				pendingVelX = -600;
				return;
			}
			if (state == 383) {
				effectId = 26;
				currentFrame = ImageIds.spin3;
				pendingX = 800;
				pendingVelX = -1200;
				guardTimer = 1;
				return;
			}
			if (state == 384) {
				currentFrame = ImageIds.spin3;
				pendingX = 1200;
				pendingVelX = -2400;
				guardTimer = 1;
				return;
			}
			if (state == 385) {
				currentFrame = ImageIds.spin4;
				pendingX = 1600;
				pendingVelX = -3200;
				comboCount = 10;
				guardTimer = 1;
				return;
			}
			if (state == 386) {
				currentFrame = ImageIds.spin4;
				pendingX = 2000;
				pendingVelX = -2400;
				comboCount = 10;
				guardTimer = 1;
				return;
			}
			if (state == 387) {
				currentFrame = ImageIds.spin5;
				pendingX = 2400;
				pendingVelX = -1600;
				comboCount = 10;
				guardTimer = 1;
				return;
			}
			if (state == 388) {
				currentFrame = ImageIds.spin5;
				pendingX = 2800;
				pendingVelX = -1200;
				comboCount = 10;
				guardTimer = 1;
				return;
			}
			if (state == 389) {
				currentFrame = ImageIds.spin5;
				pendingX = 3200;
				pendingVelX = -800;
				comboCount = 10;
				guardTimer = 1;
				return;
			}
			if (state == 390) {
				currentFrame = ImageIds.spin6;
				pendingX = 3200;
				comboCount = 10;
				guardTimer = 1;
				return;
			}
			if (state == 391) {
				currentFrame = ImageIds.spin7;
				pendingX = 3200;
				comboCount = 10;
				guardTimer = 1;
				return;
			}
			if (state == 392) {
				// Held input rewinds to 391. After release, a real sprite shakes the screen and
				// goes to 400 only when the facing-side sensor is active; the test is written as
				// its negation.
				if (inputLocked) {
					state = 391;
					currentFrame = ImageIds.spin8;
					comboCount = 11;
					guardTimer = 1;
					return;
				}
				currentFrame = ImageIds.neutral;
				if (sprite != null) {
					GameMain.shakeScreen(4, 3);
					if ((!flipState || sensorLeft != 1) && (flipState || sensorLeft != 3)) {
						return;
					}
					state = 400;
					return;
				}
				return;
			}
			if (state == 393) {
				currentFrame = ImageIds.neutral;
				specialRequested = true;
				return;
			}
			if (state == 394 || state == 395 || state == 396) {
				currentFrame = ImageIds.neutral;
				return;
			}
			if (state == 397) {
				currentFrame = ImageIds.neutral;
				state = 0;
				return;
			}
			if (state == 401) {
				// Blue dash start, costing 40 stamina. With less than 40, the state is kept but
				// animSet drops to 0. In halfCostMode the sprite still needs 40 on hand but pays
				// 20.
				if (sprite != null) SaveData.incPlayBlueDashCount();
				effectId = 22;
				currentFrame = ImageIds.blueDash;
				pendingX = 1200;
				pendingVelX = -800;
				wallContact = true;
				if (sprite != null) {
					if (sprite.bonusCount >= 40) {
						drainStamina(sprite, 40);
						return;
					}
					animSet = 0;
					queuedState1 = 3;
					return;
				}
				return;
			}
			if (state == 402 || state == 403 || state == 404) {
				// With input free, each frame spawns two trail shots, 77 and 78.
				currentFrame = ImageIds.blueDash;
				pendingX = 3200;
				pendingVelX = 0;
				wallContact = true;
				if (sprite != null) {
					if (!inputLocked) {
						GameMain.spawnShot(sprite, 77, ImageIds.dashTrail);
						GameMain.spawnShot(sprite, 78, ImageIds.dashTrail);
					}
					if (onGround) BattleControl.slotTop = 111;
					return;
				}
				return;
			}
			if (state == 405 || state == 406) {
				// Dash decision for a real sprite. moveSpeed 1, 2, 12, 20 or 21 recoils into 420
				// on animSet 0. The facing-side sensor keeps the dash going at 8000 for 1 stamina
				// per frame, plus 5 more and a switch to 430 at moveSpeed 10 or 11; at 0 stamina
				// the enemy drops to animSet 0. lockedCode 34 or 25 gives 380, 40 or 42 gives
				// 2002, and otherwise the speed drops to 2000 in 406.
				setFlags(sprite, true, false, true);
				currentFrame = ImageIds.blueDash;
				if (sprite != null) {
					if (onGround) BattleControl.slotTop = 111;
					if (moveSpeed == 1 || moveSpeed == 2 || moveSpeed == 21
							|| moveSpeed == 20 || moveSpeed == 12) {
						effectId = 35;
						pendingX = -1200;
						pendingVelX = -3200;
						state = 420;
						comboCount = 108;
						animSet = 0;
						queuedState1 = 3;
						return;
					}
					if ((flipState && sensorLeft == 1) || (!flipState && sensorLeft == 3)) {
						pendingX = 8000;
						comboCount = 108;
						if (sprite.bonusCount > 0) {
							drainStamina(sprite, 1);
							if (moveSpeed == 10 || moveSpeed == 11) {
								drainStamina(sprite, 5);
								state = 430;
							}
							if (sprite.bonusCount < 0) {
								sprite.bonusCount = 0;
							}
						} else {
							animSet = 0;
							queuedState1 = 3;
						}
						// After a switch to 430, this test no longer sees 406, so the queue values
						// are set instead of looping to 404.
						if (state == 406) {
							state = 404;
						} else {
							queuedState1 = 32;
							queuedState2 = 4;
						}
						if (!inputLocked) {
							GameMain.spawnShot(sprite, 77, ImageIds.dashTrail);
							GameMain.spawnShot(sprite, 78, ImageIds.dashTrail);
						}
						return;
					}
					if ((flipState && BattleControl.lockedCode == 34)
							|| (!flipState && BattleControl.lockedCode == 25)) {
						state = 380;
						invulnerableTimer = 1;
						BattleControl.resetGesture();
						return;
					}
					if ((flipState && BattleControl.lockedCode == 40)
							|| (!flipState && BattleControl.lockedCode == 42)) {
						state = 2002;
						invulnerableTimer = 1;
						BattleControl.resetGesture();
						return;
					}
					pendingX = 2000;
					state = 406;
					return;
				}
				return;
			}
			if (state == 407) {
				// Dash tail: returns to animSet 0; held input adds pendingVelX -2500.
				currentFrame = ImageIds.blueDash;
				pendingX = 1600;
				airborne = true;
				animSet = 0;
				queuedState1 = 3;
				if (inputLocked) pendingVelX = -2500;
				return;
			}
			if (state == 408) {
				if (sprite != null) {
					if (inputLocked) {
						currentFrame = ImageIds.held;
						state = 407;
						return;
					}
					if (baseX <= 100 && baseX >= -100) {
						currentFrame = ImageIds.land;
						state = 0;
						return;
					}
					currentFrame = ImageIds.neutral;
					state = 407;
					airborne = true;
					return;
				}
				return;
			}
			if (state == 421) {
				// Free input goes to the 2002 focus sequence and held input returns to 420; dry
				// runs keep the state.
				currentFrame = ImageIds.held;
				if (sprite != null) {
					if (!inputLocked) {
						state = 2002;
						return;
					}
					state = 420;
					return;
				}
				return;
			}
			if (state == 431 || state == 432) {
				// A slower form of the 405–406 decision. The speed is 1000; moveSpeed 10 or 11
				// adds the extra drain without switching to 430; the recoil does not change
				// animSet; and 432 loops to 404.
				setFlags(sprite, true, false, true);
				currentFrame = ImageIds.blueDash;
				if (sprite != null) {
					if (onGround) BattleControl.slotTop = 111;
					if (moveSpeed == 1 || moveSpeed == 2 || moveSpeed == 21
							|| moveSpeed == 20 || moveSpeed == 12) {
						pendingX = -1200;
						pendingVelX = -2000;
						state = 420;
						comboCount = 108;
						return;
					}
					if ((flipState && sensorLeft == 1) || (!flipState && sensorLeft == 3)) {
						pendingX = 1000;
						comboCount = 108;
						if (sprite.bonusCount > 0) {
							drainStamina(sprite, 1);
							if (moveSpeed == 10 || moveSpeed == 11) {
								drainStamina(sprite, 5);
							}
							if (sprite.bonusCount < 0) {
								sprite.bonusCount = 0;
							}
						} else {
							animSet = 0;
							queuedState1 = 3;
						}
						if (state == 432) {
							state = 404;
						} else {
							queuedState1 = 32;
							queuedState2 = 4;
						}
						if (!inputLocked) {
							GameMain.spawnShot(sprite, 77, ImageIds.dashTrail);
							GameMain.spawnShot(sprite, 78, ImageIds.dashTrail);
						}
						return;
					}
					if ((flipState && BattleControl.lockedCode == 34)
							|| (!flipState && BattleControl.lockedCode == 25)) {
						state = 380;
						invulnerableTimer = 1;
						BattleControl.resetGesture();
						return;
					}
					if ((flipState && BattleControl.lockedCode == 40)
							|| (!flipState && BattleControl.lockedCode == 42)) {
						state = 2002;
						invulnerableTimer = 1;
						BattleControl.resetGesture();
						return;
					}
					pendingX = 2000;
					state = 406;
					return;
				}
				return;
			}
			if (state == 601) {
				// 601–606 hover with invulnerability; 601 adds pendingVelX -3000.
				queuedState1 = 32;
				pendingVelX = -3000;
				currentFrame = ImageIds.hover;
				invulnerableTimer = 1;
				return;
			}
			if (state == 602 || state == 603 || state == 604 || state == 605 || state == 606) {
				queuedState1 = 32;
				currentFrame = ImageIds.hover;
				invulnerableTimer = 1;
				return;
			}
			if (state == 607) {
				queuedState1 = 32;
				currentFrame = ImageIds.hover;
				invulnerableTimer = 1;
				chargeFrames = 0;
				return;
			}
			if (state == 608) {
				// The release speed is the level bonus plus 9000. While input stays locked and
				// fewer than 60 frames have been counted, the state rewinds to 607. Otherwise it
				// releases with combo 107 and a screen shake.
				pendingVelX = BonusRules.getLevelBonus(GameMain.skillType, GameMain.skillLevel) + 9000;
				chargeFrames++;
				if (inputLocked && chargeFrames < 60) {
					queuedState1 = 32;
					currentFrame = ImageIds.held;
					comboCount = 110;
					state = 607;
					invulnerableTimer = 1;
					return;
				}
				comboCount = 107;
				currentFrame = ImageIds.neutral;
				if (sprite != null) {
					GameMain.shakeScreen(6, 10);
					return;
				}
				return;
			}
			if (state == 609) {
				invulnerableTimer = 1;
				comboCount = 107;
				currentFrame = ImageIds.neutral;
				return;
			}
			if (state == 610 || state == 611 || state == 612 || state == 613) {
				// 610–613 end early in idle on a positive level bonus; 610–616 all raise
				// autoSkillTriggered.
				if (BonusRules.getLevelBonus(GameMain.skillType, GameMain.skillLevel) > 0) state = 0;
				currentFrame = ImageIds.neutral;
				autoSkillTriggered = true;
				return;
			}
			if (state == 614 || state == 615 || state == 616) {
				currentFrame = ImageIds.neutral;
				autoSkillTriggered = true;
				return;
			}
			if (state == 617) {
				currentFrame = ImageIds.neutral;
				state = 0;
				return;
			}
			if (state == 701) {
				// Blue slide: counted for a real sprite, reports 10 to the HUD with the flag
				// false, and costs 40 stamina. With less than 40, the state is kept and animSet
				// drops to 0.
				if (sprite != null) SaveData.incPlayBlueSlidingCount();
				HudScreen.addDamage(10, false);
				queuedState1 = 32;
				currentFrame = ImageIds.slide1;
				invulnerableTimer = 1;
				airborne = true;
				pendingX = 2500;
				if (sprite != null) {
					if (sprite.bonusCount >= 40) {
						drainStamina(sprite, 40);
						return;
					}
					animSet = 0;
					queuedState1 = 3;
					return;
				}
				return;
			}
			if (state == 702) {
				queuedState1 = 32;
				currentFrame = ImageIds.slide2;
				invulnerableTimer = 1;
				pendingX = 3000;
				airborne = true;
				return;
			}
			if (state == 703) {
				queuedState1 = 32;
				currentFrame = ImageIds.slideKick;
				invulnerableTimer = 1;
				pendingX = 3500;
				comboCount = 111;
				airborne = true;
				return;
			}
			if (state == 704 || state == 706 || state == 708 || state == 710) {
				queuedState1 = 32;
				currentFrame = ImageIds.slideKick;
				pendingX = 3500;
				airborne = true;
				guardTimer = 1;
				return;
			}
			if (state == 705 || state == 707 || state == 709) {
				queuedState1 = 32;
				currentFrame = ImageIds.slideKick;
				pendingX = 3500;
				comboCount = 111;
				airborne = true;
				guardTimer = 1;
				return;
			}
			if (state == 711) {
				currentFrame = ImageIds.slideKick;
				airborne = true;
				guardTimer = 1;
				return;
			}
			if (state == 712) {
				// Slide end: raises specialRequested and moves to state 5.
				currentFrame = ImageIds.brace;
				specialRequested = true;
				airborne = true;
				state = 5;
				return;
			}
			if (state == 802) {
				// 802–821 form a charge sequence: queued values 14 and 26 early, combo 5 at
				// 808–810, a special request at 816, and an end in idle.
				queuedState1 = 14;
				currentFrame = ImageIds.charge1;
				minSpeed = 1;
				airborne = true;
				return;
			}
			if (state == 803) {
				queuedState1 = 26;
				currentFrame = ImageIds.charge1;
				airborne = true;
				return;
			}
			if (state == 804) {
				currentFrame = ImageIds.charge1;
				airborne = true;
				return;
			}
			if (state == 805 || state == 806 || state == 807) {
				currentFrame = ImageIds.charge2;
				pendingX = 4000;
				airborne = true;
				return;
			}
			if (state == 808 || state == 809 || state == 810) {
				currentFrame = ImageIds.charge3;
				comboCount = 5;
				airborne = true;
				return;
			}
			if (state == 811 || state == 812 || state == 813 || state == 814 || state == 815) {
				currentFrame = ImageIds.charge3;
				airborne = true;
				return;
			}
			if (state == 816) {
				currentFrame = ImageIds.charge3;
				specialRequested = true;
				return;
			}
			if (state == 817 || state == 818) {
				currentFrame = ImageIds.charge3;
				return;
			}
			if (state == 819 || state == 820) {
				currentFrame = ImageIds.neutral;
				return;
			}
			if (state == 821) {
				currentFrame = ImageIds.neutral;
				state = 0;
				return;
			}
			if (state == 901) {
				// Returns to idle on animSet 0.
				queuedState1 = 3;
				currentFrame = ImageIds.hover;
				animSet = 0;
				state = 0;
				return;
			}
			// States from 2001 up are the enemySet moves, one block per hundred. They are reached
			// from a VARIANT_TABLE start state or by a jump from inside another block. A state
			// without a case leaves the frame unchanged.
			switch (state) {
				case 2001: {
					// 2001–2013 form the focus sequence entered from updateUnit's special switch.
					// Every frame zeroes movement and picks the held frame when input is locked.
					// 2001 queues 14, 2002 queues 26, and 2003 spawns shot 10 for a real sprite.
					if (inputLocked) {
						currentFrame = ImageIds.focusHeld1;
					} else {
						currentFrame = ImageIds.focus1;
					}
					queuedState1 = 14;
					pendingX = 0;
					pendingVelX = 0;
					wallContact = true;
					invulnerableTimer = 1;
					return;
				}
				case 2002: {
					if (inputLocked) {
						currentFrame = ImageIds.focusHeld1;
					} else {
						currentFrame = ImageIds.focus1;
					}
					queuedState1 = 26;
					pendingX = 0;
					pendingVelX = 0;
					wallContact = true;
					invulnerableTimer = 1;
					return;
				}
				case 2003: {
					if (sprite != null) GameMain.spawnShot(sprite, 10);
					queuedState1 = 76;
					if (inputLocked) {
						currentFrame = ImageIds.focusHeld1;
					} else {
						currentFrame = ImageIds.focus1;
					}
					pendingX = 0;
					pendingVelX = 0;
					wallContact = true;
					invulnerableTimer = 1;
					return;
				}
				case 2004: {
					if (inputLocked) {
						currentFrame = ImageIds.focusHeld2;
					} else {
						currentFrame = ImageIds.focus2;
					}
					pendingX = 0;
					pendingVelX = 0;
					wallContact = true;
					invulnerableTimer = 1;
					return;
				}
				case 2005: {
					if (inputLocked) {
						currentFrame = ImageIds.focusHeld3;
					} else {
						currentFrame = ImageIds.focus3;
					}
					pendingX = 0;
					pendingVelX = 0;
					wallContact = true;
					invulnerableTimer = 1;
					return;
				}
				case 2006: {
					if (inputLocked) {
						currentFrame = ImageIds.focusHeld3;
					} else {
						currentFrame = ImageIds.focus4;
					}
					pendingX = 0;
					pendingVelX = 0;
					wallContact = true;
					invulnerableTimer = 1;
					return;
				}
				case 2007: {
					if (inputLocked) {
						currentFrame = ImageIds.focusHeld3;
					} else {
						currentFrame = ImageIds.focus4;
					}
					pendingX = 0;
					pendingVelX = 0;
					wallContact = true;
					invulnerableTimer = 1;
					return;
				}
				case 2008: {
					if (inputLocked) {
						currentFrame = ImageIds.focusHeld3;
					} else {
						currentFrame = ImageIds.focus4;
					}
					pendingX = 0;
					pendingVelX = 0;
					wallContact = true;
					invulnerableTimer = 1;
					return;
				}
				case 2009: {
					if (inputLocked) {
						currentFrame = ImageIds.focusHeld3;
					} else {
						currentFrame = ImageIds.focus5;
					}
					pendingX = 0;
					pendingVelX = 0;
					wallContact = true;
					invulnerableTimer = 1;
					return;
				}
				case 2010: {
					if (inputLocked) {
						currentFrame = ImageIds.focusHeld4;
					} else {
						currentFrame = ImageIds.focus6;
					}
					pendingX = 0;
					pendingVelX = 0;
					wallContact = true;
					invulnerableTimer = 1;
					return;
				}
				case 2011: {
					if (inputLocked) {
						currentFrame = ImageIds.focusHeld5;
					} else {
						currentFrame = ImageIds.focus6;
					}
					pendingX = 0;
					pendingVelX = 0;
					wallContact = true;
					invulnerableTimer = 1;
					return;
				}
				case 2012: {
					if (inputLocked) {
						currentFrame = ImageIds.focusHeld6;
					} else {
						currentFrame = ImageIds.focus7;
					}
					// 2012 marks BattleControl active for a real sprite and, unlike its
					// neighbours, does not set wallContact.
					if (sprite != null) BattleControl.markActive();
					pendingX = 0;
					pendingVelX = 0;
					invulnerableTimer = 1;
					return;
				}
				case 2013: {
					if (inputLocked) {
						currentFrame = ImageIds.focusHeld6;
					} else {
						currentFrame = ImageIds.focus7;
					}
					pendingX = 0;
					pendingVelX = 0;
					wallContact = true;
					state = 0;
					invulnerableTimer = 1;
					// Ends the focus sequence: state returns to 0, and commandRequested makes
					// updateUnit read BattleControl.pendingAction in this same frame.
					commandRequested = true;
					return;
				}
				case 2101: {
					// Variant start: held input branches into the 2151 range with pendingVelX
					// -500; free input swings with pendingX 2400.
					if (inputLocked) {
						currentFrame = ImageIds.cast1;
						state = 2151;
						pendingVelX = -500;
					} else {
						currentFrame = ImageIds.swing1;
						pendingX = 2400;
					}
					guardTimer = 1;
					return;
				}
				case 2102:
				case 2103: {
					currentFrame = ImageIds.swing1;
					guardTimer = 1;
					return;
				}
				case 2104:
				case 2105:
				case 2106: {
					currentFrame = ImageIds.swing2;
					comboCount = 112;
					guardTimer = 1;
					return;
				}
				case 2107: {
					currentFrame = ImageIds.swing2;
					pendingX = 1200;
					guardTimer = 1;
					return;
				}
				case 2108: {
					currentFrame = ImageIds.cast1;
					guardTimer = 1;
					return;
				}
				case 2109: {
					currentFrame = ImageIds.cast2;
					guardTimer = 1;
					return;
				}
				case 2110: {
					currentFrame = ImageIds.cast3;
					guardTimer = 1;
					return;
				}
				case 2111: {
					queuedState1 = 5;
					queuedState2 = 5;
					currentFrame = ImageIds.cast4;
					if (sprite != null) GameMain.shakeScreen(3, 4);
					guardTimer = 1;
					return;
				}
				case 2112:
				case 2113:
				case 2114:
				case 2115:
				case 2116: {
					currentFrame = ImageIds.cast4;
					return;
				}
				case 2117: {
					currentFrame = ImageIds.cast5;
					return;
				}
				case 2118:
				case 2119: {
					queuedState1 = 5;
					queuedState2 = 5;
					currentFrame = ImageIds.cast6;
					return;
				}
				case 2120: {
					currentFrame = ImageIds.cast5;
					return;
				}
				case 2121:
				case 2122: {
					queuedState1 = 5;
					queuedState2 = 5;
					currentFrame = ImageIds.cast7;
					return;
				}
				case 2123: {
					currentFrame = ImageIds.cast5;
					return;
				}
				case 2124:
				case 2125: {
					queuedState1 = 5;
					queuedState2 = 5;
					currentFrame = ImageIds.cast6;
					return;
				}
				case 2126: {
					currentFrame = ImageIds.cast5;
					return;
				}
				case 2127:
				case 2128: {
					queuedState1 = 5;
					queuedState2 = 5;
					currentFrame = ImageIds.cast7;
					return;
				}
				case 2129: {
					currentFrame = ImageIds.cast7;
					return;
				}
				case 2130: {
					if (sprite != null) {
						// Replays from 2116, once per command, when the level gate passes.
						triggerAutoSkill(sprite, 2100, 2116);
					}
					currentFrame = ImageIds.cast7;
					return;
				}
				case 2131: {
					currentFrame = ImageIds.neutral;
					state = 0;
					return;
				}
				case 2152: {
					currentFrame = ImageIds.cast1;
					pendingVelX = -1200;
					guardTimer = 1;
					return;
				}
				case 2153:
				case 2154:
				case 2155:
				case 2156: {
					currentFrame = ImageIds.cast1;
					guardTimer = 1;
					return;
				}
				case 2157: {
					currentFrame = ImageIds.cast2;
					guardTimer = 1;
					return;
				}
				case 2158:
				case 2159:
				case 2160:
				case 2161:
				case 2162:
				case 2163: {
					// In 2158–2163, held input keeps queuing 5 in three slots with the cast frame;
					// release jumps to 2122, the cast tail of the main branch.
					if (inputLocked) {
						queuedState1 = 5;
						queuedState2 = 5;
						queuedState3 = 5;
						currentFrame = ImageIds.cast3;
						return;
					}
					state = 2122;
					return;
				}
				case 2165: {
					autoSkillTriggered = true;
					currentFrame = ImageIds.cast3;
					return;
				}
				case 2166: {
					currentFrame = ImageIds.cast3;
					// Replays from 2155 when input is held and from 2116 when it is free, once per
					// command.
					if (sprite != null) {
						if (inputLocked) {
							triggerAutoSkill(sprite, 2100, 2155);
							return;
						}
						triggerAutoSkill(sprite, 2100, 2116);
						return;
					}
					return;
				}
				case 2167: {
					currentFrame = ImageIds.cast3;
					state = 0;
					return;
				}
				case 2201: {
					minSpeed = 1;
					guardTimer = 1;
					// Held input moves to 2250 with pendingVelX -500; free input leaps. Later,
					// 2219–2226 raise autoSkillTriggered and 2222 raises specialRequested.
					if (inputLocked) {
						currentFrame = ImageIds.held;
						state = 2250;
						pendingVelX = -500;
						return;
					}
					currentFrame = ImageIds.leap1;
					airborne = true;
					return;
				}
				case 2202: {
					effectId = 26;
					currentFrame = ImageIds.leap1;
					pendingX = 2500;
					airborne = true;
					return;
				}
				case 2203:
				case 2204:
				case 2205:
				case 2206: {
					currentFrame = ImageIds.lunge1;
					pendingX = 2500;
					airborne = true;
					guardTimer = 1;
					return;
				}
				case 2207: {
					currentFrame = ImageIds.lunge1;
					pendingX = 2500;
					airborne = true;
					guardTimer = 1;
					return;
				}
				case 2208: {
					effectId = 18;
					currentFrame = ImageIds.lunge2;
					queuedState1 = 6;
					pendingX = 3000;
					airborne = true;
					guardTimer = 1;
					return;
				}
				case 2209: {
					currentFrame = ImageIds.lunge2;
					pendingX = 2500;
					airborne = true;
					comboCount = 61;
					guardTimer = 1;
					return;
				}
				case 2210: {
					currentFrame = ImageIds.lunge2;
					pendingX = 1500;
					airborne = true;
					comboCount = 61;
					return;
				}
				case 2211:
				case 2212:
				case 2213: {
					pendingX = 0;
					currentFrame = ImageIds.lunge3;
					airborne = true;
					return;
				}
				case 2214: {
					airborne = true;
					currentFrame = ImageIds.jump1;
					pendingX = 3000;
					return;
				}
				case 2215:
				case 2216: {
					airborne = true;
					currentFrame = ImageIds.jump1;
					return;
				}
				case 2217: {
					airborne = true;
					currentFrame = ImageIds.jump2;
					return;
				}
				case 2218: {
					airborne = true;
					currentFrame = ImageIds.jump3;
					return;
				}
				case 2219: {
					effectId = 23;
					currentFrame = ImageIds.jump5;
					queuedState1 = 28;
					comboCount = 62;
					autoSkillTriggered = true;
					if (sprite != null) GameMain.shakeScreen(3, 4);
					return;
				}
				case 2220: {
					currentFrame = ImageIds.jump5;
					comboCount = 62;
					autoSkillTriggered = true;
					return;
				}
				case 2221: {
					currentFrame = ImageIds.jump5;
					queuedState1 = 28;
					comboCount = 62;
					autoSkillTriggered = true;
					return;
				}
				case 2222: {
					currentFrame = ImageIds.jump5;
					autoSkillTriggered = true;
					specialRequested = true;
					return;
				}
				case 2223:
				case 2224:
				case 2225:
				case 2226: {
					currentFrame = ImageIds.jump5;
					autoSkillTriggered = true;
					return;
				}
				case 2227: {
					currentFrame = ImageIds.jump2;
					airborne = true;
					state = 0;
					return;
				}
				case 2251: {
					// Held input rewinds to 2250 with pendingVelX 9000. Release lands with combo 9
					// and a screen shake, and 2257 returns to 2201, the start of this move.
					pendingVelX = 9000;
					if (inputLocked) {
						currentFrame = ImageIds.held;
						state = 2250;
						return;
					}
					invulnerableTimer = 1;
					comboCount = 9;
					currentFrame = ImageIds.neutral;
					if (sprite != null) GameMain.shakeScreen(6, 5);
					return;
				}
				case 2252: {
					invulnerableTimer = 1;
					comboCount = 9;
					currentFrame = ImageIds.neutral;
					return;
				}
				case 2253:
				case 2254:
				case 2255:
				case 2256: {
					currentFrame = ImageIds.neutral;
					return;
				}
				case 2257: {
					currentFrame = ImageIds.neutral;
					state = 2201;
					return;
				}
				case 2301: {
					currentFrame = ImageIds.dive1;
					minSpeed = 1;
					// Held input moves to 2351 with pendingX 500; free input dives with pendingX
					// 1500.
					if (inputLocked) {
						state = 2351;
						pendingX = 500;
						pendingVelX = 0;
						return;
					}
					pendingX = 1500;
					pendingVelX = 0;
					airborne = true;
					return;
				}
				case 2302: {
					currentFrame = ImageIds.dive1;
					pendingX = 1500;
					pendingVelX = 0;
					airborne = true;
					return;
				}
				case 2303:
				case 2304: {
					currentFrame = ImageIds.dive1;
					pendingX = 2000;
					pendingVelX = 0;
					airborne = true;
					return;
				}
				case 2305:
				case 2306: {
					currentFrame = ImageIds.dive2;
					pendingVelX = 0;
					airborne = true;
					return;
				}
				case 2307: {
					effectId = 25;
					currentFrame = ImageIds.dive3;
					queuedState1 = 8;
					pendingVelX = 0;
					airborne = true;
					return;
				}
				case 2308: {
					currentFrame = ImageIds.dive3;
					pendingVelX = 0;
					comboCount = 101;
					airborne = true;
					return;
				}
				case 2309:
				case 2310: {
					currentFrame = ImageIds.dive4;
					comboCount = 101;
					airborne = true;
					return;
				}
				case 2311:
				case 2312: {
					currentFrame = ImageIds.dive5;
					comboCount = 101;
					pendingX = 1000;
					airborne = true;
					return;
				}
				case 2313:
				case 2314: {
					currentFrame = ImageIds.dive1;
					airborne = true;
					return;
				}
				case 2315: {
					currentFrame = ImageIds.dive2;
					airborne = true;
					return;
				}
				case 2316: {
					effectId = 25;
					currentFrame = ImageIds.dive2;
					airborne = true;
					return;
				}
				case 2317: {
					currentFrame = ImageIds.dive3;
					queuedState1 = 8;
					return;
				}
				case 2318: {
					currentFrame = ImageIds.dive3;
					comboCount = 63;
					return;
				}
				case 2319:
				case 2320: {
					comboCount = 63;
					currentFrame = ImageIds.dive4;
					return;
				}
				case 2321:
				case 2322: {
					currentFrame = ImageIds.dive5;
					return;
				}
				case 2323: {
					specialRequested = true;
					currentFrame = ImageIds.neutral;
					return;
				}
				case 2324:
				case 2325:
				case 2326:
				case 2327:
				case 2328: {
					currentFrame = ImageIds.neutral;
					return;
				}
				case 2329: {
					currentFrame = ImageIds.neutral;
					autoSkillTriggered = true;
					return;
				}
				case 2330: {
					currentFrame = ImageIds.neutral;
					state = 0;
					return;
				}
				case 2352: {
					currentFrame = ImageIds.idle;
					pendingVelX = -1000;
					return;
				}
				case 2353: {
					currentFrame = ImageIds.shoot1;
					return;
				}
				case 2354: {
					currentFrame = ImageIds.shoot1;
					return;
				}
				case 2355: {
					currentFrame = ImageIds.shoot1;
					return;
				}
				case 2356: {
					currentFrame = ImageIds.shoot1;
					return;
				}
				case 2357: {
					currentFrame = ImageIds.shoot1;
					return;
				}
				case 2358: {
					currentFrame = ImageIds.shoot1;
					return;
				}
				case 2359: {
					currentFrame = ImageIds.shoot1;
					pendingVelX = -2000;
					return;
				}
				case 2360: {
					currentFrame = ImageIds.shoot1;
					pendingVelX = 0;
					return;
				}
				case 2361: {
					effectId = 25;
					currentFrame = ImageIds.shoot2;
					pendingVelX = 0;
					return;
				}
				case 2362: {
					currentFrame = ImageIds.shoot3;
					queuedState1 = 9;
					pendingVelX = 0;
					return;
				}
				case 2363: {
					currentFrame = ImageIds.shoot4;
					comboCount = 102;
					pendingVelX = 0;
					return;
				}
				case 2364:
				case 2365:
				case 2366: {
					currentFrame = ImageIds.shoot4;
					pendingVelX = 0;
					return;
				}
				case 2367:
				case 2368:
				case 2369: {
					currentFrame = ImageIds.shoot1;
					pendingVelX = 0;
					return;
				}
				case 2370: {
					effectId = 25;
					currentFrame = ImageIds.shoot2;
					pendingVelX = 0;
					return;
				}
				case 2371: {
					currentFrame = ImageIds.shoot3;
					queuedState1 = 9;
					pendingVelX = 0;
					return;
				}
				case 2372: {
					currentFrame = ImageIds.shoot4;
					comboCount = 102;
					pendingVelX = 0;
					return;
				}
				case 2373:
				case 2374: {
					currentFrame = ImageIds.shoot4;
					pendingVelX = 0;
					return;
				}
				case 2375:
				case 2376:
				case 2377: {
					currentFrame = ImageIds.shoot4;
					return;
				}
				case 2378: {
					specialRequested = true;
					currentFrame = ImageIds.shoot4;
					return;
				}
				case 2379: {
					// Held input rewinds to 2376 with deltaY -60, so the shooting tail repeats
					// while input stays locked.
					if (inputLocked) {
						currentFrame = ImageIds.held;
						deltaY = -60;
						state = 2376;
						return;
					}
					currentFrame = ImageIds.neutral;
					return;
				}
				case 2380:
				case 2381: {
					currentFrame = ImageIds.neutral;
					return;
				}
				case 2382: {
					currentFrame = ImageIds.neutral;
					state = 0;
					return;
				}
				case 2401: {
					currentFrame = ImageIds.shoot1;
					return;
				}
				case 2402: {
					currentFrame = ImageIds.shoot1;
					return;
				}
				case 2403: {
					currentFrame = ImageIds.shoot1;
					return;
				}
				case 2404: {
					currentFrame = ImageIds.shoot1;
					return;
				}
				case 2405: {
					currentFrame = ImageIds.shoot1;
					pendingVelX = -1000;
					return;
				}
				case 2406: {
					currentFrame = ImageIds.shoot1;
					pendingVelX = 0;
					return;
				}
				case 2407: {
					effectId = 25;
					currentFrame = ImageIds.shoot2;
					pendingVelX = 0;
					return;
				}
				case 2408: {
					currentFrame = ImageIds.shoot3;
					queuedState1 = 9;
					pendingVelX = 0;
					return;
				}
				case 2409: {
					currentFrame = ImageIds.shoot4;
					comboCount = 64;
					pendingVelX = 0;
					return;
				}
				case 2410:
				case 2411:
				case 2412:
				case 2413:
				case 2414:
				case 2415: {
					currentFrame = ImageIds.shoot4;
					pendingVelX = 0;
					return;
				}
				case 2416: {
					currentFrame = ImageIds.shoot4;
					pendingVelX = 0;
					specialRequested = true;
					return;
				}
				case 2417: {
					// Held input rewinds to 2416 with deltaY equal to the level bonus minus 120; a
					// bonus of 0, for example, gives -120.
					if (inputLocked) {
						currentFrame = ImageIds.held;
						deltaY = BonusRules.getLevelBonus(GameMain.skillType, GameMain.skillLevel) - 120;
						state = 2416;
						return;
					}
					currentFrame = ImageIds.neutral;
					return;
				}
				case 2418:
				case 2419: {
					// 2418 and 2419 may end in idle on a positive level bonus, then fall through
					// into 2420–2422 for the neutral frame; the state change does not stop the
					// fall-through.
					if (BonusRules.getLevelBonus(GameMain.skillType, GameMain.skillLevel) > 0) state = 0;
				}
				case 2420:
				case 2421:
				case 2422: {
					currentFrame = ImageIds.neutral;
					return;
				}
				case 2425: {
					currentFrame = ImageIds.neutral;
					// Ends in state 5 rather than idle; 2423 and 2424 have no case.
					state = 5;
					return;
				}
				case 2501: {
					currentFrame = ImageIds.jump1;
					invulnerableTimer = 1;
					pendingX = 800;
					pendingVelX = 0;
					wallContact = true;
					return;
				}
				case 2502:
				case 2503:
				case 2504: {
					currentFrame = ImageIds.jump1;
					invulnerableTimer = 1;
					pendingVelX = 0;
					wallContact = true;
					return;
				}
				case 2505: {
					currentFrame = ImageIds.jump2;
					invulnerableTimer = 1;
					pendingVelX = 0;
					wallContact = true;
					return;
				}
				case 2506: {
					currentFrame = ImageIds.jump3;
					pendingX = 600;
					pendingVelX = 0;
					comboCount = 66;
					invulnerableTimer = 1;
					return;
				}
				case 2507: {
					effectId = 24;
					currentFrame = ImageIds.jump4;
					queuedState1 = 27;
					pendingX = 1200;
					pendingVelX = -3000;
					comboCount = 67;
					invulnerableTimer = 1;
					return;
				}
				case 2508:
				case 2509:
				case 2510:
				case 2511:
				case 2512:
				case 2513: {
					currentFrame = ImageIds.jump4;
					queuedState1 = 27;
					pendingVelX = -3000;
					comboCount = 67;
					invulnerableTimer = 1;
					return;
				}
				case 2514: {
					currentFrame = ImageIds.idle;
					pendingVelX = -2000;
					return;
				}
				case 2515: {
					currentFrame = ImageIds.shoot1;
					return;
				}
				case 2516: {
					currentFrame = ImageIds.shoot1;
					// Chains into the 2400 range, which buildTriggers scans as variant 1's second
					// range.
					state = 2400;
					return;
				}
				case 2601: {
					currentFrame = ImageIds.cast1;
					if (inputLocked) pendingVelX = -1500;
					return;
				}
				case 2602:
				case 2603:
				case 2604: {
					currentFrame = ImageIds.cast1;
					return;
				}
				case 2605: {
					currentFrame = ImageIds.cast2;
					pendingX = 1200;
					return;
				}
				case 2606: {
					currentFrame = ImageIds.cast3;
					return;
				}
				case 2607: {
					// 2607–2609 queue 29, 5 and 30 on each frame.
					queuedState1 = 29;
					queuedState2 = 5;
					queuedState3 = 30;
					currentFrame = ImageIds.cast4;
					return;
				}
				case 2608: {
					queuedState1 = 29;
					queuedState2 = 5;
					queuedState3 = 30;
					currentFrame = ImageIds.cast4;
					return;
				}
				case 2609: {
					queuedState1 = 29;
					queuedState2 = 5;
					queuedState3 = 30;
					currentFrame = ImageIds.cast4;
					return;
				}
				case 2610: {
					currentFrame = ImageIds.guard2;
					return;
				}
				case 2611:
				case 2612:
				case 2613: {
					currentFrame = ImageIds.guard1;
					return;
				}
				case 2614: {
					currentFrame = ImageIds.guard2;
					pendingX = 1200;
					return;
				}
				case 2615: {
					currentFrame = ImageIds.dive2;
					return;
				}
				case 2616: {
					queuedState1 = 29;
					queuedState2 = 5;
					queuedState3 = 30;
					currentFrame = ImageIds.guard3;
					return;
				}
				case 2617: {
					queuedState1 = 29;
					queuedState2 = 5;
					queuedState3 = 30;
					currentFrame = ImageIds.guard3;
					return;
				}
				case 2618: {
					queuedState1 = 29;
					queuedState2 = 5;
					queuedState3 = 30;
					currentFrame = ImageIds.guard3;
					return;
				}
				case 2619:
				case 2620: {
					currentFrame = ImageIds.guard3;
					return;
				}
				case 2621:
				case 2622:
				case 2623: {
					currentFrame = ImageIds.cast1;
					return;
				}
				case 2624: {
					currentFrame = ImageIds.cast2;
					pendingX = 1200;
					return;
				}
				case 2625: {
					currentFrame = ImageIds.cast3;
					return;
				}
				case 2626: {
					queuedState1 = 29;
					queuedState2 = 5;
					queuedState3 = 30;
					currentFrame = ImageIds.cast4;
					return;
				}
				case 2627: {
					queuedState1 = 29;
					queuedState2 = 5;
					queuedState3 = 30;
					currentFrame = ImageIds.cast4;
					return;
				}
				case 2628: {
					queuedState1 = 29;
					queuedState2 = 5;
					queuedState3 = 30;
					currentFrame = ImageIds.cast4;
					return;
				}
				case 2629: {
					currentFrame = ImageIds.cast4;
					if (sprite != null) {
						// Replays from 2601 once per command.
						triggerAutoSkill(sprite, 2600, 2601);
						return;
					}
					return;
				}
				case 2630: {
					currentFrame = ImageIds.neutral;
					state = 0;
					return;
				}
				case 2701: {
					currentFrame = ImageIds.idle;
					// Held input moves to 5100, the second range of variant 5; free input sets
					// minSpeed 3 with invulnerability.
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
					return;
				}
				case 2702:
				case 2703: {
					currentFrame = ImageIds.swing1;
					pendingVelX = 0;
					invulnerableTimer = 1;
					return;
				}
				case 2704: {
					effectId = 24;
					queuedState1 = 83;
					currentFrame = ImageIds.swing2;
					pendingX = 2400;
					pendingVelX = -3200;
					comboCount = 69;
					invulnerableTimer = 1;
					return;
				}
				case 2705: {
					currentFrame = ImageIds.swing2;
					pendingX = 2400;
					pendingVelX = -3200;
					invulnerableTimer = 1;
					return;
				}
				case 2706: {
					currentFrame = ImageIds.roll2;
					pendingX = 2400;
					pendingVelX = -3200;
					comboCount = 70;
					invulnerableTimer = 1;
					return;
				}
				case 2707: {
					currentFrame = ImageIds.roll3;
					pendingX = 2400;
					pendingVelX = -3200;
					comboCount = 70;
					guardTimer = 1;
					return;
				}
				case 2708: {
					effectId = 24;
					queuedState1 = 84;
					currentFrame = ImageIds.roll4;
					pendingX = 2400;
					pendingVelX = -3200;
					comboCount = 70;
					guardTimer = 1;
					return;
				}
				case 2709: {
					currentFrame = ImageIds.roll1;
					pendingX = 2400;
					pendingVelX = -2800;
					comboCount = 70;
					guardTimer = 1;
					return;
				}
				case 2710: {
					currentFrame = ImageIds.roll2;
					pendingX = 2400;
					pendingVelX = -2400;
					comboCount = 70;
					return;
				}
				case 2711: {
					currentFrame = ImageIds.roll3;
					pendingX = 2400;
					pendingVelX = -2000;
					comboCount = 70;
					return;
				}
				case 2712: {
					currentFrame = ImageIds.roll4;
					pendingX = 2000;
					pendingVelX = -1600;
					comboCount = 70;
					return;
				}
				case 2713: {
					effectId = 24;
					queuedState1 = 83;
					currentFrame = ImageIds.roll1;
					pendingX = 1600;
					pendingVelX = -1200;
					comboCount = 70;
					return;
				}
				case 2714: {
					currentFrame = ImageIds.roll2;
					pendingX = 800;
					pendingVelX = -800;
					comboCount = 70;
					return;
				}
				case 2715: {
					currentFrame = ImageIds.roll3;
					pendingX = 400;
					pendingVelX = -400;
					comboCount = 70;
					return;
				}
				case 2716: {
					currentFrame = ImageIds.roll4;
					pendingX = 0;
					pendingVelX = 0;
					comboCount = 70;
					return;
				}
				case 2717: {
					effectId = 24;
					queuedState1 = 84;
					currentFrame = ImageIds.roll1;
					pendingX = 0;
					pendingVelX = 0;
					comboCount = 70;
					return;
				}
				case 2718: {
					currentFrame = ImageIds.roll2;
					pendingX = 0;
					pendingVelX = 0;
					specialRequested = true;
					return;
				}
				case 2719: {
					currentFrame = ImageIds.roll3;
					pendingX = 0;
					pendingVelX = 0;
					return;
				}
				case 2720: {
					currentFrame = ImageIds.roll4;
					pendingX = 0;
					pendingVelX = 0;
					return;
				}
				case 2721: {
					// The same hold rule as 2417, rewinding to 2720.
					if (inputLocked) {
						currentFrame = ImageIds.held;
						deltaY = BonusRules.getLevelBonus(GameMain.skillType, GameMain.skillLevel) - 120;
						state = 2720;
						return;
					}
					currentFrame = ImageIds.neutral;
					return;
				}
				case 2722:
				case 2723: {
					// The same fall-through as 2418–2419.
					if (BonusRules.getLevelBonus(GameMain.skillType, GameMain.skillLevel) > 0) state = 0;
				}
				case 2724:
				case 2725:
				case 2726: {
					currentFrame = ImageIds.neutral;
					return;
				}
				case 2729: {
					currentFrame = ImageIds.neutral;
					state = 5;
					return;
				}
				case 2801: {
					currentFrame = ImageIds.cast1;
					pendingX = 0;
					pendingVelX = 0;
					wallContact = true;
					invulnerableTimer = 1;
					return;
				}
				case 2802: {
					currentFrame = ImageIds.cast1;
					pendingX = 0;
					pendingVelX = 0;
					wallContact = true;
					invulnerableTimer = 1;
					return;
				}
				case 2803: {
					currentFrame = ImageIds.cast2;
					pendingVelX = 0;
					pendingX = 1600;
					wallContact = true;
					invulnerableTimer = 1;
					return;
				}
				case 2804: {
					effectId = 26;
					queuedState1 = 32;
					currentFrame = ImageIds.cast3;
					pendingVelX = 0;
					pendingX = 2800;
					wallContact = true;
					comboCount = 71;
					invulnerableTimer = 1;
					return;
				}
				case 2805:
				case 2806:
				case 2807:
				case 2808:
				case 2809:
				case 2810: {
					queuedState1 = 32;
					// Every state in 2805–2810 queues 32; the even ones (2806, 2808, 2810) also
					// queue 33.
					if (state % 2 == 0) {
						queuedState2 = 33;
					}
					currentFrame = ImageIds.thrust;
					pendingX = 3600;
					pendingVelX = 0;
					wallContact = true;
					comboCount = 72;
					guardTimer = 1;
					return;
				}
				case 2811: {
					currentFrame = ImageIds.thrust;
					pendingX = 3600;
					pendingVelX = 0;
					wallContact = true;
					comboCount = 72;
					minSpeed = 1;
					return;
				}
				case 2812:
				case 2813: {
					currentFrame = ImageIds.thrust;
					wallContact = true;
					pendingX = 2800;
					pendingVelX = 0;
					return;
				}
				case 2814: {
					currentFrame = ImageIds.thrust;
					wallContact = true;
					pendingX = 2000;
					pendingVelX = 0;
					return;
				}
				case 2815: {
					currentFrame = ImageIds.dive1;
					wallContact = true;
					pendingX = 1200;
					pendingVelX = 0;
					// Ends in idle as soon as vertVelocity is 0.
					if (vertVelocity == 0) state = 0;
					return;
				}
				case 2816:
				case 2817: {
					currentFrame = ImageIds.smash1;
					wallContact = true;
					pendingX = 800;
					pendingVelX = 0;
					return;
				}
				case 2818: {
					effectId = 25;
					currentFrame = ImageIds.smash2;
					pendingVelX = -2600;
					comboCount = 74;
					return;
				}
				case 2819: {
					queuedState1 = 44;
					currentFrame = ImageIds.smash3;
					comboCount = 74;
					return;
				}
				case 2820: {
					currentFrame = ImageIds.smash3;
					comboCount = 74;
					return;
				}
				case 2821: {
					currentFrame = ImageIds.smash4;
					return;
				}
				case 2822: {
					currentFrame = ImageIds.smash5;
					return;
				}
				case 2823: {
					currentFrame = ImageIds.smash6;
					specialRequested = true;
					return;
				}
				case 2824: {
					// Held input rewinds to 2823, which raises specialRequested again; release
					// ends in state 5.
					if (inputLocked) {
						currentFrame = ImageIds.held;
						state = 2823;
						return;
					}
					currentFrame = ImageIds.neutral;
					state = 5;
					return;
				}
				case 2901: {
					invulnerableTimer = 1;
					pendingX = 1500;
					if (inputLocked) {
						pendingVelX = -2000;
						currentFrame = ImageIds.pulse1;
						return;
					}
					currentFrame = ImageIds.guard1;
					return;
				}
				case 2902: {
					invulnerableTimer = 1;
					if (inputLocked) {
						currentFrame = ImageIds.pulse1;
						return;
					}
					currentFrame = ImageIds.guard1;
					return;
				}
				case 2903: {
					invulnerableTimer = 1;
					queuedState1 = 102;
					comboCount = 114;
					if (inputLocked) {
						currentFrame = ImageIds.pulse1;
						return;
					}
					currentFrame = ImageIds.guard1;
					return;
				}
				case 2904:
				case 2905:
				case 2906: {
					if (inputLocked) {
						currentFrame = ImageIds.pulse1;
						return;
					}
					currentFrame = ImageIds.guard1;
					return;
				}
				case 2907: {
					// 2907, 2911, 2915 and 2919 queue the same eight values, and held input adds
					// pendingVelX -100 on every state from 2907 to 2919.
					queuedState1 = 39;
					queuedState2 = 40;
					queuedState3 = 41;
					queuedState4 = 34;
					queuedState5 = 36;
					queuedState6 = 37;
					queuedState7 = 38;
					queuedState8 = 35;
					currentFrame = ImageIds.guard2;
					if (inputLocked) pendingVelX = -100;
					return;
				}
				case 2908: {
					currentFrame = ImageIds.guard3;
					if (inputLocked) pendingVelX = -100;
					return;
				}
				case 2909: {
					currentFrame = ImageIds.guard3;
					if (inputLocked) pendingVelX = -100;
					return;
				}
				case 2910: {
					currentFrame = ImageIds.idle;
					if (inputLocked) pendingVelX = -100;
					return;
				}
				case 2911: {
					currentFrame = ImageIds.guard4;
					queuedState1 = 39;
					queuedState2 = 40;
					queuedState3 = 41;
					queuedState4 = 34;
					queuedState5 = 36;
					queuedState6 = 37;
					queuedState7 = 38;
					queuedState8 = 35;
					if (inputLocked) pendingVelX = -100;
					return;
				}
				case 2912: {
					currentFrame = ImageIds.guard5;
					if (inputLocked) pendingVelX = -100;
					return;
				}
				case 2913:
				case 2914: {
					currentFrame = ImageIds.guard6;
					if (inputLocked) pendingVelX = -100;
					return;
				}
				case 2915: {
					currentFrame = ImageIds.guard6;
					queuedState1 = 39;
					queuedState2 = 40;
					queuedState3 = 41;
					queuedState4 = 34;
					queuedState5 = 36;
					queuedState6 = 37;
					queuedState7 = 38;
					queuedState8 = 35;
					if (inputLocked) pendingVelX = -100;
					return;
				}
				case 2916: {
					currentFrame = ImageIds.guard5;
					if (inputLocked) pendingVelX = -100;
					return;
				}
				case 2917:
				case 2918: {
					currentFrame = ImageIds.guard6;
					if (inputLocked) pendingVelX = -100;
					return;
				}
				case 2919: {
					currentFrame = ImageIds.guard6;
					queuedState1 = 39;
					queuedState2 = 40;
					queuedState3 = 41;
					queuedState4 = 34;
					queuedState5 = 36;
					queuedState6 = 37;
					queuedState7 = 38;
					queuedState8 = 35;
					if (inputLocked) pendingVelX = -100;
					return;
				}
				case 2920: {
					currentFrame = ImageIds.guard6;
					// Replays from 2904 once per command.
					if (sprite != null) triggerAutoSkill(sprite, 2900, 2904);
					return;
				}
				case 2921: {
					currentFrame = ImageIds.guard6;
					return;
				}
				case 2922: {
					currentFrame = ImageIds.guard6;
					state = 0;
					return;
				}
				case 3001: {
					// Held input moves to 3050 with pendingVelX -1000; free input sets minSpeed 1.
					if (inputLocked) {
						currentFrame = ImageIds.rush1;
						pendingVelX = -1000;
						state = 3050;
						return;
					}
					currentFrame = ImageIds.neutral;
					minSpeed = 1;
					return;
				}
				case 3002:
				case 3003:
				case 3004:
				case 3005: {
					currentFrame = ImageIds.step;
					return;
				}
				case 3006:
				case 3007:
				case 3008: {
					currentFrame = ImageIds.charge2;
					pendingX = 1800;
					return;
				}
				case 3009: {
					queuedState1 = 42;
					currentFrame = ImageIds.gunFire;
					return;
				}
				case 3010:
				case 3011: {
					currentFrame = ImageIds.gunFire;
					return;
				}
				case 3012: {
					currentFrame = ImageIds.jump1;
					state = 0;
					return;
				}
				case 3051:
				case 3052:
				case 3053:
				case 3054: {
					currentFrame = ImageIds.rush1;
					pendingVelX = -200;
					return;
				}
				case 3055: {
					currentFrame = ImageIds.rush2;
					pendingVelX = -200;
					return;
				}
				case 3056: {
					queuedState1 = 85;
					currentFrame = ImageIds.rush3;
					pendingVelX = -1000;
					return;
				}
				case 3057: {
					currentFrame = ImageIds.rush3;
					autoSkillTriggered = true;
					return;
				}
				case 3058: {
					currentFrame = ImageIds.rush3;
					return;
				}
				case 3059: {
					currentFrame = ImageIds.rush3;
					state = 0;
					return;
				}
				case 3101: {
					// Held input moves to 3150 with invulnerability; 3104–3109 queue 43 in four
					// slots.
					if (inputLocked) {
						currentFrame = ImageIds.smash6;
						pendingVelX = -1000;
						state = 3150;
						invulnerableTimer = 1;
						return;
					}
					currentFrame = ImageIds.guard1;
					return;
				}
				case 3102:
				case 3103: {
					currentFrame = ImageIds.guard1;
					return;
				}
				case 3104: {
					queuedState1 = 43;
					queuedState2 = 43;
					queuedState3 = 43;
					queuedState4 = 43;
					currentFrame = ImageIds.guard2;
					return;
				}
				case 3105: {
					queuedState1 = 43;
					queuedState2 = 43;
					queuedState3 = 43;
					queuedState4 = 43;
					currentFrame = ImageIds.dive2;
					return;
				}
				case 3106:
				case 3107: {
					queuedState1 = 43;
					queuedState2 = 43;
					queuedState3 = 43;
					queuedState4 = 43;
					currentFrame = ImageIds.guard3;
					return;
				}
				case 3108: {
					queuedState1 = 43;
					queuedState2 = 43;
					queuedState3 = 43;
					queuedState4 = 43;
					currentFrame = ImageIds.guard3;
					return;
				}
				case 3109: {
					queuedState1 = 43;
					queuedState2 = 43;
					queuedState3 = 43;
					queuedState4 = 43;
					currentFrame = ImageIds.idle;
					if (sprite != null) {
						// Replays from 3100, the start of this move, once per command.
						triggerAutoSkill(sprite, 3100, 3100);
						return;
					}
					return;
				}
				case 3110: {
					currentFrame = ImageIds.idle;
					state = 0;
					return;
				}
				case 3151: {
					currentFrame = ImageIds.smash6;
					invulnerableTimer = 1;
					return;
				}
				case 3152: {
					currentFrame = ImageIds.lunge1;
					invulnerableTimer = 1;
					return;
				}
				case 3153: {
					currentFrame = ImageIds.lunge1;
					pendingVelX = -1500;
					pendingX = 3500;
					invulnerableTimer = 1;
					return;
				}
				case 3154: {
					queuedState1 = 30;
					queuedState2 = 30;
					queuedState3 = 30;
					currentFrame = ImageIds.lunge1;
					guardTimer = 1;
					return;
				}
				case 3155:
				case 3156:
				case 3157:
				case 3158: {
					queuedState1 = 30;
					queuedState2 = 30;
					queuedState3 = 30;
					currentFrame = ImageIds.lunge2;
					guardTimer = 1;
					return;
				}
				case 3159: {
					currentFrame = ImageIds.smash6;
					if (sprite != null) {
						// Replays from 3153 once per command.
						triggerAutoSkill(sprite, 3100, 3153);
						return;
					}
					return;
				}
				case 3160: {
					currentFrame = ImageIds.smash6;
					guardTimer = 1;
					state = 0;
					return;
				}
				case 3201: {
					currentFrame = ImageIds.jump2;
					invulnerableTimer = 1;
					// Held input skips to 3204 with wall contact.
					if (inputLocked) {
						state = 3204;
						pendingVelX = 0;
						wallContact = true;
					}
					return;
				}
				case 3202:
				case 3203:
				case 3204: {
					currentFrame = ImageIds.jump1;
					invulnerableTimer = 1;
					return;
				}
				case 3205:
				case 3206: {
					currentFrame = ImageIds.smash1;
					pendingX = 1600;
					invulnerableTimer = 1;
					return;
				}
				case 3207: {
					effectId = 25;
					currentFrame = ImageIds.smash2;
					pendingVelX = -1600;
					comboCount = 76;
					invulnerableTimer = 1;
					return;
				}
				case 3208: {
					currentFrame = ImageIds.smash2;
					comboCount = 76;
					guardTimer = 1;
					return;
				}
				case 3209:
				case 3210: {
					currentFrame = ImageIds.smash3;
					queuedState1 = 44;
					comboCount = 76;
					guardTimer = 1;
					return;
				}
				case 3211: {
					currentFrame = ImageIds.smash4;
					pendingVelX = 0;
					comboCount = 76;
					guardTimer = 1;
					return;
				}
				case 3212: {
					currentFrame = ImageIds.smash5;
					pendingVelX = 0;
					guardTimer = 1;
					return;
				}
				case 3213: {
					currentFrame = ImageIds.smash6;
					pendingVelX = 0;
					guardTimer = 1;
					return;
				}
				case 3214: {
					currentFrame = ImageIds.smash1;
					pendingX = 600;
					pendingVelX = -2400;
					guardTimer = 1;
					return;
				}
				case 3215: {
					currentFrame = ImageIds.smash1;
					guardTimer = 1;
					return;
				}
				case 3216: {
					currentFrame = ImageIds.smash2;
					guardTimer = 1;
					return;
				}
				case 3217: {
					effectId = 25;
					queuedState1 = 45;
					currentFrame = ImageIds.smash3;
					comboCount = 77;
					guardTimer = 1;
					return;
				}
				case 3218: {
					queuedState1 = 45;
					currentFrame = ImageIds.smash3;
					comboCount = 77;
					guardTimer = 1;
					return;
				}
				case 3219: {
					currentFrame = ImageIds.smash4;
					specialRequested = true;
					guardTimer = 1;
					return;
				}
				case 3220: {
					currentFrame = ImageIds.smash5;
					return;
				}
				case 3221: {
					currentFrame = ImageIds.smash6;
					return;
				}
				case 3222: {
					if (inputLocked) {
						currentFrame = ImageIds.held;
						state = 3221;
						deltaY = BonusRules.getLevelBonus(GameMain.skillType, GameMain.skillLevel) - 100;
						return;
					}
					currentFrame = ImageIds.neutral;
					state = 5;
					return;
				}
				case 3301: {
					currentFrame = ImageIds.idle;
					guardTimer = 1;
					if (inputLocked) {
						pendingVelX = -1800;
						return;
					}
					pendingX = 1600;
					return;
				}
				case 3302:
				case 3303:
				case 3304: {
					currentFrame = ImageIds.flame1;
					guardTimer = 1;
					return;
				}
				case 3305: {
					currentFrame = ImageIds.flame2;
					guardTimer = 1;
					return;
				}
				case 3306: {
					// 3306–3327 rotate queuedState1 through 46–50 while the flame frames change.
					queuedState1 = 46;
					currentFrame = ImageIds.flame3;
					guardTimer = 1;
					return;
				}
				case 3307: {
					queuedState1 = 47;
					currentFrame = ImageIds.flame3;
					return;
				}
				case 3308: {
					queuedState1 = 48;
					currentFrame = ImageIds.flame5;
					return;
				}
				case 3309: {
					queuedState1 = 49;
					currentFrame = ImageIds.flame6;
					return;
				}
				case 3310: {
					queuedState1 = 50;
					currentFrame = ImageIds.flame8;
					return;
				}
				case 3311: {
					queuedState1 = 46;
					currentFrame = ImageIds.flame8;
					return;
				}
				case 3312: {
					queuedState1 = 47;
					currentFrame = ImageIds.flame1;
					return;
				}
				case 3313: {
					queuedState1 = 48;
					currentFrame = ImageIds.flame2;
					return;
				}
				case 3314: {
					queuedState1 = 49;
					currentFrame = ImageIds.flame4;
					return;
				}
				case 3315: {
					queuedState1 = 50;
					currentFrame = ImageIds.flame4;
					return;
				}
				case 3316: {
					queuedState1 = 46;
					currentFrame = ImageIds.flame5;
					return;
				}
				case 3317: {
					queuedState1 = 47;
					currentFrame = ImageIds.flame6;
					return;
				}
				case 3318: {
					queuedState1 = 48;
					currentFrame = ImageIds.flame7;
					return;
				}
				case 3319: {
					queuedState1 = 49;
					currentFrame = ImageIds.flame7;
					return;
				}
				case 3320: {
					queuedState1 = 50;
					currentFrame = ImageIds.flame1;
					return;
				}
				case 3321: {
					queuedState1 = 46;
					currentFrame = ImageIds.flame2;
					return;
				}
				case 3322: {
					queuedState1 = 47;
					currentFrame = ImageIds.flame3;
					return;
				}
				case 3323: {
					queuedState1 = 48;
					currentFrame = ImageIds.flame3;
					return;
				}
				case 3324: {
					queuedState1 = 49;
					currentFrame = ImageIds.flame5;
					return;
				}
				case 3325: {
					queuedState1 = 50;
					currentFrame = ImageIds.flame6;
					return;
				}
				case 3326: {
					queuedState1 = 47;
					currentFrame = ImageIds.flame8;
					return;
				}
				case 3327: {
					queuedState1 = 49;
					currentFrame = ImageIds.flame8;
					return;
				}
				case 3328: {
					currentFrame = ImageIds.flame1;
					// 3328 raises autoSkillTriggered; 3329–3337 wind down to idle.
					autoSkillTriggered = true;
					return;
				}
				case 3329:
				case 3330:
				case 3331: {
					currentFrame = ImageIds.flame1;
					return;
				}
				case 3332:
				case 3333: {
					currentFrame = ImageIds.pulse9;
					return;
				}
				case 3334:
				case 3335: {
					currentFrame = ImageIds.pulse9;
					return;
				}
				case 3336: {
					currentFrame = ImageIds.jump1;
					return;
				}
				case 3337: {
					currentFrame = ImageIds.jump1;
					state = 0;
					return;
				}
				case 3401: {
					minSpeed = 3;
					// Held input moves to 5300, the second range of variant 6, with pendingVelX
					// -500; free input jumps with pendingX 1200.
					if (inputLocked) {
						currentFrame = ImageIds.held;
						state = 5300;
						pendingVelX = -500;
					} else {
						currentFrame = ImageIds.jump1;
						pendingX = 1200;
						airborne = true;
					}
					guardTimer = 1;
					return;
				}
				case 3402: {
					effectId = 26;
					currentFrame = ImageIds.jump2;
					pendingX = 3200;
					guardTimer = 1;
					return;
				}
				case 3403: {
					effectId = 23;
					currentFrame = ImageIds.jump2;
					guardTimer = 1;
					return;
				}
				case 3404: {
					currentFrame = ImageIds.jump3;
					guardTimer = 1;
					return;
				}
				case 3405: {
					currentFrame = ImageIds.jump5;
					comboCount = 79;
					invulnerableTimer = 1;
					return;
				}
				case 3406: {
					// A vertVelocity of 0 cuts to 3480, the landing tail; 3483 has no case.
					if (vertVelocity == 0) {
						currentFrame = ImageIds.jump5;
						state = 3480;
						return;
					}
					currentFrame = ImageIds.pulse1;
					return;
				}
				case 3407: {
					currentFrame = ImageIds.pulse2;
					return;
				}
				case 3408: {
					currentFrame = ImageIds.pulse4;
					return;
				}
				case 3409: {
					currentFrame = ImageIds.pulse5;
					return;
				}
				case 3410:
				case 3411: {
					currentFrame = ImageIds.pulse6;
					return;
				}
				case 3412: {
					currentFrame = ImageIds.pulse7;
					pendingX = 2400;
					return;
				}
				case 3413:
				case 3414:
				case 3415: {
					currentFrame = ImageIds.pulse8;
					comboCount = 80;
					return;
				}
				case 3416: {
					currentFrame = ImageIds.slide1;
					return;
				}
				case 3417: {
					currentFrame = ImageIds.slide2;
					return;
				}
				case 3418: {
					currentFrame = ImageIds.slide3;
					pendingX = 1200;
					return;
				}
				case 3419: {
					currentFrame = ImageIds.slide4;
					return;
				}
				case 3420:
				case 3421:
				case 3422: {
					currentFrame = ImageIds.slide5;
					comboCount = 80;
					return;
				}
				case 3423: {
					currentFrame = ImageIds.slide4;
					return;
				}
				case 3424: {
					currentFrame = ImageIds.slide3;
					return;
				}
				case 3425: {
					currentFrame = ImageIds.brace;
					pendingX = 1200;
					return;
				}
				case 3426:
				case 3427: {
					currentFrame = ImageIds.swing1;
					return;
				}
				case 3428:
				case 3429:
				case 3430: {
					currentFrame = ImageIds.swing2;
					comboCount = 80;
					return;
				}
				case 3431:
				case 3432: {
					currentFrame = ImageIds.swing2;
					return;
				}
				case 3433: {
					currentFrame = ImageIds.swing1;
					return;
				}
				case 3434:
				case 3435:
				case 3436:
				case 3437: {
					currentFrame = ImageIds.strike1;
					return;
				}
				case 3438: {
					currentFrame = ImageIds.strike1;
					pendingX = 1200;
					return;
				}
				case 3439: {
					currentFrame = ImageIds.strike1;
					return;
				}
				case 3440: {
					currentFrame = ImageIds.strike2;
					comboCount = 81;
					return;
				}
				case 3441: {
					queuedState1 = 5;
					currentFrame = ImageIds.strike2;
					return;
				}
				case 3442: {
					queuedState1 = 5;
					currentFrame = ImageIds.strike2;
					return;
				}
				case 3443: {
					queuedState1 = 5;
					currentFrame = ImageIds.strike2;
					specialRequested = true;
					return;
				}
				case 3444:
				case 3445:
				case 3446:
				case 3447: {
					currentFrame = ImageIds.strike2;
					return;
				}
				case 3448: {
					currentFrame = ImageIds.strike1;
					state = 0;
					return;
				}
				case 3451: {
					// The same hold rule as 2251; 3457 returns to 3401.
					pendingVelX = 9000;
					if (inputLocked) {
						currentFrame = ImageIds.held;
						state = 3450;
						return;
					}
					invulnerableTimer = 1;
					comboCount = 9;
					currentFrame = ImageIds.neutral;
					if (sprite != null) GameMain.shakeScreen(6, 5);
					return;
				}
				case 3452: {
					invulnerableTimer = 1;
					comboCount = 9;
					currentFrame = ImageIds.neutral;
					return;
				}
				case 3453:
				case 3454:
				case 3455:
				case 3456: {
					currentFrame = ImageIds.neutral;
					return;
				}
				case 3457: {
					currentFrame = ImageIds.neutral;
					state = 3401;
					return;
				}
				case 3481:
				case 3482: {
					currentFrame = ImageIds.jump5;
					return;
				}
				case 3484:
				case 3485: {
					currentFrame = ImageIds.jump2;
					return;
				}
				case 3486:
				case 3487: {
					currentFrame = ImageIds.jump1;
					return;
				}
				case 3488: {
					currentFrame = ImageIds.idle;
					state = 0;
					return;
				}
				case 3501: {
					currentFrame = ImageIds.step;
					// Held input slows with pendingVelX -1800; free input steps forward airborne.
					if (inputLocked) {
						pendingVelX = -1800;
					} else {
						pendingX = 2400;
						airborne = true;
					}
					guardTimer = 1;
					return;
				}
				case 3502: {
					currentFrame = ImageIds.swing1;
					airborne = true;
					guardTimer = 1;
					return;
				}
				case 3503: {
					currentFrame = ImageIds.twirl1;
					airborne = true;
					guardTimer = 1;
					return;
				}
				case 3504: {
					queuedState1 = 51;
					currentFrame = ImageIds.twirl2;
					// In 3504–3511, held input stops at the wall and free input stays airborne;
					// 3510 and 3511 add invulnerability.
					if (inputLocked) {
						pendingVelX = 0;
						wallContact = true;
					} else {
						airborne = true;
					}
					guardTimer = 1;
					return;
				}
				case 3505: {
					queuedState1 = 51;
					currentFrame = ImageIds.twirl3;
					if (inputLocked) {
						pendingVelX = 0;
						wallContact = true;
						return;
					}
					airborne = true;
					return;
				}
				case 3506: {
					queuedState1 = 51;
					currentFrame = ImageIds.twirl4;
					if (inputLocked) {
						pendingVelX = 0;
						wallContact = true;
						return;
					}
					airborne = true;
					return;
				}
				case 3507: {
					queuedState1 = 51;
					currentFrame = ImageIds.twirl1;
					if (inputLocked) {
						pendingVelX = 0;
						wallContact = true;
						return;
					}
					airborne = true;
					return;
				}
				case 3508: {
					queuedState1 = 51;
					currentFrame = ImageIds.twirl2;
					if (inputLocked) {
						pendingVelX = 0;
						wallContact = true;
						return;
					}
					airborne = true;
					return;
				}
				case 3509: {
					queuedState1 = 51;
					currentFrame = ImageIds.twirl3;
					if (inputLocked) {
						pendingVelX = 0;
						wallContact = true;
						return;
					}
					airborne = true;
					return;
				}
				case 3510: {
					queuedState1 = 51;
					currentFrame = ImageIds.twirl4;
					if (inputLocked) {
						pendingVelX = 0;
						wallContact = true;
					} else {
						airborne = true;
					}
					invulnerableTimer = 1;
					return;
				}
				case 3511: {
					queuedState1 = 51;
					currentFrame = ImageIds.twirl1;
					if (inputLocked) {
						pendingVelX = 0;
						wallContact = true;
					} else {
						airborne = true;
					}
					invulnerableTimer = 1;
					return;
				}
				case 3512: {
					queuedState1 = 51;
					currentFrame = ImageIds.twirl2;
					// Replays from 3507 once per command.
					if (sprite != null) triggerAutoSkill(sprite, 3500, 3507);
					invulnerableTimer = 1;
					return;
				}
				case 3513: {
					currentFrame = ImageIds.twirl3;
					invulnerableTimer = 1;
					return;
				}
				case 3514: {
					currentFrame = ImageIds.twirl4;
					invulnerableTimer = 1;
					state = 0;
					return;
				}
				case 3601: {
					// 3601–3609 queue 32 with guard; 3603–3607 kick with pendingX 4000 and combo
					// 111.
					queuedState1 = 32;
					currentFrame = ImageIds.leap1;
					minSpeed = 1;
					guardTimer = 1;
					airborne = true;
					return;
				}
				case 3602: {
					queuedState1 = 32;
					currentFrame = ImageIds.leap2;
					guardTimer = 1;
					airborne = true;
					return;
				}
				case 3603:
				case 3604:
				case 3605:
				case 3606:
				case 3607: {
					queuedState1 = 32;
					currentFrame = ImageIds.slideKick;
					pendingX = 4000;
					comboCount = 111;
					guardTimer = 1;
					airborne = true;
					return;
				}
				case 3608:
				case 3609: {
					queuedState1 = 32;
					currentFrame = ImageIds.slideKick;
					guardTimer = 1;
					airborne = true;
					return;
				}
				case 3610: {
					queuedState1 = 32;
					currentFrame = ImageIds.leap1;
					guardTimer = 1;
					return;
				}
				case 3611: {
					queuedState1 = 32;
					currentFrame = ImageIds.spin1;
					guardTimer = 1;
					return;
				}
				case 3612: {
					queuedState1 = 32;
					currentFrame = ImageIds.spin2;
					guardTimer = 1;
					return;
				}
				case 3613: {
					effectId = 26;
					queuedState1 = 32;
					currentFrame = ImageIds.spin3;
					pendingX = 800;
					pendingVelX = -600;
					guardTimer = 1;
					return;
				}
				case 3614: {
					queuedState1 = 32;
					currentFrame = ImageIds.spin3;
					pendingX = 1200;
					pendingVelX = -1000;
					guardTimer = 1;
					return;
				}
				case 3615: {
					queuedState1 = 32;
					currentFrame = ImageIds.spin4;
					pendingX = 1600;
					pendingVelX = -1200;
					comboCount = 103;
					guardTimer = 1;
					return;
				}
				case 3616: {
					queuedState1 = 32;
					currentFrame = ImageIds.spin5;
					pendingX = 2400;
					pendingVelX = -1400;
					comboCount = 103;
					guardTimer = 1;
					return;
				}
				case 3617: {
					queuedState1 = 32;
					currentFrame = ImageIds.spin6;
					pendingX = 2400;
					comboCount = 103;
					guardTimer = 1;
					return;
				}
				case 3618: {
					queuedState1 = 32;
					currentFrame = ImageIds.spin7;
					pendingX = 2400;
					comboCount = 103;
					guardTimer = 1;
					return;
				}
				case 3619: {
					// Held input rewinds to 3618; release shows the neutral frame.
					if (inputLocked) {
						state = 3618;
						currentFrame = ImageIds.spin8;
						comboCount = 103;
						return;
					}
					currentFrame = ImageIds.neutral;
					return;
				}
				case 3620: {
					currentFrame = ImageIds.neutral;
					return;
				}
				case 3621: {
					currentFrame = ImageIds.spin1;
					return;
				}
				case 3622: {
					effectId = 26;
					currentFrame = ImageIds.spin2;
					pendingX = 1200;
					pendingVelX = -1200;
					return;
				}
				case 3623: {
					currentFrame = ImageIds.spin3;
					pendingX = 1600;
					pendingVelX = -2000;
					return;
				}
				case 3624: {
					currentFrame = ImageIds.spin4;
					pendingX = 2000;
					pendingVelX = -2400;
					comboCount = 103;
					return;
				}
				case 3625: {
					currentFrame = ImageIds.spin4;
					pendingX = 2400;
					pendingVelX = -2000;
					comboCount = 103;
					return;
				}
				case 3626: {
					currentFrame = ImageIds.spin5;
					pendingX = 2800;
					pendingVelX = -1200;
					comboCount = 103;
					return;
				}
				case 3627: {
					currentFrame = ImageIds.spin5;
					pendingX = 3200;
					pendingVelX = -1000;
					comboCount = 103;
					return;
				}
				case 3628: {
					currentFrame = ImageIds.spin6;
					pendingX = 3200;
					comboCount = 103;
					return;
				}
				case 3629: {
					currentFrame = ImageIds.spin7;
					pendingX = 3200;
					comboCount = 103;
					return;
				}
				case 3630: {
					// Held input rewinds to 3629. Release shakes the screen, may go to 400 on the
					// facing-side sensor, and raises specialRequested in either case.
					if (inputLocked) {
						state = 3629;
						currentFrame = ImageIds.spin8;
						comboCount = 104;
						return;
					}
					currentFrame = ImageIds.neutral;
					if (sprite != null) {
						GameMain.shakeScreen(4, 3);
						if ((flipState && sensorLeft == 1) || (!flipState && sensorLeft == 3)) {
							state = 400;
						}
					}
					specialRequested = true;
					return;
				}
				case 3631:
				case 3632: {
					currentFrame = ImageIds.neutral;
					comboCount = 104;
					return;
				}
				case 3633: {
					currentFrame = ImageIds.neutral;
					state = 0;
					return;
				}
				case 3701: {
					// Held input moves to 3750 with invulnerability; 3712–3718 queue 52 and 81.
					if (inputLocked) {
						currentFrame = ImageIds.smash6;
						pendingVelX = -1000;
						state = 3750;
						invulnerableTimer = 1;
						return;
					}
					currentFrame = ImageIds.guard1;
					invulnerableTimer = 1;
					return;
				}
				case 3702:
				case 3703: {
					currentFrame = ImageIds.guard1;
					invulnerableTimer = 1;
					return;
				}
				case 3704: {
					queuedState1 = 102;
					currentFrame = ImageIds.guard2;
					invulnerableTimer = 1;
					return;
				}
				case 3705: {
					currentFrame = ImageIds.dive2;
					invulnerableTimer = 1;
					return;
				}
				case 3706: {
					currentFrame = ImageIds.guard3;
					invulnerableTimer = 1;
					return;
				}
				case 3707:
				case 3708:
				case 3709: {
					currentFrame = ImageIds.cast1;
					invulnerableTimer = 1;
					return;
				}
				case 3710: {
					currentFrame = ImageIds.cast2;
					invulnerableTimer = 1;
					return;
				}
				case 3711: {
					currentFrame = ImageIds.cast3;
					invulnerableTimer = 1;
					return;
				}
				case 3712:
				case 3713:
				case 3714:
				case 3715: {
					queuedState1 = 52;
					queuedState2 = 81;
					currentFrame = ImageIds.portal;
					invulnerableTimer = 1;
					return;
				}
				case 3716: {
					queuedState1 = 52;
					queuedState2 = 81;
					currentFrame = ImageIds.portal;
					return;
				}
				case 3717:
				case 3718: {
					queuedState1 = 52;
					queuedState2 = 81;
					currentFrame = ImageIds.portal;
					if (sprite != null) {
						// Replays from 3707 once per command.
						triggerAutoSkill(sprite, 3700, 3707);
					}
					return;
				}
				case 3719: {
					currentFrame = ImageIds.idle;
					state = 0;
					return;
				}
				case 3751: {
					currentFrame = ImageIds.smash6;
					invulnerableTimer = 1;
					return;
				}
				case 3752: {
					currentFrame = ImageIds.lunge1;
					invulnerableTimer = 1;
					return;
				}
				case 3753: {
					currentFrame = ImageIds.lunge1;
					invulnerableTimer = 1;
					pendingVelX = -1500;
					return;
				}
				case 3754: {
					queuedState1 = 30;
					queuedState2 = 30;
					queuedState3 = 30;
					currentFrame = ImageIds.lunge1;
					pendingX = 2000;
					guardTimer = 1;
					return;
				}
				case 3755:
				case 3756: {
					queuedState1 = 30;
					queuedState2 = 30;
					queuedState3 = 30;
					currentFrame = ImageIds.lunge2;
					guardTimer = 1;
					return;
				}
				case 3757:
				case 3758:
				case 3759: {
					currentFrame = ImageIds.lunge1;
					guardTimer = 1;
					return;
				}
				case 3760: {
					queuedState1 = 30;
					queuedState2 = 30;
					queuedState3 = 30;
					currentFrame = ImageIds.lunge1;
					pendingX = 2000;
					guardTimer = 1;
					return;
				}
				case 3761:
				case 3762: {
					queuedState1 = 30;
					queuedState2 = 30;
					queuedState3 = 30;
					currentFrame = ImageIds.lunge2;
					guardTimer = 1;
					return;
				}
				case 3763: {
					currentFrame = ImageIds.smash6;
					if (sprite != null) {
						// Replays from 3753 once per command.
						triggerAutoSkill(sprite, 3700, 3753);
						return;
					}
					return;
				}
				case 3764: {
					currentFrame = ImageIds.smash6;
					guardTimer = 1;
					state = 0;
					return;
				}
				case 3801: {
					minSpeed = 1;
					// Held input moves to 3813 with pendingVelX -1400; 3817 queues four values and
					// pulls back with pendingX -800.
					if (inputLocked) {
						currentFrame = ImageIds.hover;
						pendingVelX = -1400;
						state = 3813;
						return;
					}
					currentFrame = ImageIds.neutral;
					return;
				}
				case 3802:
				case 3803:
				case 3804: {
					currentFrame = ImageIds.neutral;
					minSpeed = 1;
					return;
				}
				case 3805: {
					currentFrame = ImageIds.hover;
					pendingX = 800;
					pendingVelX = -2400;
					return;
				}
				case 3806:
				case 3807:
				case 3808: {
					currentFrame = ImageIds.hover;
					return;
				}
				case 3809: {
					currentFrame = ImageIds.rush2;
					return;
				}
				case 3810:
				case 3811:
				case 3812:
				case 3813:
				case 3814:
				case 3815: {
					currentFrame = ImageIds.rush1;
					pendingVelX = 0;
					return;
				}
				case 3816: {
					currentFrame = ImageIds.rush2;
					deltaY = -100;
					return;
				}
				case 3817: {
					queuedState1 = 54;
					queuedState2 = 55;
					queuedState3 = 56;
					queuedState4 = 57;
					currentFrame = ImageIds.rush3;
					pendingX = -800;
					pendingVelX = -2000;
					return;
				}
				case 3818:
				case 3819:
				case 3820:
				case 3821:
				case 3822: {
					currentFrame = ImageIds.rush3;
					deltaY = -100;
					return;
				}
				case 3823: {
					currentFrame = ImageIds.held;
					state = 0;
					return;
				}
				case 3901: {
					// Held input moves to 3911 with pendingVelX -1800.
					if (inputLocked) {
						currentFrame = ImageIds.smash1;
						pendingVelX = -1800;
						state = 3911;
						return;
					}
					currentFrame = ImageIds.neutral;
					return;
				}
				case 3902:
				case 3903:
				case 3904:
				case 3905: {
					currentFrame = ImageIds.neutral;
					return;
				}
				case 3906: {
					pendingX = 1600;
					pendingVelX = -2800;
					currentFrame = ImageIds.smash1;
					return;
				}
				case 3907:
				case 3908:
				case 3909:
				case 3910:
				case 3911: {
					currentFrame = ImageIds.shoot1;
					return;
				}
				case 3912:
				case 3913:
				case 3914: {
					currentFrame = ImageIds.shoot1;
					return;
				}
				case 3915: {
					currentFrame = ImageIds.shoot2;
					return;
				}
				case 3916: {
					queuedState1 = 53;
					currentFrame = ImageIds.shoot3;
					pendingX = -1600;
					pendingVelX = -2000;
					return;
				}
				case 3917:
				case 3918:
				case 3919:
				case 3920: {
					currentFrame = ImageIds.shoot4;
					return;
				}
				case 3921: {
					currentFrame = ImageIds.shoot4;
					if (sprite != null) {
						// Replays from 3911 once per command.
						triggerAutoSkill(sprite, 3900, 3911);
						return;
					}
					return;
				}
				case 3922: {
					currentFrame = ImageIds.held;
					state = 0;
					return;
				}
				case 4001: {
					guardTimer = 1;
					// Held input moves to 4004 with pendingVelX -1800; free input steps back with
					// pendingX -500.
					if (inputLocked) {
						currentFrame = ImageIds.cannon1;
						pendingVelX = -1800;
						state = 4004;
						return;
					}
					currentFrame = ImageIds.neutral;
					guardTimer = 1;
					pendingX = -500;
					return;
				}
				case 4002:
				case 4003:
				case 4004: {
					currentFrame = ImageIds.neutral;
					guardTimer = 1;
					return;
				}
				case 4005: {
					effectId = 26;
					currentFrame = ImageIds.cannon1;
					pendingX = 3800;
					// Held input brakes less, with pendingVelX -1800 against -2800 when input is
					// free.
					if (inputLocked) {
						pendingVelX = -1800;
					} else {
						pendingVelX = -2800;
					}
					guardTimer = 1;
					return;
				}
				case 4006: {
					currentFrame = ImageIds.cannon1;
					guardTimer = 1;
					pendingX = 3200;
					return;
				}
				case 4007: {
					currentFrame = ImageIds.cannon1;
					guardTimer = 1;
					pendingX = 2800;
					return;
				}
				case 4008:
				case 4009: {
					currentFrame = ImageIds.cannon2;
					guardTimer = 1;
					return;
				}
				case 4010: {
					queuedState1 = 58;
					currentFrame = ImageIds.cannon3;
					guardTimer = 1;
					return;
				}
				case 4011:
				case 4012: {
					currentFrame = ImageIds.cannon4;
					guardTimer = 1;
					return;
				}
				case 4013: {
					queuedState1 = 58;
					currentFrame = ImageIds.cannon5;
					guardTimer = 1;
					return;
				}
				case 4014: {
					currentFrame = ImageIds.cannon5;
					guardTimer = 1;
					return;
				}
				case 4015:
				case 4016: {
					currentFrame = ImageIds.cannon6;
					guardTimer = 1;
					return;
				}
				case 4017: {
					currentFrame = ImageIds.cannon6;
					guardTimer = 1;
					return;
				}
				case 4018: {
					// Held input rewinds to 4017; release shows the neutral frame, and from 4019
					// onward the enemy leaps.
					if (inputLocked) {
						currentFrame = ImageIds.held;
						state = 4017;
						guardTimer = 1;
						return;
					}
					currentFrame = ImageIds.neutral;
					return;
				}
				case 4019: {
					autoSkillTriggered = true;
					airborne = true;
					currentFrame = ImageIds.jump1;
					pendingX = 4000;
					return;
				}
				case 4020: {
					airborne = true;
					currentFrame = ImageIds.jump1;
					pendingX = 4000;
					return;
				}
				case 4021: {
					airborne = true;
					currentFrame = ImageIds.jump2;
					return;
				}
				case 4022: {
					airborne = true;
					currentFrame = ImageIds.jump3;
					return;
				}
				case 4023: {
					effectId = 23;
					queuedState1 = 28;
					currentFrame = ImageIds.jump5;
					comboCount = 62;
					autoSkillTriggered = true;
					if (sprite != null) GameMain.shakeScreen(3, 4);
					return;
				}
				case 4024: {
					currentFrame = ImageIds.jump5;
					comboCount = 62;
					autoSkillTriggered = true;
					return;
				}
				case 4025: {
					currentFrame = ImageIds.jump5;
					queuedState1 = 28;
					comboCount = 62;
					autoSkillTriggered = true;
					return;
				}
				case 4026: {
					currentFrame = ImageIds.jump5;
					autoSkillTriggered = true;
					specialRequested = true;
					return;
				}
				case 4027:
				case 4028:
				case 4029:
				case 4030: {
					currentFrame = ImageIds.jump5;
					autoSkillTriggered = true;
					return;
				}
				case 4031: {
					currentFrame = ImageIds.jump2;
					airborne = true;
					state = 0;
					return;
				}
				case 4101: {
					invulnerableTimer = 1;
					pendingVelX = 0;
					// Held input moves to 4112; free input steps forward with effect 24 and
					// pendingX 2400.
					if (inputLocked) {
						currentFrame = ImageIds.dive1;
						state = 4112;
						return;
					}
					effectId = 24;
					currentFrame = ImageIds.step;
					pendingX = 2400;
					airborne = true;
					return;
				}
				case 4102:
				case 4103:
				case 4104: {
					currentFrame = ImageIds.brace;
					invulnerableTimer = 1;
					pendingVelX = 0;
					airborne = true;
					return;
				}
				case 4105: {
					effectId = 24;
					currentFrame = ImageIds.step;
					pendingVelX = 0;
					invulnerableTimer = 1;
					airborne = true;
					return;
				}
				case 4106: {
					currentFrame = ImageIds.twirl1;
					pendingVelX = 0;
					invulnerableTimer = 1;
					airborne = true;
					return;
				}
				case 4107:
				case 4108:
				case 4109: {
					currentFrame = ImageIds.twirl2;
					comboCount = 87;
					invulnerableTimer = 1;
					airborne = true;
					return;
				}
				case 4110: {
					currentFrame = ImageIds.twirl3;
					invulnerableTimer = 1;
					airborne = true;
					return;
				}
				case 4111: {
					currentFrame = ImageIds.twirl4;
					invulnerableTimer = 1;
					airborne = true;
					return;
				}
				case 4112: {
					currentFrame = ImageIds.twirl1;
					invulnerableTimer = 1;
					airborne = true;
					pendingVelX = 0;
					return;
				}
				case 4113: {
					effectId = 23;
					currentFrame = ImageIds.dive1;
					invulnerableTimer = 1;
					pendingVelX = 0;
					return;
				}
				case 4114: {
					currentFrame = ImageIds.jump1;
					invulnerableTimer = 1;
					pendingVelX = 0;
					return;
				}
				case 4115: {
					currentFrame = ImageIds.jump2;
					invulnerableTimer = 1;
					pendingVelX = 0;
					return;
				}
				case 4116: {
					currentFrame = ImageIds.jump3;
					invulnerableTimer = 1;
					pendingVelX = 0;
					return;
				}
				case 4117: {
					currentFrame = ImageIds.jump4;
					invulnerableTimer = 1;
					pendingVelX = 0;
					return;
				}
				case 4118: {
					effectId = 23;
					// 4118–4136 spin in groups of whirl frames separated by jump4 frames. Each
					// group opens with effect 23 and queue 59 and closes with queue 60. Combo 88
					// rises to 90 in the last group.
					queuedState1 = 59;
					currentFrame = ImageIds.whirl1;
					pendingX = 2400;
					pendingVelX = -2400;
					comboCount = 88;
					invulnerableTimer = 1;
					return;
				}
				case 4119: {
					currentFrame = ImageIds.whirl2;
					pendingVelX = -2400;
					comboCount = 88;
					invulnerableTimer = 1;
					return;
				}
				case 4120: {
					currentFrame = ImageIds.whirl3;
					pendingVelX = -2400;
					comboCount = 88;
					invulnerableTimer = 1;
					return;
				}
				case 4121: {
					queuedState1 = 60;
					currentFrame = ImageIds.whirl4;
					pendingVelX = -2400;
					comboCount = 88;
					invulnerableTimer = 1;
					return;
				}
				case 4122: {
					currentFrame = ImageIds.jump4;
					pendingVelX = -2400;
					comboCount = 88;
					minSpeed = 1;
					guardTimer = 1;
					return;
				}
				case 4123: {
					effectId = 23;
					queuedState1 = 59;
					currentFrame = ImageIds.whirl1;
					pendingVelX = -2400;
					comboCount = 88;
					guardTimer = 1;
					return;
				}
				case 4124: {
					currentFrame = ImageIds.whirl2;
					pendingVelX = -2400;
					comboCount = 88;
					guardTimer = 1;
					return;
				}
				case 4125: {
					currentFrame = ImageIds.whirl3;
					pendingVelX = -2400;
					comboCount = 88;
					guardTimer = 1;
					return;
				}
				case 4126: {
					queuedState1 = 60;
					currentFrame = ImageIds.whirl4;
					pendingVelX = -2400;
					comboCount = 88;
					guardTimer = 1;
					return;
				}
				case 4127: {
					currentFrame = ImageIds.jump4;
					pendingVelX = -2400;
					comboCount = 88;
					guardTimer = 1;
					return;
				}
				case 4128: {
					effectId = 23;
					queuedState1 = 59;
					currentFrame = ImageIds.whirl1;
					pendingVelX = -2400;
					comboCount = 88;
					guardTimer = 1;
					return;
				}
				case 4129: {
					currentFrame = ImageIds.whirl2;
					pendingVelX = -2400;
					comboCount = 88;
					guardTimer = 1;
					return;
				}
				case 4130: {
					currentFrame = ImageIds.whirl3;
					pendingVelX = -2400;
					comboCount = 88;
					guardTimer = 1;
					return;
				}
				case 4131: {
					queuedState1 = 60;
					currentFrame = ImageIds.whirl4;
					pendingVelX = -2400;
					comboCount = 88;
					guardTimer = 1;
					return;
				}
				case 4132: {
					currentFrame = ImageIds.jump4;
					pendingVelX = -2400;
					comboCount = 88;
					guardTimer = 1;
					return;
				}
				case 4133: {
					effectId = 23;
					queuedState1 = 59;
					currentFrame = ImageIds.whirl1;
					pendingVelX = -2400;
					comboCount = 88;
					guardTimer = 1;
					return;
				}
				case 4134: {
					currentFrame = ImageIds.whirl2;
					pendingVelX = -2400;
					comboCount = 90;
					guardTimer = 1;
					return;
				}
				case 4135: {
					currentFrame = ImageIds.whirl3;
					pendingVelX = -2400;
					comboCount = 90;
					guardTimer = 1;
					return;
				}
				case 4136: {
					queuedState1 = 60;
					currentFrame = ImageIds.whirl4;
					pendingVelX = -2400;
					comboCount = 90;
					guardTimer = 1;
					return;
				}
				case 4137: {
					currentFrame = ImageIds.idle;
					pendingVelX = -2400;
					return;
				}
				case 4138: {
					currentFrame = ImageIds.hover;
					specialRequested = true;
					return;
				}
				case 4139: {
					// Held input rewinds to 4138 with deltaY equal to the level bonus minus 150
					// and raises autoSkillTriggered; release ends in state 5.
					if (inputLocked) {
						currentFrame = ImageIds.held;
						state = 4138;
						deltaY = BonusRules.getLevelBonus(GameMain.skillType, GameMain.skillLevel) - 150;
						autoSkillTriggered = true;
						return;
					}
					currentFrame = ImageIds.neutral;
					state = 5;
					return;
				}
				case 4201: {
					currentFrame = ImageIds.pulse1;
					// Sets minSpeed 8. Held input slows with pendingVelX -1800; free input backs
					// off with pendingX -1200.
					minSpeed = 8;
					if (inputLocked) {
						pendingVelX = -1800;
						return;
					}
					pendingX = -1200;
					return;
				}
				case 4202:
				case 4203:
				case 4204: {
					if (inputLocked) {
						currentFrame = ImageIds.pulse2;
						return;
					}
					currentFrame = ImageIds.pulse2;
					return;
				}
				case 4205:
				case 4206:
				case 4207:
				case 4208:
				case 4209:
				case 4210:
				case 4211:
				case 4212:
				case 4213:
				case 4214:
				case 4215: {
					if (inputLocked) {
						currentFrame = ImageIds.pulse3;
						return;
					}
					currentFrame = ImageIds.pulse3;
					return;
				}
				case 4216:
				case 4217:
				case 4218: {
					if (inputLocked) {
						currentFrame = ImageIds.pulse2;
						return;
					}
					currentFrame = ImageIds.pulse2;
					return;
				}
				case 4219: {
					queuedState1 = 32;
					currentFrame = ImageIds.pulse1;
					return;
				}
				case 4220: {
					queuedState1 = 32;
					currentFrame = ImageIds.pulse4;
					pendingX = 4800;
					return;
				}
				case 4221:
				case 4222: {
					queuedState1 = 32;
					currentFrame = ImageIds.pulse5;
					if (sprite != null) {
						GameMain.shakeScreen(4, 4);
						return;
					}
					return;
				}
				case 4223: {
					queuedState1 = 32;
					currentFrame = ImageIds.pulse6;
					return;
				}
				case 4224: {
					effectId = 45;
					queuedState1 = 32;
					currentFrame = ImageIds.pulse7;
					invulnerableTimer = 1;
					return;
				}
				case 4225: {
					// 4224–4225 add invulnerability; 4232 raises specialRequested and 4234 returns
					// to idle.
					queuedState1 = 112;
					currentFrame = ImageIds.pulse8;
					comboCount = 89;
					invulnerableTimer = 1;
					return;
				}
				case 4226:
				case 4227:
				case 4228:
				case 4229: {
					currentFrame = ImageIds.pulse8;
					comboCount = 89;
					return;
				}
				case 4230:
				case 4231: {
					currentFrame = ImageIds.pulse8;
					return;
				}
				case 4232: {
					currentFrame = ImageIds.pulse8;
					specialRequested = true;
					return;
				}
				case 4233: {
					currentFrame = ImageIds.pulse9;
					return;
				}
				case 4234: {
					currentFrame = ImageIds.pulse9;
					state = 0;
					return;
				}
				case 4301: {
					// Held input moves to 4311. 4312 queues eight values with invulnerability, and
					// 4313–4320 rise with deltaY easing from -350 to -100.
					if (inputLocked) {
						currentFrame = ImageIds.hover;
						pendingVelX = -1400;
						state = 4311;
						return;
					}
					currentFrame = ImageIds.neutral;
					return;
				}
				case 4302:
				case 4303:
				case 4304: {
					currentFrame = ImageIds.neutral;
					return;
				}
				case 4305: {
					currentFrame = ImageIds.hover;
					pendingVelX = -2800;
					return;
				}
				case 4306: {
					currentFrame = ImageIds.rush2;
					return;
				}
				case 4307: {
					currentFrame = ImageIds.rush2;
					return;
				}
				case 4308:
				case 4309:
				case 4310:
				case 4311: {
					currentFrame = ImageIds.rush1;
					return;
				}
				case 4312: {
					effectId = 8;
					queuedState1 = 61;
					queuedState2 = 62;
					queuedState3 = 63;
					queuedState4 = 64;
					queuedState5 = 65;
					queuedState6 = 66;
					queuedState7 = 67;
					queuedState8 = 68;
					currentFrame = ImageIds.rush1;
					invulnerableTimer = 1;
					return;
				}
				case 4313: {
					queuedState1 = 69;
					currentFrame = ImageIds.rush4;
					deltaY = -350;
					invulnerableTimer = 1;
					return;
				}
				case 4314:
				case 4315: {
					currentFrame = ImageIds.rush4;
					deltaY = -350;
					return;
				}
				case 4316: {
					currentFrame = ImageIds.rush4;
					deltaY = -350;
					autoSkillTriggered = true;
					return;
				}
				case 4317:
				case 4318: {
					currentFrame = ImageIds.rush4;
					deltaY = -200;
					return;
				}
				case 4319:
				case 4320: {
					currentFrame = ImageIds.rush1;
					deltaY = -100;
					if (sprite != null) {
						// Replays from 4304 once per command.
						triggerAutoSkill(sprite, 4300, 4304);
						return;
					}
					return;
				}
				case 4321: {
					currentFrame = ImageIds.held;
					state = 0;
					return;
				}
				case 4401: {
					minSpeed = 1;
					// Held input moves to 4450 with movement zeroed and invulnerability; free
					// input charges with pendingX 3200.
					if (inputLocked) {
						currentFrame = ImageIds.crash1;
						pendingX = 0;
						pendingVelX = 0;
						wallContact = true;
						state = 4450;
						invulnerableTimer = 1;
						return;
					}
					currentFrame = ImageIds.charge1;
					pendingX = 3200;
					return;
				}
				case 4402:
				case 4403: {
					currentFrame = ImageIds.charge2;
					return;
				}
				case 4404: {
					currentFrame = ImageIds.charge3;
					return;
				}
				case 4405:
				case 4406: {
					currentFrame = ImageIds.charge3;
					comboCount = 105;
					return;
				}
				case 4407: {
					currentFrame = ImageIds.crash1;
					return;
				}
				case 4408: {
					effectId = 27;
					currentFrame = ImageIds.crash2;
					pendingX = 3200;
					pendingVelX = -3200;
					return;
				}
				case 4409:
				case 4410:
				case 4411: {
					currentFrame = ImageIds.crash3;
					// Sets the inherited deltaX to 100.
					deltaX = 100;
					pendingVelX = -2400;
					return;
				}
				case 4412:
				case 4413:
				case 4414:
				case 4415:
				case 4416:
				case 4417:
				case 4418: {
					currentFrame = ImageIds.crash4;
					comboCount = 92;
					return;
				}
				case 4419: {
					currentFrame = ImageIds.crash5;
					comboCount = 92;
					pendingVelX = -100;
					return;
				}
				case 4420: {
					// Held input rewinds to 4419 with pendingVelX 2000; release raises
					// specialRequested.
					if (inputLocked) {
						currentFrame = ImageIds.crash5;
						state = 4419;
						comboCount = 92;
						pendingVelX = 2000;
						return;
					}
					currentFrame = ImageIds.crash6;
					specialRequested = true;
					return;
				}
				case 4421: {
					currentFrame = ImageIds.crash6;
					state = 0;
					return;
				}
				case 4451: {
					effectId = 27;
					currentFrame = ImageIds.crash2;
					pendingVelX = -2400;
					invulnerableTimer = 1;
					return;
				}
				case 4452:
				case 4453: {
					currentFrame = ImageIds.crash3;
					pendingVelX = -2400;
					invulnerableTimer = 1;
					return;
				}
				case 4454:
				case 4455:
				case 4456:
				case 4457:
				case 4458: {
					currentFrame = ImageIds.crash4;
					comboCount = 92;
					invulnerableTimer = 1;
					return;
				}
				case 4459: {
					currentFrame = ImageIds.crash5;
					comboCount = 92;
					pendingX = 100;
					pendingVelX = -100;
					return;
				}
				case 4460: {
					// Held input rewinds to 4459 with pendingVelX 4000. Release lands with combo
					// 113 and a screen shake of 16 by 20, the largest requested anywhere in this
					// class.
					if (inputLocked) {
						queuedState1 = 32;
						currentFrame = ImageIds.crash5;
						state = 4459;
						comboCount = 106;
						pendingVelX = 4000;
						return;
					}
					currentFrame = ImageIds.neutral;
					comboCount = 113;
					if (sprite != null) GameMain.shakeScreen(16, 20);
					return;
				}
				case 4461:
				case 4462:
				case 4463:
				case 4464:
				case 4465:
				case 4466:
				case 4467:
				case 4468: {
					currentFrame = ImageIds.neutral;
					return;
				}
				case 4469: {
					currentFrame = ImageIds.neutral;
					specialRequested = true;
					return;
				}
				case 4470: {
					currentFrame = ImageIds.neutral;
					state = 0;
					return;
				}
				case 4501: {
					currentFrame = ImageIds.step;
					invulnerableTimer = 1;
					// 4501–4522 share one rule: held input creeps with pendingVelX 200 and
					// pendingX 1200, while free input stays airborne. When input is free, 4505
					// sets pendingX 2400, 4514 sets -2400 and 4522 sets 2400. 4522 holds with
					// pendingVelX 0.
					if (inputLocked) {
						pendingVelX = 200;
						pendingX = 1200;
						return;
					}
					airborne = true;
					return;
				}
				case 4502:
				case 4503:
				case 4504: {
					currentFrame = ImageIds.brace;
					invulnerableTimer = 1;
					if (inputLocked) {
						pendingVelX = 200;
						pendingX = 1200;
						return;
					}
					airborne = true;
					return;
				}
				case 4505: {
					effectId = 24;
					currentFrame = ImageIds.charge1;
					invulnerableTimer = 1;
					if (inputLocked) {
						pendingVelX = 200;
						pendingX = 1200;
						return;
					}
					pendingX = 2400;
					airborne = true;
					return;
				}
				case 4506: {
					currentFrame = ImageIds.jump1;
					invulnerableTimer = 1;
					if (inputLocked) {
						pendingVelX = 200;
						pendingX = 1200;
						return;
					}
					airborne = true;
					return;
				}
				case 4507: {
					currentFrame = ImageIds.buster6;
					comboCount = 93;
					invulnerableTimer = 1;
					if (inputLocked) {
						pendingVelX = 200;
						pendingX = 1200;
						return;
					}
					airborne = true;
					return;
				}
				case 4508: {
					currentFrame = ImageIds.buster7;
					comboCount = 93;
					invulnerableTimer = 1;
					if (inputLocked) {
						pendingVelX = 200;
						pendingX = 1200;
						return;
					}
					airborne = true;
					return;
				}
				case 4509: {
					currentFrame = ImageIds.buster8;
					comboCount = 93;
					invulnerableTimer = 1;
					if (inputLocked) {
						pendingVelX = 200;
						pendingX = 1200;
						return;
					}
					airborne = true;
					return;
				}
				case 4510: {
					effectId = 24;
					queuedState1 = 83;
					currentFrame = ImageIds.buster1;
					comboCount = 93;
					invulnerableTimer = 1;
					if (inputLocked) {
						pendingVelX = 200;
						pendingX = 1200;
						return;
					}
					airborne = true;
					return;
				}
				case 4511: {
					currentFrame = ImageIds.buster2;
					comboCount = 93;
					invulnerableTimer = 1;
					if (inputLocked) {
						pendingVelX = 200;
						pendingX = 1200;
						return;
					}
					airborne = true;
					return;
				}
				case 4512: {
					currentFrame = ImageIds.buster3;
					comboCount = 93;
					invulnerableTimer = 1;
					if (inputLocked) {
						pendingVelX = 200;
						pendingX = 1200;
						return;
					}
					airborne = true;
					return;
				}
				case 4513: {
					currentFrame = ImageIds.buster4;
					comboCount = 93;
					invulnerableTimer = 1;
					if (inputLocked) {
						pendingVelX = 200;
						pendingX = 1200;
						return;
					}
					airborne = true;
					return;
				}
				case 4514: {
					effectId = 24;
					queuedState1 = 84;
					currentFrame = ImageIds.buster5;
					comboCount = 93;
					invulnerableTimer = 1;
					if (inputLocked) {
						pendingVelX = 200;
						pendingX = 1200;
						return;
					}
					pendingX = -2400;
					airborne = true;
					return;
				}
				case 4515: {
					currentFrame = ImageIds.buster6;
					comboCount = 93;
					invulnerableTimer = 1;
					if (inputLocked) {
						pendingVelX = 200;
						pendingX = 1200;
						return;
					}
					airborne = true;
					return;
				}
				case 4516: {
					currentFrame = ImageIds.buster7;
					comboCount = 93;
					invulnerableTimer = 1;
					if (inputLocked) {
						pendingVelX = 200;
						pendingX = 1200;
						return;
					}
					airborne = true;
					return;
				}
				case 4517: {
					currentFrame = ImageIds.buster8;
					comboCount = 93;
					invulnerableTimer = 1;
					if (inputLocked) {
						pendingVelX = 200;
						pendingX = 1200;
						return;
					}
					airborne = true;
					return;
				}
				case 4518: {
					effectId = 24;
					queuedState1 = 83;
					currentFrame = ImageIds.buster1;
					comboCount = 93;
					invulnerableTimer = 1;
					if (inputLocked) {
						pendingVelX = 200;
						pendingX = 1200;
						return;
					}
					airborne = true;
					return;
				}
				case 4519: {
					currentFrame = ImageIds.buster2;
					comboCount = 93;
					invulnerableTimer = 1;
					if (inputLocked) {
						pendingVelX = 200;
						pendingX = 1200;
						return;
					}
					airborne = true;
					return;
				}
				case 4520: {
					currentFrame = ImageIds.buster3;
					comboCount = 93;
					invulnerableTimer = 1;
					if (inputLocked) {
						pendingVelX = 200;
						pendingX = 1200;
						return;
					}
					airborne = true;
					return;
				}
				case 4521: {
					currentFrame = ImageIds.buster4;
					comboCount = 93;
					invulnerableTimer = 1;
					if (inputLocked) {
						pendingVelX = 200;
						pendingX = 1200;
						return;
					}
					airborne = true;
					return;
				}
				case 4522: {
					effectId = 24;
					queuedState1 = 84;
					currentFrame = ImageIds.buster5;
					comboCount = 93;
					invulnerableTimer = 1;
					if (inputLocked) {
						pendingVelX = 0;
						pendingX = 1200;
						return;
					}
					airborne = true;
					pendingX = 2400;
					return;
				}
				case 4523: {
					currentFrame = ImageIds.buster6;
					comboCount = 94;
					return;
				}
				case 4524: {
					currentFrame = ImageIds.buster7;
					comboCount = 94;
					return;
				}
				case 4525: {
					currentFrame = ImageIds.buster8;
					comboCount = 94;
					return;
				}
				case 4526: {
					currentFrame = ImageIds.neutral;
					return;
				}
				case 4527: {
					currentFrame = ImageIds.neutral;
					specialRequested = true;
					return;
				}
				case 4528: {
					currentFrame = ImageIds.neutral;
					state = 5;
					return;
				}
				case 4601: {
					currentFrame = ImageIds.neutral;
					// Held input moves to 4650 with pendingX and pendingVelX both -1200; 4608–4618
					// queue 70 and 71.
					if (inputLocked) {
						pendingVelX = -1200;
						pendingX = -1200;
						state = 4650;
					}
					invulnerableTimer = 1;
					return;
				}
				case 4602:
				case 4603: {
					currentFrame = ImageIds.cast5;
					invulnerableTimer = 1;
					return;
				}
				case 4604: {
					currentFrame = ImageIds.brace;
					pendingX = -1200;
					invulnerableTimer = 1;
					return;
				}
				case 4605:
				case 4606: {
					currentFrame = ImageIds.brace;
					invulnerableTimer = 1;
					return;
				}
				case 4607: {
					currentFrame = ImageIds.glow;
					invulnerableTimer = 1;
					return;
				}
				case 4608: {
					currentFrame = ImageIds.glow;
					queuedState1 = 70;
					queuedState2 = 71;
					invulnerableTimer = 1;
					return;
				}
				case 4609:
				case 4611:
				case 4613:
				case 4615:
				case 4617: {
					currentFrame = ImageIds.glow;
					queuedState1 = 70;
					queuedState2 = 71;
					return;
				}
				case 4610:
				case 4612:
				case 4614:
				case 4616:
				case 4618: {
					currentFrame = ImageIds.glow;
					queuedState1 = 70;
					queuedState2 = 71;
					return;
				}
				case 4619: {
					if (sprite != null) {
						// Replays from 4607 once per command.
						triggerAutoSkill(sprite, 4600, 4607);
					}
					currentFrame = ImageIds.glow;
					return;
				}
				case 4620: {
					currentFrame = ImageIds.cast5;
					state = 0;
					return;
				}
				case 4651: {
					currentFrame = ImageIds.glowHeld;
					queuedState1 = 70;
					deltaY = -350;
					guardTimer = 1;
					return;
				}
				case 4652:
				case 4654:
				case 4656:
				case 4658:
				case 4660: {
					currentFrame = ImageIds.glowHeld;
					queuedState1 = 70;
					queuedState2 = 71;
					deltaY = -350;
					return;
				}
				case 4653:
				case 4655:
				case 4657:
				case 4659: {
					currentFrame = ImageIds.glowHeld;
					queuedState1 = 70;
					queuedState2 = 71;
					deltaY = -350;
					return;
				}
				case 4661: {
					currentFrame = ImageIds.held;
					// Replays from 4651 once per command.
					if (sprite != null) triggerAutoSkill(sprite, 4600, 4651);
					return;
				}
				case 4662: {
					currentFrame = ImageIds.held;
					state = 0;
					return;
				}
				case 4701: {
					currentFrame = ImageIds.jump5;
					pendingX = 800;
					return;
				}
				case 4702:
				case 4703: {
					currentFrame = ImageIds.psycho1;
					return;
				}
				case 4704: {
					currentFrame = ImageIds.psycho2;
					// For a real sprite, shakes the screen and clears comboCount and hitsTaken on
					// the Sprite itself; minSpeed is set to 8 in either case.
					if (sprite != null) {
						GameMain.shakeScreen(6, 6);
						sprite.comboCount = 0;
						sprite.hitsTaken = 0;
					}
					minSpeed = 8;
					return;
				}
				case 4705:
				case 4706:
				case 4707:
				case 4708:
				case 4709:
				case 4710:
				case 4711:
				case 4712:
				case 4713:
				case 4714:
				case 4715:
				case 4716:
				case 4717: {
					currentFrame = ImageIds.psycho2;
					// Waits on the psycho2 frame until fallSpeed is positive. It then jumps to
					// 4750 with pendingX 2800 and combo 96 and, for a real sprite, fires the orbit
					// shots.
					if (fallSpeed > 0) {
						currentFrame = ImageIds.psycho3;
						pendingX = 2800;
						invulnerableTimer = 1;
						state = 4750;
						comboCount = 96;
						if (sprite != null) {
							// Twelve orbiting shots, 30 degrees apart; stops at the first that fails to spawn.
							Shot shot1 = GameMain.spawnShot(sprite, 72, ImageIds.orbitShotMinus90);
							if (shot1 != null) {
								shot1.orbiting = true;
								shot1.angle = -90;
								Shot shot2 = GameMain.spawnShot(sprite, 72, ImageIds.orbitShotMinus60);
								if (shot2 != null) {
									shot2.orbiting = true;
									shot2.angle = -60;
									Shot shot3 = GameMain.spawnShot(sprite, 72, ImageIds.orbitShotMinus30);
									if (shot3 != null) {
										shot3.orbiting = true;
										shot3.angle = -30;
										Shot shot4 = GameMain.spawnShot(sprite, 72, ImageIds.orbitShot0);
										if (shot4 != null) {
											shot4.orbiting = true;
											shot4.angle = 0;
											Shot shot5 = GameMain.spawnShot(sprite, 72, ImageIds.orbitShot30);
											if (shot5 != null) {
												shot5.orbiting = true;
												shot5.angle = 30;
												Shot shot6 = GameMain.spawnShot(sprite, 72, ImageIds.orbitShot60);
												if (shot6 != null) {
													shot6.orbiting = true;
													shot6.angle = 60;
													Shot shot7 = GameMain.spawnShot(sprite, 72, ImageIds.orbitShot90);
													if (shot7 != null) {
														shot7.orbiting = true;
														shot7.angle = 90;
														Shot shot8 = GameMain.spawnShot(sprite, 72, ImageIds.orbitShot120);
														if (shot8 != null) {
															shot8.orbiting = true;
															shot8.angle = 120;
															Shot shot9 = GameMain.spawnShot(sprite, 72, ImageIds.orbitShot150);
															if (shot9 != null) {
																shot9.orbiting = true;
																shot9.angle = 150;
																Shot shot10 = GameMain.spawnShot(sprite, 72, ImageIds.orbitShot180);
																if (shot10 != null) {
																	shot10.orbiting = true;
																	shot10.angle = 180;
																	Shot shot11 = GameMain.spawnShot(sprite, 72, ImageIds.orbitShot210);
																	if (shot11 != null) {
																		shot11.orbiting = true;
																		shot11.angle = 210;
																		Shot shot12 = GameMain.spawnShot(sprite, 72, ImageIds.orbitShot240);
																		if (shot12 != null) {
																			shot12.orbiting = true;
																			shot12.angle = 240;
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
							return;
						}
						return;
					}
					return;
				}
				case 4718: {
					currentFrame = ImageIds.psycho2;
					state = 0;
					return;
				}
				case 4751: {
					currentFrame = ImageIds.psycho3;
					invulnerableTimer = 1;
					return;
				}
				case 4752: {
					currentFrame = ImageIds.psycho3;
					invulnerableTimer = 1;
					return;
				}
				case 4753:
				case 4754: {
					currentFrame = ImageIds.psycho4;
					invulnerableTimer = 1;
					return;
				}
				case 4755: {
					currentFrame = ImageIds.psycho5;
					invulnerableTimer = 1;
					// Starts the time stop for a real sprite.
					if (sprite != null) GameMain.startTimeStop();
					return;
				}
				case 4756:
				case 4757:
				case 4758:
				case 4759:
				case 4760:
				case 4761:
				case 4762:
				case 4763:
				case 4764:
				case 4765: {
					currentFrame = ImageIds.psycho5;
					invulnerableTimer = 1;
					return;
				}
				case 4766: {
					currentFrame = ImageIds.psycho5;
					invulnerableTimer = 1;
					return;
				}
				case 4767: {
					currentFrame = ImageIds.psycho4;
					state = 0;
					return;
				}
				case 4801: {
					minSpeed = 1;
					// Held input moves to 4814; 4805–4806 rise with deltaY -2400, then -1200.
					if (inputLocked) {
						currentFrame = ImageIds.volley1;
						state = 4814;
						return;
					}
					currentFrame = ImageIds.neutral;
					return;
				}
				case 4802:
				case 4803:
				case 4804: {
					currentFrame = ImageIds.neutral;
					return;
				}
				case 4805: {
					effectId = 2;
					currentFrame = ImageIds.hover;
					pendingX = 800;
					deltaY = -2400;
					return;
				}
				case 4806: {
					currentFrame = ImageIds.hover;
					deltaY = -1200;
					return;
				}
				case 4807:
				case 4808:
				case 4809:
				case 4810:
				case 4811:
				case 4812:
				case 4813:
				case 4814: {
					currentFrame = ImageIds.hover;
					return;
				}
				case 4815: {
					// 4815 adds effect 26 and falls through into 4816.
					effectId = 26;
				}
				case 4816: {
					queuedState1 = 32;
					currentFrame = ImageIds.volley1;
					pendingVelX = 0;
					wallContact = true;
					minSpeed = 1;
					return;
				}
				case 4817:
				case 4818: {
					queuedState1 = 32;
					currentFrame = ImageIds.volley2;
					pendingVelX = 0;
					wallContact = true;
					minSpeed = 1;
					return;
				}
				case 4819:
				case 4820: {
					queuedState1 = 32;
					currentFrame = ImageIds.volley3;
					pendingVelX = 0;
					wallContact = true;
					minSpeed = 1;
					return;
				}
				case 4821:
				case 4822:
				case 4823:
				case 4824: {
					// Held input shows the volley frame; release jumps to 4826.
					pendingX = 3000;
					pendingVelX = 650;
					comboCount = 97;
					guardTimer = 1;
					if (inputLocked) {
						currentFrame = ImageIds.volley4;
						return;
					}
					currentFrame = ImageIds.neutral;
					state = 4826;
					return;
				}
				case 4825:
				case 4826: {
					pendingX = 3000;
					pendingVelX = 650;
					comboCount = 97;
					guardTimer = 1;
					if (inputLocked) {
						// Held input on 4826 rewinds to 4824 with queue 73, and on 4825 it queues
						// 32. Both raise autoSkillTriggered, so holding input keeps the volley
						// cycling.
						currentFrame = ImageIds.volley4;
						if (state == 4826) {
							queuedState1 = 73;
							state = 4824;
						} else {
							queuedState1 = 32;
						}
						autoSkillTriggered = true;
						return;
					}
					currentFrame = ImageIds.neutral;
					return;
				}
				case 4827:
				case 4828: {
					currentFrame = ImageIds.smash1;
					wallContact = true;
					pendingX = 800;
					pendingVelX = 0;
					return;
				}
				case 4829: {
					currentFrame = ImageIds.smash2;
					pendingVelX = -2600;
					comboCount = 98;
					return;
				}
				case 4830: {
					queuedState1 = 45;
					currentFrame = ImageIds.smash3;
					comboCount = 98;
					return;
				}
				case 4831: {
					currentFrame = ImageIds.smash3;
					comboCount = 98;
					return;
				}
				case 4832: {
					currentFrame = ImageIds.smash4;
					return;
				}
				case 4833: {
					currentFrame = ImageIds.smash5;
					return;
				}
				case 4834: {
					currentFrame = ImageIds.smash6;
					return;
				}
				case 4835: {
					if (inputLocked) {
						currentFrame = ImageIds.held;
						state = 4834;
					} else {
						currentFrame = ImageIds.neutral;
						state = 5;
					}
					specialRequested = true;
					return;
				}
				case 4901: {
					// 4901–4909 queue 74 with invulnerability. Held input rises with deltaY -100,
					// and on 4909 it also rewinds to 4908.
					effectId = 34;
					queuedState1 = 74;
					if (inputLocked) {
						currentFrame = ImageIds.glowHeld;
						deltaY = -100;
					} else {
						currentFrame = ImageIds.charge1;
					}
					invulnerableTimer = 1;
					return;
				}
				case 4902:
				case 4903:
				case 4904:
				case 4905:
				case 4906:
				case 4907:
				case 4908: {
					queuedState1 = 74;
					if (inputLocked) {
						currentFrame = ImageIds.glowHeld;
						deltaY = -100;
					} else {
						currentFrame = ImageIds.charge1;
					}
					invulnerableTimer = 1;
					return;
				}
				case 4909: {
					if (inputLocked) {
						currentFrame = ImageIds.glowHeld;
						deltaY = -100;
						if (state == 4909) state = 4908;
					} else {
						currentFrame = ImageIds.charge1;
					}
					invulnerableTimer = 1;
					return;
				}
				case 4910: {
					// 4910 adds effect 26 and falls through into 4911–4912.
					effectId = 26;
				}
				case 4911:
				case 4912: {
					currentFrame = ImageIds.charge2;
					queuedState1 = 32;
					pendingX = 5000;
					airborne = true;
					return;
				}
				case 4913:
				case 4914:
				case 4915: {
					currentFrame = ImageIds.charge3;
					queuedState1 = 32;
					comboCount = 99;
					airborne = true;
					guardTimer = 1;
					return;
				}
				case 4916:
				case 4917:
				case 4918: {
					comboCount = 99;
					currentFrame = ImageIds.charge3;
					queuedState1 = 32;
					airborne = true;
					guardTimer = 1;
					return;
				}
				case 4919:
				case 4920:
				case 4921:
				case 4922: {
					currentFrame = ImageIds.charge3;
					airborne = true;
					guardTimer = 1;
					return;
				}
				case 4923:
				case 4924: {
					currentFrame = ImageIds.neutral;
					return;
				}
				case 4925: {
					currentFrame = ImageIds.neutral;
					// Moves to state 5 as soon as vertVelocity is 0.
					if (vertVelocity == 0) state = 5;
					return;
				}
				case 4926: {
					airborne = true;
					currentFrame = ImageIds.jump1;
					pendingX = 3000;
					return;
				}
				case 4927:
				case 4928: {
					airborne = true;
					currentFrame = ImageIds.jump1;
					return;
				}
				case 4929: {
					airborne = true;
					currentFrame = ImageIds.jump2;
					return;
				}
				case 4930: {
					airborne = true;
					currentFrame = ImageIds.jump3;
					return;
				}
				case 4931: {
					queuedState1 = 28;
					currentFrame = ImageIds.jump5;
					comboCount = 62;
					autoSkillTriggered = true;
					if (sprite != null) GameMain.shakeScreen(3, 4);
					return;
				}
				case 4932: {
					queuedState1 = 28;
					currentFrame = ImageIds.jump5;
					comboCount = 62;
					autoSkillTriggered = true;
					return;
				}
				case 4933: {
					queuedState1 = 28;
					currentFrame = ImageIds.jump5;
					comboCount = 62;
					autoSkillTriggered = true;
					return;
				}
				case 4934: {
					currentFrame = ImageIds.jump5;
					autoSkillTriggered = true;
					specialRequested = true;
					return;
				}
				case 4935:
				case 4936:
				case 4937:
				case 4938: {
					currentFrame = ImageIds.jump5;
					autoSkillTriggered = true;
					return;
				}
				case 4939: {
					currentFrame = ImageIds.jump2;
					airborne = true;
					state = 0;
					return;
				}
				case 5001: {
					// Held input moves to 5007 with pendingVelX -1500; either way, minSpeed is 1
					// and the enemy is invulnerable.
					if (inputLocked) {
						currentFrame = ImageIds.rush1;
						pendingVelX = -1500;
						state = 5007;
					} else {
						currentFrame = ImageIds.slide1;
						pendingX = -1200;
					}
					minSpeed = 1;
					invulnerableTimer = 1;
					return;
				}
				case 5002:
				case 5003:
				case 5004: {
					currentFrame = ImageIds.slide2;
					invulnerableTimer = 1;
					return;
				}
				case 5005: {
					currentFrame = ImageIds.slide3;
					pendingX = 3200;
					invulnerableTimer = 1;
					return;
				}
				case 5006:
				case 5007: {
					currentFrame = ImageIds.slide3;
					invulnerableTimer = 1;
					return;
				}
				case 5008:
				case 5009:
				case 5010:
				case 5011: {
					if (inputLocked) {
						currentFrame = ImageIds.rush2;
						deltaY = -200;
					} else {
						currentFrame = ImageIds.slide4;
					}
					invulnerableTimer = 1;
					return;
				}
				case 5012: {
					// 5012 shakes the screen for a real sprite and queues 75; 5008–5020 rise with
					// deltaY -200 while input is held.
					if (inputLocked) {
						currentFrame = ImageIds.rush3;
						deltaY = -200;
					} else {
						currentFrame = ImageIds.slide5;
					}
					if (sprite != null) GameMain.shakeScreen(5, 5);
					queuedState1 = 75;
					invulnerableTimer = 1;
					pendingX = 0;
					return;
				}
				case 5013:
				case 5014:
				case 5015: {
					if (inputLocked) {
						currentFrame = ImageIds.rush3;
						deltaY = -200;
					} else {
						currentFrame = ImageIds.slide5;
					}
					guardTimer = 1;
					return;
				}
				case 5016: {
					queuedState1 = 75;
					if (inputLocked) {
						currentFrame = ImageIds.rush3;
						deltaY = -200;
					} else {
						currentFrame = ImageIds.slide5;
					}
					guardTimer = 1;
					return;
				}
				case 5017:
				case 5018:
				case 5019: {
					if (inputLocked) {
						currentFrame = ImageIds.rush3;
						deltaY = -200;
					} else {
						currentFrame = ImageIds.slide5;
					}
					guardTimer = 1;
					return;
				}
				case 5020: {
					queuedState1 = 75;
					if (inputLocked) {
						currentFrame = ImageIds.rush3;
						deltaY = -200;
					} else {
						currentFrame = ImageIds.slide5;
					}
					guardTimer = 1;
					if (sprite != null) {
						// Replays from 5000, the start of this move, once per command.
						triggerAutoSkill(sprite, 5000, 5000);
					}
					return;
				}
				case 5021: {
					currentFrame = ImageIds.held;
					state = 0;
					return;
				}
				case 5101: {
					// 5101–5125 are the rolling move entered from 2701 with locked input; 5122
					// raises specialRequested and 5125 returns to idle.
					currentFrame = ImageIds.idle;
					pendingX = 0;
					pendingVelX = 0;
					invulnerableTimer = 1;
					return;
				}
				case 5102:
				case 5103: {
					currentFrame = ImageIds.swing1;
					pendingVelX = 0;
					invulnerableTimer = 1;
					return;
				}
				case 5104: {
					effectId = 24;
					queuedState1 = 83;
					currentFrame = ImageIds.swing2;
					pendingX = 2800;
					pendingVelX = 0;
					comboCount = 70;
					invulnerableTimer = 1;
					return;
				}
				case 5105: {
					currentFrame = ImageIds.swing2;
					pendingX = 2800;
					pendingVelX = 0;
					comboCount = 70;
					guardTimer = 1;
					return;
				}
				case 5106: {
					currentFrame = ImageIds.roll2;
					pendingX = 2800;
					pendingVelX = 0;
					comboCount = 70;
					guardTimer = 1;
					return;
				}
				case 5107: {
					currentFrame = ImageIds.roll3;
					pendingX = 2800;
					pendingVelX = 0;
					comboCount = 70;
					guardTimer = 1;
					return;
				}
				case 5108: {
					effectId = 24;
					queuedState1 = 84;
					currentFrame = ImageIds.roll4;
					pendingX = 2800;
					pendingVelX = 0;
					comboCount = 70;
					return;
				}
				case 5109: {
					currentFrame = ImageIds.roll1;
					pendingX = 2800;
					pendingVelX = 0;
					comboCount = 70;
					return;
				}
				case 5110: {
					currentFrame = ImageIds.roll2;
					pendingX = 2800;
					pendingVelX = 0;
					comboCount = 70;
					return;
				}
				case 5111: {
					currentFrame = ImageIds.roll3;
					pendingX = 2800;
					pendingVelX = 0;
					comboCount = 70;
					return;
				}
				case 5112: {
					currentFrame = ImageIds.roll4;
					pendingX = 2800;
					pendingVelX = 0;
					comboCount = 70;
					return;
				}
				case 5113: {
					effectId = 24;
					queuedState1 = 83;
					currentFrame = ImageIds.swing2;
					pendingX = 2800;
					pendingVelX = 0;
					comboCount = 70;
					invulnerableTimer = 1;
					return;
				}
				case 5114: {
					currentFrame = ImageIds.swing2;
					pendingX = 2800;
					pendingVelX = 0;
					comboCount = 70;
					return;
				}
				case 5115: {
					currentFrame = ImageIds.roll2;
					pendingX = 2800;
					pendingVelX = 0;
					comboCount = 70;
					return;
				}
				case 5116: {
					currentFrame = ImageIds.roll3;
					pendingX = 2800;
					pendingVelX = 0;
					comboCount = 70;
					return;
				}
				case 5117: {
					effectId = 24;
					queuedState1 = 84;
					currentFrame = ImageIds.roll1;
					pendingVelX = 0;
					comboCount = 70;
					return;
				}
				case 5118: {
					currentFrame = ImageIds.roll2;
					pendingVelX = 0;
					comboCount = 70;
					return;
				}
				case 5119: {
					currentFrame = ImageIds.roll3;
					pendingVelX = 0;
					comboCount = 70;
					return;
				}
				case 5120: {
					currentFrame = ImageIds.roll4;
					comboCount = 70;
					return;
				}
				case 5121: {
					currentFrame = ImageIds.roll1;
					return;
				}
				case 5122: {
					currentFrame = ImageIds.roll2;
					specialRequested = true;
					return;
				}
				case 5123: {
					currentFrame = ImageIds.roll3;
					return;
				}
				case 5124: {
					currentFrame = ImageIds.roll4;
					return;
				}
				case 5125: {
					currentFrame = ImageIds.held;
					state = 0;
					return;
				}
				case 5201: {
					// Held input moves to 5211 with pendingVelX -1400.
					if (inputLocked) {
						currentFrame = ImageIds.hover;
						pendingVelX = -1400;
						state = 5211;
						return;
					}
					currentFrame = ImageIds.neutral;
					return;
				}
				case 5202:
				case 5203:
				case 5204: {
					currentFrame = ImageIds.neutral;
					return;
				}
				case 5205: {
					currentFrame = ImageIds.hover;
					pendingVelX = -2800;
					return;
				}
				case 5206: {
					currentFrame = ImageIds.rush2;
					return;
				}
				case 5207: {
					currentFrame = ImageIds.rush2;
					return;
				}
				case 5208:
				case 5209:
				case 5210:
				case 5211: {
					currentFrame = ImageIds.rush1;
					return;
				}
				case 5212: {
					currentFrame = ImageIds.rush1;
					return;
				}
				case 5213: {
					effectId = 46;
					currentFrame = ImageIds.rush4;
					// For a real sprite, redirects waiting sprites through redirectWaitingUnits,
					// then rises with deltaY -350, easing to -100 by 5220.
					if (sprite != null) redirectWaitingUnits();
					deltaY = -350;
					return;
				}
				case 5214:
				case 5215: {
					currentFrame = ImageIds.rush4;
					deltaY = -350;
					return;
				}
				case 5216: {
					currentFrame = ImageIds.rush4;
					deltaY = -350;
					return;
				}
				case 5217:
				case 5218: {
					currentFrame = ImageIds.rush4;
					deltaY = -200;
					return;
				}
				case 5219:
				case 5220: {
					currentFrame = ImageIds.rush1;
					deltaY = -100;
					return;
				}
				case 5221: {
					currentFrame = ImageIds.held;
					state = 0;
					return;
				}
				case 5301: {
					// 5301–5312 are entered from 3401 with locked input; 5303–5311 keep pendingX
					// 500 with combo 115.
					currentFrame = ImageIds.idle;
					pendingX = 0;
					pendingVelX = 0;
					wallContact = true;
					return;
				}
				case 5302: {
					currentFrame = ImageIds.swing1;
					pendingVelX = 0;
					return;
				}
				case 5303: {
					effectId = 24;
					queuedState1 = 83;
					currentFrame = ImageIds.swing2;
					pendingX = 500;
					comboCount = 115;
					return;
				}
				case 5304: {
					currentFrame = ImageIds.swing2;
					pendingX = 500;
					comboCount = 115;
					return;
				}
				case 5305: {
					currentFrame = ImageIds.roll2;
					pendingX = 500;
					comboCount = 115;
					return;
				}
				case 5306: {
					currentFrame = ImageIds.roll3;
					pendingX = 500;
					comboCount = 115;
					return;
				}
				case 5307: {
					effectId = 24;
					queuedState1 = 84;
					currentFrame = ImageIds.roll4;
					pendingX = 500;
					comboCount = 115;
					return;
				}
				case 5308: {
					currentFrame = ImageIds.roll1;
					pendingX = 500;
					comboCount = 115;
					return;
				}
				case 5309: {
					currentFrame = ImageIds.roll2;
					pendingX = 500;
					comboCount = 115;
					return;
				}
				case 5310: {
					currentFrame = ImageIds.roll3;
					pendingX = 500;
					comboCount = 115;
					return;
				}
				case 5311: {
					currentFrame = ImageIds.roll4;
					pendingX = 500;
					comboCount = 115;
					return;
				}
				case 5312: {
					pendingX = 500;
					// Held input rewinds to 5303 to repeat the rolls; release returns to 3401, the
					// start of variant 6's main range, with pendingX 4000.
					if (inputLocked) {
						effectId = 24;
						queuedState1 = 83;
						currentFrame = ImageIds.swing2;
						state = 5303;
						comboCount = 115;
						return;
					}
					state = 3401;
					pendingX = 4000;
					return;
				}
			}
		} else {
			// The basic animation set for 1000–1999 while runScript is the active step.
			applyStateAnimation(ImageIds.idle, ImageIds.basicPose2, ImageIds.basicPose3, ImageIds.basicPose4,
					ImageIds.basicPose5, ImageIds.neutral, ImageIds.basicPose7, ImageIds.basicPose8);
		}
	}

	/**
	 * Position update for one sprite: loadPosition, then the animation set chosen by animSet for
	 * states 1000–1999 (alternate poses on 0, basic poses on 1), then applyPendingMove. Other
	 * states get no frame change here; their frames come from the step methods run by updateUnit.
	 */
	public static void updateFrame(Sprite sprite) {
		loadPosition(sprite);
		if (animSet == 0) {
			if (state >= 1000 && state <= 1999) {
				applyStateAnimation(ImageIds.altPose1, ImageIds.altPose2, ImageIds.altPose3, ImageIds.altPose4,
						ImageIds.altPose5, ImageIds.altPose6, ImageIds.altPose7, ImageIds.altPose8);
			}
		} else if (animSet == 1) {
			if (state >= 1000 && state <= 1999) {
				applyStateAnimation(ImageIds.idle, ImageIds.basicPose2, ImageIds.basicPose3, ImageIds.basicPose4,
						ImageIds.basicPose5, ImageIds.neutral, ImageIds.basicPose7, ImageIds.basicPose8);
			}
		}
		applyPendingMove(sprite);
	}
}
