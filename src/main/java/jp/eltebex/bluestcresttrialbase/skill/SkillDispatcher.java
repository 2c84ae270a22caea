/*
 * Turns a skill identifier into an effect on the sprite that triggered it, all inside one switch
 * in useSkill. Identifier 1 returns 1. Identifiers 2 to 4, 8 to 10 and 12 to 14 return 2 when the
 * sprite is GameMain.player. Identifiers 17 to 32 return 2 only if getEndTimer() also reads 65535.
 * Every other call returns 0, including 11 and 16, which act but never set ret. The branches
 * change the player's motion state, spawn effects counted in GameMain.blockingEvents, raise saved
 * counters, start the end fade through the shared end timer, or start a stage from skillIdTable.
 */
package jp.eltebex.bluestcresttrialbase.skill;

import jp.eltebex.bluestcresttrialbase.battle.BattleControl;
import jp.eltebex.bluestcresttrialbase.battle.ResultHud;
import jp.eltebex.bluestcresttrialbase.shot2.Sprite;
import jp.eltebex.bluestcresttrialbase.shot2.EffectSprite;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;
import jp.eltebex.bluestcresttrialbase.sound.EffectPlayer;
import jp.eltebex.bluestcresttrialbase.stage.FadeManager;
import jp.eltebex.bluestcresttrialbase.stage.SaveData;
import jp.eltebex.bluestcresttrialbase.stage.StageManager;

// Maps a skill identifier to its effect on the touching sprite.
public class SkillDispatcher {

    // Stage ids started by identifiers 17..32; the other entries are unused.
    public static final int[] skillIdTable = new int[33];

    static {
        // Each filled slot holds its own index plus 21. So identifier 17 starts stage 38, and
        // identifier 32 starts stage 53.
        skillIdTable[17] = 38;
        skillIdTable[18] = 39;
        skillIdTable[19] = 40;
        skillIdTable[20] = 41;
        skillIdTable[21] = 42;
        skillIdTable[22] = 43;
        skillIdTable[23] = 44;
        skillIdTable[24] = 45;
        skillIdTable[25] = 46;
        skillIdTable[26] = 47;
        skillIdTable[27] = 48;
        skillIdTable[28] = 49;
        skillIdTable[29] = 50;
        skillIdTable[30] = 51;
        skillIdTable[31] = 52;
        skillIdTable[32] = 53;
    }

    public static int useSkill(int charge, int skillId, int damage, Sprite owner) {
        int ret = 0;
        switch (skillId) {
            case 1:
                ret = 1;
                break;
            // Cases 2 and 3 run identical code. The sound and state change happen only when
            // stateCode is outside 401..499. For example, 450 is skipped, while 400 or 500 passes.
            // A player call returns 2 even when skipped.
            case 2:
                if (owner == GameMain.player) {
                    if (owner.stateCode <= 400 || owner.stateCode >= 500) {
                        EffectPlayer.play(22, 1.0f);
                        // Only index 0 in frame 1 or 21 is put into state 400 with facingLeft
                        // cleared. Other players only hear the sound.
                        if (owner.index == 0) {
                            if (owner.frameId == 1 || owner.frameId == 21) {
                                owner.facingLeft = false;
                                owner.stateCode = 400;
                            }
                        }
                    }
                    ret = 2;
                }
                break;
            case 3:
                if (owner == GameMain.player) {
                    if (owner.stateCode <= 400 || owner.stateCode >= 500) {
                        EffectPlayer.play(22, 1.0f);
                        if (owner.index == 0) {
                            if (owner.frameId == 1 || owner.frameId == 21) {
                                owner.facingLeft = false;
                                owner.stateCode = 400;
                            }
                        }
                    }
                    ret = 2;
                }
                break;
            case 4:
                if (owner == GameMain.player) {
                    // Requires stateCode outside 301..349 and airborne false. Setting airborne
                    // below makes repeat calls skip this until something clears it.
                    if ((owner.stateCode <= 300 || owner.stateCode >= 350) && !owner.airborne) {
                        EffectPlayer.play(2, 1.0f);
                        if (owner.frameId == 1 || owner.frameId == 21) {
                            // The launch sets velocity 1800 and -4500. Index 1 enters state 900,
                            // and any other index enters state 0.
                            owner.velocityX = 1800;
                            owner.velocityY = -4500;
                            owner.airborne = true;
                            if (owner.index == 1) {
                                owner.stateCode = 900;
                            } else {
                                owner.stateCode = 0;
                            }
                        }
                    }
                    ret = 2;
                }
                break;
            case 8:
                if (owner == GameMain.player) {
                    EffectPlayer.play(30, 1.0f);
                    // Spawns eight effects at 45° steps starting from 90°. Each aims 120 away from
                    // the point two thirds of the way from (animStep, animTimer) to bar1. After
                    // truncation, col 0 gives the offset (0, 120) and col 2 gives (-120, 0).
                    for (int col = 0; col < 8; col++) {
                        double rad = Math.toRadians(col * 45 + 90);
                        int targetX = (int) (Math.cos(rad) * 120);
                        int targetY = (int) (Math.sin(rad) * 120);
                        EffectSprite spriteNo = GameMain.spawnEffect(
                                18,
                                owner.animStep,
                                owner.animTimer - owner.spareX - 5,
                                null);
                        // (a + 2b) / 3 lies two thirds of the way from a to b, using integer
                        // division.
                        spriteNo.targetX = targetX + (owner.animStep + ResultHud.bar1X * 2) / 3;
                        spriteNo.targetY = targetY + (owner.animTimer + ResultHud.bar1Y * 2) / 3;
                        spriteNo.pattern = col + 15;
                        // Counted once per spawned effect, so each call adds 8 to blockingEvents.
                        // Patterns run from 15 to 22.
                        GameMain.blockingEvents++;
                    }
                    ret = 2;
                }
                break;
            case 9:
                if (owner == GameMain.player) {
                    EffectPlayer.play(30, 1.0f);
                    // Same fan of eight as case 8, but with effect type 19 aimed around bar2.
                    for (int col = 0; col < 8; col++) {
                        double rad = Math.toRadians(col * 45 + 90);
                        int targetX = (int) (Math.cos(rad) * 120);
                        int targetY = (int) (Math.sin(rad) * 120);
                        EffectSprite spriteNo = GameMain.spawnEffect(
                                19,
                                owner.animStep,
                                owner.animTimer - owner.spareX - 5,
                                null);
                        spriteNo.targetX = targetX + (owner.animStep + ResultHud.bar2X * 2) / 3;
                        spriteNo.targetY = targetY + (owner.animTimer + ResultHud.bar2Y * 2) / 3;
                        spriteNo.pattern = col + 15;
                        GameMain.blockingEvents++;
                    }
                    ret = 2;
                }
                break;
            case 10:
                if (owner == GameMain.player) {
                    EffectPlayer.play(30, 1.0f);
                    // Same fan again, with effect type 20 aimed around bar3.
                    for (int col = 0; col < 8; col++) {
                        double rad = Math.toRadians(col * 45 + 90);
                        int targetX = (int) (Math.cos(rad) * 120);
                        int targetY = (int) (Math.sin(rad) * 120);
                        EffectSprite spriteNo = GameMain.spawnEffect(
                                20,
                                owner.animStep,
                                owner.animTimer - owner.spareX - 5,
                                null);
                        spriteNo.targetX = targetX + (owner.animStep + ResultHud.bar3X * 2) / 3;
                        spriteNo.targetY = targetY + (owner.animTimer + ResultHud.bar3Y * 2) / 3;
                        spriteNo.pattern = col + 15;
                        GameMain.blockingEvents++;
                    }
                    ret = 2;
                }
                break;
            case 11:
                // Unlike the other branches, this one does not check for the player. It needs
                // frameId 19 and getEndTimer() reading 65535, and it returns 0 even when it acts.
                if (owner.frameId == 19
                        && GameMain.getEndTimer() == 65535) {
                    EffectPlayer.play(33, 1.0f);
                    GameMain.lockCamera();
                    GameMain.setEndTimer(15);
                    // When act equals SaveData.getParamC(), the fade gets 15 instead of 10 and
                    // effect 12 is stopped.
                    if (GameMain.act == SaveData.getParamC()) {
                        FadeManager.setMode(12, 15);
                        EffectPlayer.stopEffect(12);
                    } else {
                        FadeManager.setMode(12, 10);
                    }
                }
                break;
            case 12:
                if (owner == GameMain.player) {
                    EffectPlayer.play(30, 1.0f);
                    GameMain.spawnEffect(
                            12,
                            owner.animStep,
                            owner.animTimer - owner.spareX - 5,
                            null);
                    // Cases 12 and 13 differ only in sound, effect type and which saved counter
                    // they raise. Case 14 spawns its effect without touching saved data.
                    SaveData.incPlayForceEnergy();
                    ret = 2;
                }
                break;
            case 13:
                if (owner == GameMain.player) {
                    EffectPlayer.play(29, 1.0f);
                    GameMain.spawnEffect(
                            10,
                            owner.animStep,
                            owner.animTimer - owner.spareX - 5,
                            null);
                    SaveData.incPlayLifeEnergy();
                    ret = 2;
                }
                break;
            case 14:
                if (owner == GameMain.player) {
                    EffectPlayer.play(31, 1.0f);
                    GameMain.spawnEffect(
                            5,
                            owner.animStep,
                            owner.animTimer - owner.spareX - 5,
                            null);
                    ret = 2;
                }
                break;
            case 16:
                if (owner == GameMain.player) {
                    if (GameMain.getEndTimer() == 65535) {
                        // In scene mode 2 the ending waits until hasStageSlots() is false and both
                        // BattleControl timers are zero. It neither locks the camera nor compares
                        // act. Other modes follow the same steps as case 11.
                        if (GameMain.sceneMode == 2) {
                            if (!GameMain.hasStageSlots() && BattleControl.guardTimer == 0 && BattleControl.effectTimer == 0) {
                                EffectPlayer.play(33, 1.0f);
                                GameMain.setEndTimer(15);
                                FadeManager.setMode(12, 10);
                            }
                        } else {
                            EffectPlayer.play(33, 1.0f);
                            GameMain.lockCamera();
                            GameMain.setEndTimer(15);
                            if (GameMain.act == SaveData.getParamC()) {
                                FadeManager.setMode(12, 15);
                                EffectPlayer.stopEffect(12);
                            } else {
                                FadeManager.setMode(12, 10);
                            }
                        }
                    }
                }
                break;
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
                // Like the ending branches, this needs getEndTimer() to read 65535. For example,
                // identifier 20 starts stage 41.
                if (owner == GameMain.player && GameMain.getEndTimer() == 65535) {
                    EffectPlayer.play(29, 1.0f);
                    StageManager.startStage(skillIdTable[skillId]);
                    ret = 2;
                }
                break;
            default:
                break;
        }
        return ret;
    }
}
