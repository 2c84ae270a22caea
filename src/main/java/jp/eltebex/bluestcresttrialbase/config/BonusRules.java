/*
 * Stage bonus and gate rules, each a static lookup. Each method takes a stage slot (the code tests
 * 4, 8, 12, 16 and 20), a level value, and sometimes a function value or two skill flags, then
 * returns a fixed number or boolean chosen by thresholds. Some results also depend on global state
 * read at call time: saved skill levels from SaveData, the player's HP, the HUD stage index or the
 * battle cooldown. The class keeps no state of its own. Only unlockNextStage writes anything,
 * raising the saved stage open count, and no method depends on another having been called first.
 */
package jp.eltebex.bluestcresttrialbase.config;

import jp.eltebex.bluestcresttrialbase.battle.BattleControl;
import jp.eltebex.bluestcresttrialbase.battle.HudScreen;
import jp.eltebex.bluestcresttrialbase.stage.SaveData;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;

public class BonusRules {
    /**
     * The result depends only on the saved N skill level: 200 at level 5 or more, otherwise 100.
     */
    public static int getBaseMultiplier(int stageSlot, int stageLevelTemp) {
        if (SaveData.getSkillForceLevelN() >= 5) {
            return 200;
        } else {
            return 100;
        }
    }

    public static int getPatternBonus(int stageSlot, int stageLevelTemp, int stageFunc) {
        // The remainder picks which of slots 8, 12 and 16 pays 40, using remainders 1, 2 and 3 in
        // that order; for example stageFunc 6 gives 2, so only slot 12 pays. A negative stageFunc
        // gives a remainder of zero or below, so none of those three slots pays.
        int stageModulo = stageFunc % 4;
        // Slots 4 and 20 ignore the remainder and test the level against the player's HP or the
        // HUD stage index instead.
        if (stageSlot == 4) {
            if (stageLevelTemp >= 20 &&
                    (GameMain.player.hp <= 40) &&
                    true) {
                return (40);
            }
        } else if (stageSlot == 8) {
            if (stageModulo == 1) {
                return (40);
            }
        } else if (stageSlot == 12) {
            if (stageModulo == 2) {
                return (40);
            }
        } else if (stageSlot == 16) {
            if (stageModulo == 3) {
                return (40);
            }
        } else if (stageSlot == 20) {
            if (stageLevelTemp >= 43 && HudScreen.stageIndex >= 30) {
                return (40);
            }
        }
        return (0);
    }

    /**
     * Returns 100 unless a slot rule matches. Slot 8 needs skill2 set and skill1 clear, slot 12
     * needs both flags clear, and slot 16 needs skill1.
     */
    public static int getScoreWeight(int stageSlot, int stageLevelTemp, boolean isSkill1, boolean isSkill2) {
        if (stageSlot == 8) {
            if (!isSkill1) {
                if (isSkill2) {
                    // At level 36 or more with HP 40 or less the result is 150, otherwise level 22
                    // or more gives 130; for example level 40 with HP 50 falls through to 130.
                    if (stageLevelTemp >= 36 && GameMain.player.hp <= 40) {
                        return (150);
                    } else if (stageLevelTemp >= 22) {
                        return (130);
                    }
                }
            }
        } else if (stageSlot == 3 * 4) {
            if ((!isSkill1) && (!isSkill2)) {
                if (stageLevelTemp >= 36 && GameMain.player.hp <= 40) {
                    return (150);
                } else if (stageLevelTemp >= 22) {
                    return (130);
                }
            }
        } else if (stageSlot == 4 * 4) {
            if (stageLevelTemp >= 22) {
                if (isSkill1) {
                    return (130);
                }
            }
        } else if (stageSlot == 5 * 4) {
            if (stageLevelTemp >= 71) {
                if (HudScreen.stageIndex >= 30) {
                    return (130);
                }
            }
        }
        return (100);
    }

    /**
     * Slot 4 at level 15 or more gets 240; every other case gets 160.
     */
    public static int getTimeWeight(int stageSlot, int stageLevelTemp) {
        if (stageSlot == 4) {
            if (stageLevelTemp >= 15) {
                return (240);
            }
        }
        return (160);
    }

    /**
     * Only slot 12 at level 8 or more with stageFunc % 4 == 2 returns 3; for example stageFunc 10
     * qualifies.
     */
    public static int getExtraCount(int stageSlot, int stageLevelTemp, int stageFunc) {
        int stageModulo = stageFunc % 4;
        if (stageSlot == 3 * 4) {
            if (stageLevelTemp >= 8) {
                if (stageModulo == 2) {
                    return (3);
                }
            }
        }
        return (0);
    }

    /**
     * Depends only on the saved S level: below 15 gives 100, 15 to 56 gives 200, 57 or more gives
     * 250.
     */
    public static int getSpeedBonus(int stageSlot, int stageLevelTemp) {
        if (SaveData.getSkillForceLevelS() >= 15) {
            if (SaveData.getSkillForceLevelS() < 57) {
                return (200);
            } else {
                return (250);
            }
        } else {
            return (100);
        }
    }

    public static int getEntryBonus(int stageSlot, int stageLevelTemp, boolean isSkill1, boolean isSkill2) {
        // below skill level 15 only the stage bonus applies
        int bonus = 0;
        // Slot 4 at level 10 or more starts from 400, before any skill tier is applied.
        if (stageSlot == 4 && stageLevelTemp >= 10) {
            bonus = 400;
        }
        // skill1 reads the N level, otherwise skill2 reads G, otherwise R is read; if both flags
        // are set, skill1 wins.
        if (isSkill1) {
            if (SaveData.getSkillForceLevelN() >= 15) {
                if (SaveData.getSkillForceLevelN() < 29) {
                    // In the 15 to 28 tier, 200 is used only when no stage bonus was set, so an
                    // earlier 400 is kept. The 29 to 42 and 43-plus tiers overwrite with 400 or
                    // 600. For example slot 4, level 12, skill1 with N 20 gives 400, and with N 45
                    // gives 600.
                    if (bonus == 0) {
                        bonus = 200;
                    }
                } else if (SaveData.getSkillForceLevelN() < 43) {
                    bonus = 400;
                } else {
                    bonus = 600;
                }
            }
        } else if (isSkill2) {
            if (SaveData.getSkillForceLevelG() >= 15) {
                if (SaveData.getSkillForceLevelG() < 29) {
                    if (bonus == 0) {
                        bonus = 200;
                    }
                } else if (SaveData.getSkillForceLevelG() < 43) {
                    bonus = 400;
                } else {
                    bonus = 600;
                }
            }
        } else {
            if (SaveData.getSkillForceLevelR() >= 15) {
                if (SaveData.getSkillForceLevelR() < 29) {
                    if (bonus == 0) {
                        bonus = 200;
                    }
                } else if (SaveData.getSkillForceLevelR() < 43) {
                    bonus = 400;
                } else {
                    bonus = 600;
                }
            }
        }
        return (bonus);
    }

    public static int getPenalty(int stageSlot, int stageLevelTemp) {
        // Slot 16 gets -800; every other slot gets 0.
        if (stageSlot == 4 * 4) {
            return (-4 * 200);
        } else {
            return (0);
        }
    }

    public static int getLevelBonus(int stageSlot, int stageLevelTemp) {
        // Slot 8 at level 8 or more gets 250.
        if (stageSlot == 8) {
            if (stageLevelTemp >= 8) {
                return (250);
            }
        }
        return (0);
    }

    public static int getSmallBonus(int stageSlot, int stageLevelTemp) {
        // Slot 16 at level 8 or more gets 5.
        if (stageSlot == 4 * 4) {
            if (stageLevelTemp >= 8) {
                return (5);
            }
        }
        return (0);
    }

    public static int getRareBonus(int stageSlot, int stageLevelTemp) {
        if (stageSlot == 5 * 4) {
            // 15 * 6 - 5 is 85, so this needs level 85 or more as well as HUD stage index 30 or
            // more.
            if (stageLevelTemp >= 15 * 6 - 5) {
                if (HudScreen.stageIndex >= 30) {
                    return (3);
                }
            }
        }
        return (0);
    }

    /**
     * Read from the saved R level: 50 or more gives 20, 8 to 49 gives 40, below 8 gives 60.
     */
    public static int getDecayRate(int stageSlot, int stageLevelTemp) {
        if (SaveData.getSkillForceLevelR() >= 50) {
            return (20);
        } else if (SaveData.getSkillForceLevelR() >= 8) {
            return (40);
        } else {
            return (60);
        }
    }

    public static boolean isGaugeBoost16(int stageSlot, int stageLevelTemp) {
        // True only while the battle cooldown is positive and the slot is 16.
        if (BattleControl.cooldown > 0) {
            if (stageSlot == 4 * 4) {
                return (true);
            }
        }
        return (false);
    }

    public static boolean isGaugeBoost8(int stageSlot, int stageLevelTemp) {
        // Same as isGaugeBoost16 but for slot 8.
        if (BattleControl.cooldown > 0) {
            if (stageSlot == 8) {
                return (true);
            }
        }
        return (false);
    }

    public static int getLimitBonus(int stageSlot, int stageLevelTemp) {
        if (stageSlot == 5 * 4) {
            // 15 * 2 - 1 is 29: slot 20 at level 29 or more gets 100, everything else 75.
            if (stageLevelTemp >= 15 * 2 - 1) {
                return (100);
            }
        }
        return (75);
    }

    public static boolean isSpecialBonusActive(int stageSlot, int stageLevelTemp) {
        if (stageSlot == 5 * 4) {
            // Uses the same level-29 threshold as getLimitBonus, and also needs HUD stage index 30
            // or more.
            if (stageLevelTemp >= 15 * 2 - 1) {
                if (HudScreen.stageIndex >= 30) {
                    return (true);
                }
            }
        }
        return (false);
    }

    public static int getCountBonus(int stageSlot, int stageLevelTemp) {
        // Saved G level 50 or more gives 150, otherwise 100.
        if (SaveData.getSkillForceLevelG() >= 50) {
            return (150);
        } else {
            return (100);
        }
    }

    public static int getNoBonus(int stageSlot, int stageLevelTemp) {
        return (0);
    }

    public static boolean meetsLevelGate(int stageSlot, int stageLevelTemp) {
        // True only for slot 16 at level 36 or more.
        if (stageSlot == 16) {
            if (stageLevelTemp >= 36) {
                return (true);
            }
        }
        return (false);
    }

    public static boolean meetsSetGate(int stageSlot, int stageLevelTemp, int stageFunc) {
        // True only for slot 4 with stageFunc 4 or more.
        if (stageSlot == 4) {
            if (stageFunc >= 4) {
                return (true);
            }
        }
        return (false);
    }

    public static void unlockNextStage() {
        if (SaveData.getSkillForceLevelS() >= 99) {
            // The count rises only from exactly 16 to 17 while the S level is 99 or more, so
            // calling this again afterwards changes nothing.
            if (SaveData.getStageOpenCount() == (17) - 1) {
                SaveData.setStageOpenCount(17);
            }
        }
    }

    public static int getLateBonus(int stageSlot, int stageLevelTemp) {
        // Saved B level 50 or more gives 300, otherwise 0.
        if (SaveData.getSkillForceLevelB() >= 50) {
            return (300);
        } else {
            return (0);
        }
    }

}
