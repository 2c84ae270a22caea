package jp.eltebex.bluestcresttrialbase.enemy;

import jp.eltebex.bluestcresttrialbase.stage2.GameMain;
import jp.eltebex.bluestcresttrialbase.battle.BattleControl;
import jp.eltebex.bluestcresttrialbase.battle.HudScreen;
import jp.eltebex.bluestcresttrialbase.shot2.Sprite;
import jp.eltebex.bluestcresttrialbase.config.BonusRules;
import jp.eltebex.bluestcresttrialbase.stage.SaveData;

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

    public static final int stageCount = stageTable.length;

    private static boolean actionReady;
    private static boolean finishFlag;
    private static boolean enemyAlerted;
    private static boolean escapeFlag;
    private static boolean breakFlag;
    private static int cooldownA;
    private static int actionCounter;
    private static int cooldownC;
    private static boolean triggerLatched;

    private static boolean bonusMode = false;
    private static boolean retreatAllowed = true;
    private static boolean optimalCheckEnabled = false;

    public static int getCost(int stageId) {
        return stageId < stageTable.length ? stageTable[stageId][0] : 0;
    }

    private static void resetSpecialUnits() {
        int len = GameMain.sprites.size();
        for (int i = 0; i < len; i++) {
            Sprite sp = (Sprite) GameMain.sprites.get(i);
            if (sp.frameId == 19 && sp.stateCode >= 500 && sp.stateCode < 600) {
                sp.stateCode = 2100;
            }
        }
    }

    private static void checkTrigger(Sprite sp, int stageToJump, int action) {
        if (BonusRules.meetsSetGate(GameMain.worldNo, GameMain.stageNo)) {
            if (!triggerLatched) {
                triggerLatched = true;
                state = action;
                enemyAlerted = true;
            }
        }
    }

    private static void setUnitFlags(Sprite sp, boolean flagA, boolean flagB, boolean flagC) {
        if (sp != null) {
            BattleControl.updateEffects(sp.extras[0], flagA, flagB, flagC);
        }
    }

    public static int getAvailable(int stageId) {
        int b = 0;
        if (stageId < stageTable.length) {
            b = BonusRules.getPatternBonus(GameMain.worldNo, GameMain.stageNo, stageId);
            b = stageTable[stageId][1] - b;
        }
        return b;
    }

    private static void resetTrigger() {
        triggerLatched = false;
    }

    public static int getRange(int stageId) {
        return stageId < stageTable.length ? stageTable[stageId][2] : 0;
    }

    public static void applyDamage(Sprite sp, int n) {
        if (GameMain.blueSliding) {
            if (n > 5) {
                sp.bonusCount -= n / 2;
            } else {
                sp.bonusCount -= n;
            }
        } else {
            sp.bonusCount -= n;
        }
        if (sp.bonusCount < 0) {
            sp.bonusCount = 0;
        }
    }

    public static void updateUnit(Sprite sp) {
        applyFormChange(sp);
    }

    public static void processTurn(Sprite sp) {
        loadFromEntity(sp);
        setUnitFlags(sp, false, false, false);
        finishFlag = false;
        enemyAlerted = false;
        escapeFlag = false;
        breakFlag = false;
        actionReady = false;

        if (!carried) {
            switch (animSet) {
                case 0:
                    advance(sp);
                    break;
                case 1:
                    applyActionState(sp);
                    break;
            }

            int rareBonus = BonusRules.getRareBonus(GameMain.worldNo, GameMain.stageNo);
            if (rareBonus > 0) minSpeed = rareBonus;

            // ════════════════════ finishFlag dispatch ════════════════════

            if (finishFlag) {
                sp.comboCount = 0;
                sp.hitsTaken = 0;
                minSpeed = 0;
                state = -1;
                resetTrigger();
                int extra = sp.bonusCount;
                int costB = getAvailable(GameMain.skillSlotB);
                int costG = getAvailable(GameMain.skillSlotG);
                int costR = getAvailable(GameMain.skillSlotR);
                if (BattleControl.pendingAction == 14) {
                    if (extra >= costB) {
                        applyDamage(sp, costB);
                        state = getCost(GameMain.skillSlotB);
                        SaveData.incForceRunCount(GameMain.skillSlotB);
                        HudScreen
                            .addDamage(getRange(GameMain.skillSlotB), false);
                        extra = BonusRules.getExtraCount(GameMain.worldNo, GameMain.stageNo, GameMain.skillSlotB);
                        if (extra > 0) minSpeed = extra;
                    }
                } else if (BattleControl.pendingAction == 11 || BattleControl.pendingAction == 13) {
                    if (extra >= costG) {
                        applyDamage(sp, costG);
                        state = getCost(GameMain.skillSlotG);
                        SaveData.incForceRunCount(GameMain.skillSlotG);
                        HudScreen
                            .addDamage(getRange(GameMain.skillSlotG), false);
                        extra = BonusRules.getExtraCount(GameMain.worldNo, GameMain.stageNo, GameMain.skillSlotG);
                        if (extra > 0) minSpeed = extra;
                    }
                } else if (BattleControl.pendingAction == 12) {
                    if (extra >= costR) {
                        applyDamage(sp, costR);
                        state = getCost(GameMain.skillSlotR);
                        SaveData.incForceRunCount(GameMain.skillSlotR);
                        HudScreen
                            .addDamage(getRange(GameMain.skillSlotR), false);
                        extra = BonusRules.getExtraCount(GameMain.worldNo, GameMain.stageNo, GameMain.skillSlotR);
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
                    if (inputLocked) {
                        state = 600;
                    } else {
                        state = 300;
                    }
                    BattleControl.resetGesture();
                }
                if (state == -1) {
                    state = 200;
                    animSet = 0;
                    queuedState1 = 3;
                }
                BattleControl.pendingAction = 0;

            // ════════════════════ Invulnerable timer dispatch (1000-1999) ════════════════════

            } else if (state > 1000 && state < 1999 && invulnerableTimer > 0 && BonusRules.meetsLevelGate(GameMain.worldNo, GameMain.stageNo, fallSpeed)) {
                actionStep = 1;
                pendingX = 0;
                pendingVelX = 0;
                if (animSet != 1) {
                    animSet = 1;
                    queuedState1 = 3;
                }
                state = 250;
            } else if (fallSpeed >= 1 && state > 1000 && state < 1999 && invulnerableTimer > 0) {
                if (BattleControl.lockedCode == 31) {
                    actionStep = 1;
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
                    actionStep = 1;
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
                    actionStep = 1;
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
                boolean shouldAct = false;
                if (escapeFlag) {
                    shouldAct = (sensorTop != 4);
                } else if (breakFlag) {
                    if (!GameMain.isBreakAllowed() && sensorLeft != 4) {
                        shouldAct = false;
                    } else if (optimalCheckEnabled) {
                        int extra = sp.bonusCount;
                        int costB = getAvailable(GameMain.skillSlotB);
                        int costG = getAvailable(GameMain.skillSlotG);
                        int costR = getAvailable(GameMain.skillSlotR);
                        shouldAct = (extra >= costB ||
                            extra >= costG ||
                            extra >= costR);
                    } else {
                        shouldAct = true;
                    }
                } else {
                    shouldAct = true;
                }
                if (shouldAct) {
                    pendingX = 0;
                    pendingVelX = 0;
                    wallContact = true;
                    actionStep = 1;
                    effectId = 36;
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
                if (onGround && inputLocked) {
                    BattleControl.slotTop = 106;
                    if (sensorTop == 2) {
                        BattleControl.slotBottom = 110;
                    }
                }
                switch (sensorLeft) {
                    case 0:
                        break;
                    case 1:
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
                            } else if (!onTop && GameMain.lifeEnergy < 80 && bonusMode) {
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
                        if (inputLocked) {
                            if (sensorTop == 0) {
                                state = 450;
                            }
                        } else if (BattleControl.lockedCode == 34 || BattleControl.lockedCode == 25) {
                            state = 800;
                            actionStep = 1;
                            BattleControl.resetGesture();
                        } else {
                            state = 300;
                            actionStep = 1;
                        }
                        break;
                    case 3:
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
                        } else if (!onTop && GameMain.lifeEnergy < 80 && bonusMode) {
                            state = 2100;
                        } else if (BattleControl.lockedCode == 38) {
                            state = 400;
                            BattleControl.resetGesture();
                        } else {
                            state = 500;
                        }
                        break;
                    case 4:
                        if (inputLocked && BattleControl.lockedCode == 41) {
                            state = 600;
                            pendingVelX = 3000;
                            BattleControl.resetGesture();
                        } else if (BattleControl.lockedCode == 40 || BattleControl.lockedCode == 42) {
                            if (inputLocked) {
                                effectId = 36;
                                state = 2000;
                                pendingX = 0;
                                pendingVelX = 0;
                                wallContact = true;
                                actionStep = 1;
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
                            actionStep = 1;
                            animSet = 1;
                            queuedState1 = 3;
                            BattleControl.resetGesture();
                        } else if (retreatAllowed) {
                            effectId = 36;
                            state = 2000;
                            pendingX = 0;
                            pendingVelX = 0;
                            wallContact = true;
                            actionStep = 1;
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
        saveToEntity(sp);
    }

}
