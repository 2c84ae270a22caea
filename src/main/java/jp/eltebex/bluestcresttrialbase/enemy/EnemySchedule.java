package jp.eltebex.bluestcresttrialbase.enemy;

import jp.eltebex.bluestcresttrialbase.shot2.Sprite;

public class EnemySchedule extends PlayerStateUpdater {
    private static boolean actionRequested;
    private static boolean commandRequested;
    private static boolean autoSkillTriggered;
    private static boolean guardRequested;
    private static boolean specialRequested;
    private static int stepCounter;
    private static int waitTimer;
    private static int lastValue;
    private static boolean pendingLatched;

    private static boolean allowLowGaugeEscape = false;
    private static boolean allowAreaCancel = true;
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

    public static final int VARIANT_COUNT = VARIANT_TABLE.length;

    public static int getBaseValue(int variantIndex) {
        return variantIndex < VARIANT_TABLE.length ? VARIANT_TABLE[variantIndex][0] : 0;
    }

    private static void redirectWaitingUnits() {
        int count = jp.eltebex.bluestcresttrialbase.stage2.GameMain.unitList.count();
        for (int i = 0; i < count; i++) {
            Sprite unit = (Sprite) jp.eltebex.bluestcresttrialbase.stage2.GameMain.unitList.get(i);
            if (unit.kind == 19 && unit.actionState >= 500 && unit.actionState < 600) {
                unit.actionState = 2100;
            }
        }
    }

    // Fires at most once until clearPending() is called.
    private static void triggerAutoSkill(Sprite enemy, int i, int nextState) {
        if (jp.eltebex.bluestcresttrialbase.config.BonusRules.hasAutoSkill(jp.eltebex.bluestcresttrialbase.stage2.GameMain.characterId,
                jp.eltebex.bluestcresttrialbase.stage2.GameMain.equipmentId) && !pendingLatched) {
            pendingLatched = true;
            state = nextState;
            autoSkillTriggered = true;
        }
    }

    private static void setFlags(Sprite enemy, boolean first, boolean second, boolean third) {
        if (enemy != null) {
            jp.eltebex.bluestcresttrialbase.battle.BattleControl.setFlags(enemy.extras[0], first, second, third);
        }
    }

    // Runs the script for every state in the given ranges and returns the distinct states it selects.
    public static int[] collectScriptStates(int from, int to, int secondFrom, int secondTo) {
        int[] found = new int[128];
        sensorLeft = 0;
        sensorTop = 0;
        sensorRight = 0;
        sensorBottom = 0;
        int last = 0;
        int count = 0;
        for (; from < to; from++) {
            inputLocked = false;
            state = from;
            scriptState = 0;
            runScript(null);
            if (last != scriptState && scriptState != 0) {
                found[count] = scriptState;
                count++;
                last = scriptState;
            }
            inputLocked = true;
            state = from;
            scriptState = 0;
            runScript(null);
            if (last != scriptState && scriptState != 0) {
                found[count] = scriptState;
                count++;
                last = scriptState;
            }
        }
        if (secondFrom != 0) {
            int secondLast = 0;
            for (; secondFrom < secondTo; secondFrom++) {
                inputLocked = false;
                state = secondFrom;
                scriptState = 0;
                runScript(null);
                if (secondLast != scriptState && scriptState != 0) {
                    found[count] = scriptState;
                    count++;
                    secondLast = scriptState;
                }
                inputLocked = true;
                state = secondFrom;
                scriptState = 0;
                runScript(null);
                if (secondLast != scriptState && scriptState != 0) {
                    found[count] = scriptState;
                    count++;
                    secondLast = scriptState;
                }
            }
        }
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = found[i];
        }
        return result;
    }

    public static int getRemaining(int variantIndex) {
        if (variantIndex < VARIANT_TABLE.length) {
            int extra = jp.eltebex.bluestcresttrialbase.config.BonusRules.getPatternBonus(jp.eltebex.bluestcresttrialbase.stage2.GameMain.characterId, jp.eltebex.bluestcresttrialbase.stage2.GameMain.equipmentId, variantIndex);
            return VARIANT_TABLE[variantIndex][1] - extra;
        }
        return 0;
    }

    private static void clearPending() {
        pendingLatched = false;
    }

    public static int getBonus(int variantIndex) {
        return variantIndex < VARIANT_TABLE.length ? VARIANT_TABLE[variantIndex][2] : 0;
    }

    public static void drainStamina(Sprite enemy, int cost) {
        if (jp.eltebex.bluestcresttrialbase.stage2.GameMain.halfCostMode) {
            if (cost > 5) {
                enemy.stamina -= (cost / 2);
            } else {
                enemy.stamina -= cost;
            }
        } else {
            enemy.stamina -= cost;
        }
        if (enemy.stamina < 0) enemy.stamina = 0;
    }

    public static int[] collectStatesFor(int variantIndex) {
        int base = getBaseValue(variantIndex);
        int secondBase = getBaseValue(variantIndex);
        return collectScriptStates(base, base + 100, secondBase, secondBase + 100);
    }

    public static void prepareUnit(Sprite enemy) {
        applyFormChange(enemy);
    }

    public static void updateUnit(Sprite enemy) {
        loadFromEntity(enemy);

        setFlags(enemy, false, false, false);

        commandRequested = false;
        autoSkillTriggered = false;
        guardRequested = false;
        specialRequested = false;
        actionRequested = false;

        if (carried) {
            saveToEntity(enemy);
            return;
        }

        if (animSet == 0) {
            applyStageEvent(enemy);
        } else if (animSet == 1) {
            runScript(enemy);
        }
        int bMin = jp.eltebex.bluestcresttrialbase.config.BonusRules.getRareBonus(jp.eltebex.bluestcresttrialbase.stage2.GameMain.characterId, jp.eltebex.bluestcresttrialbase.stage2.GameMain.equipmentId);
        if (bMin > 0) {
            minSpeed = bMin;
        }
        if (commandRequested) {
            enemy.comboCount = 0;
            enemy.hitsTaken = 0;
            minSpeed = 0;
            state = -1;
            clearPending();

            int stam = enemy.stamina;
            int costThird = getRemaining(jp.eltebex.bluestcresttrialbase.stage2.GameMain.thirdSkill);
            int costSecond = getRemaining(jp.eltebex.bluestcresttrialbase.stage2.GameMain.secondSkill);
            int costFirst = getRemaining(jp.eltebex.bluestcresttrialbase.stage2.GameMain.firstSkill);

            if (jp.eltebex.bluestcresttrialbase.battle.BattleControl.pendingAction == 14) {
                if (stam >= costThird) {
                    drainStamina(enemy, costThird);
                    state = getBaseValue(jp.eltebex.bluestcresttrialbase.stage2.GameMain.thirdSkill);
                    jp.eltebex.bluestcresttrialbase.stage.SaveData.incForceRunCount(jp.eltebex.bluestcresttrialbase.stage2.GameMain.thirdSkill);
                    jp.eltebex.bluestcresttrialbase.battle.HudScreen.addDamage(getBonus(jp.eltebex.bluestcresttrialbase.stage2.GameMain.thirdSkill), false);
                    int bc = jp.eltebex.bluestcresttrialbase.config.BonusRules.getExtraCount(jp.eltebex.bluestcresttrialbase.stage2.GameMain.characterId, jp.eltebex.bluestcresttrialbase.stage2.GameMain.equipmentId, jp.eltebex.bluestcresttrialbase.stage2.GameMain.thirdSkill);
                    if (bc > 0) minSpeed = bc;
                }
            } else if (jp.eltebex.bluestcresttrialbase.battle.BattleControl.pendingAction == 11 || jp.eltebex.bluestcresttrialbase.battle.BattleControl.pendingAction == 13) {
                if (stam >= costSecond) {
                    drainStamina(enemy, costSecond);
                    state = getBaseValue(jp.eltebex.bluestcresttrialbase.stage2.GameMain.secondSkill);
                    jp.eltebex.bluestcresttrialbase.stage.SaveData.incForceRunCount(jp.eltebex.bluestcresttrialbase.stage2.GameMain.secondSkill);
                    jp.eltebex.bluestcresttrialbase.battle.HudScreen.addDamage(getBonus(jp.eltebex.bluestcresttrialbase.stage2.GameMain.secondSkill), false);
                    int bc = jp.eltebex.bluestcresttrialbase.config.BonusRules.getExtraCount(jp.eltebex.bluestcresttrialbase.stage2.GameMain.characterId, jp.eltebex.bluestcresttrialbase.stage2.GameMain.equipmentId, jp.eltebex.bluestcresttrialbase.stage2.GameMain.secondSkill);
                    if (bc > 0) minSpeed = bc;
                }
            } else if (jp.eltebex.bluestcresttrialbase.battle.BattleControl.pendingAction == 12) {
                if (stam >= costFirst) {
                    drainStamina(enemy, costFirst);
                    state = getBaseValue(jp.eltebex.bluestcresttrialbase.stage2.GameMain.firstSkill);
                    jp.eltebex.bluestcresttrialbase.stage.SaveData.incForceRunCount(jp.eltebex.bluestcresttrialbase.stage2.GameMain.firstSkill);
                    jp.eltebex.bluestcresttrialbase.battle.HudScreen.addDamage(getBonus(jp.eltebex.bluestcresttrialbase.stage2.GameMain.firstSkill), false);
                    int bc = jp.eltebex.bluestcresttrialbase.config.BonusRules.getExtraCount(jp.eltebex.bluestcresttrialbase.stage2.GameMain.characterId, jp.eltebex.bluestcresttrialbase.stage2.GameMain.equipmentId, jp.eltebex.bluestcresttrialbase.stage2.GameMain.firstSkill);
                    if (bc > 0) minSpeed = bc;
                }
            } else if (jp.eltebex.bluestcresttrialbase.battle.BattleControl.pendingAction == 21) {
                jp.eltebex.bluestcresttrialbase.battle.HudScreen.addDamage(0, false);
                state = 400;
                jp.eltebex.bluestcresttrialbase.battle.BattleControl.resetGesture();
            } else if (jp.eltebex.bluestcresttrialbase.battle.BattleControl.pendingAction == 23) {
                jp.eltebex.bluestcresttrialbase.battle.HudScreen.addDamage(0, false);
                state = 700;
                jp.eltebex.bluestcresttrialbase.battle.BattleControl.resetGesture();
            } else if (jp.eltebex.bluestcresttrialbase.battle.BattleControl.pendingAction != 24
                    && jp.eltebex.bluestcresttrialbase.battle.BattleControl.pendingAction == 22) {
                if (inputLocked) {
                    state = 600;
                } else {
                    state = 300;
                }
                jp.eltebex.bluestcresttrialbase.battle.BattleControl.resetGesture();
            }

            if (state == -1) {
                state = 200;
                animSet = 0;
                queuedState1 = 3;
            }

            jp.eltebex.bluestcresttrialbase.battle.BattleControl.pendingAction = 0;
        } else if (state > 1000 && state < 1999 && hitPoints > 0 &&
                jp.eltebex.bluestcresttrialbase.config.BonusRules.meetsSetGate(jp.eltebex.bluestcresttrialbase.stage2.GameMain.characterId, jp.eltebex.bluestcresttrialbase.stage2.GameMain.equipmentId, fallSpeed)) {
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
                    int stam = enemy.stamina;
                    int costThird = getRemaining(jp.eltebex.bluestcresttrialbase.stage2.GameMain.thirdSkill);
                    int costSecond = getRemaining(jp.eltebex.bluestcresttrialbase.stage2.GameMain.secondSkill);
                    int costFirst = getRemaining(jp.eltebex.bluestcresttrialbase.stage2.GameMain.firstSkill);
                    if (stam < costThird && stam < costSecond && stam < costFirst) {
                        allow = false;
                    }
                }
            }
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
            if (onGround && inputLocked) {
                jp.eltebex.bluestcresttrialbase.battle.BattleControl.slotTop = 106;
                if (sensorTop == 2) {
                    jp.eltebex.bluestcresttrialbase.battle.BattleControl.slotBottom = 110;
                }
            }
            switch (sensorLeft) {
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

        saveToEntity(enemy);
    }

}
