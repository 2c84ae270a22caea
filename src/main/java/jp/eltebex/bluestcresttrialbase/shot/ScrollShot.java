/*
 * Drives a scroll image through ShotBase's shared static fields. Phase 1 only sets the image and
 * keeps it hidden. In phase 2 the timer decides what happens. Above 15 the image stays hidden.
 * While BattleControl.cooldown is positive the timer rises. Otherwise each call eases the sprite
 * toward its own target (timer 11 to 15) or toward ResultHud's bar2 (timer 1 to 10). At timer 1 it
 * plays a sound, calls EffectSpawner.addTimeSecond, spawns effects, hides the image and decrements
 * GameMain.blockingEvents.
 */
package jp.eltebex.bluestcresttrialbase.shot;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.config.EffectSpawner;
import jp.eltebex.bluestcresttrialbase.config.ItemTable;
import jp.eltebex.bluestcresttrialbase.config.LeaderboardSync;
import jp.eltebex.bluestcresttrialbase.battle.BattleControl;
import jp.eltebex.bluestcresttrialbase.battle.ResultHud;
import jp.eltebex.bluestcresttrialbase.shot2.EffectSprite;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;
import jp.eltebex.bluestcresttrialbase.sound.EffectPlayer;
import jp.eltebex.bluestcresttrialbase.stage.SaveData;
import jp.eltebex.estive.android.gl.ViewportLayout;

public class ScrollShot extends ShotBase {

    public static void move(EffectSprite me) {
        ShotBase.readState(me);
        switch (ShotBase.phase) {
            case 1:
                ShotBase.sprite = ImageIds.scrollImage;
                ShotBase.alpha = 0.0f;
                break;
            case 2:
                ShotBase.sprite = ImageIds.scrollImage;
                if (ShotBase.timer > 15) {
                    ShotBase.alpha = 0.0f;
                } else if (BattleControl.cooldown > 0) {
                    ShotBase.timer++;
                } else if (ShotBase.timer >= 1) {
                    // Half the gap between getViewY() and getBaseHeight(). It is subtracted from
                    // bar2's Y in the target below.
                    int viewBottom = (ViewportLayout.getViewY() - ViewportLayout.getBaseHeight()) / 2;
                    int targetY;
                    int targetX;
                    if (ShotBase.timer > 10) {
                        targetX = me.targetX;
                        targetY = me.targetY;
                        ShotBase.alpha = 1.0f;
                    } else {
                        // Aims 24 left of and 24 above bar2. Alpha drops by 0.1 from the sprite's
                        // current value per call, and is left unset once me.alpha is zero or
                        // below.
                        targetX = ResultHud.bar2X - 24;
                        targetY = ResultHud.bar2Y - 24 - viewBottom;
                        if (me.alpha > 0.0f) {
                            ShotBase.alpha = me.alpha - 0.1f;
                        }
                    }
                    // Integer easing moves x a quarter and y a third of the way to the target each
                    // call. For example, x 100 toward 20 gives (20+300)/4 = 80, and y 90 toward 0
                    // gives (180+0)/3 = 60.
                    me.x = (targetX + (me.x * 3)) / 4;
                    me.y = ((me.y * 2) + targetY) / 3;
                    if (ShotBase.timer == 1) {
                        EffectPlayer.play(32, 1.0f);
                        // Energy is read before and after addTimeSecond, so the level check below
                        // reacts only to this call's change.
                        int attackEnergy = SaveData.getForceExpRed();
                        EffectSpawner.addTimeSecond(GameMain.skillType);
                        int newEnergy = SaveData.getForceExpRed();
                        // Crossing a multiple of 10000 raises the force level: show it and store the new selection.
                        if (attackEnergy / 10000 != newEnergy / 10000) {
                            LeaderboardSync.unlockAchievements();
                            // Selection for the new level. For example, newEnergy 25000 gives
                            // (2-1)*4+2 = 6. The same value is stored in enemySet2 and passed to
                            // setSelectForce with the other current sets.
                            int nextAct = ((newEnergy / 10000) - 1) * 4 + 2;
                            int effectId = ItemTable.lookupPrimaryId(nextAct);
                            // Four effects spawn at (135, 35) with anchor 105. Only the first two
                            // carry the looked-up id.
                            EffectSprite fx = GameMain.spawnEffect(26, 135, 35, null);
                            fx.renderer.anchor = 105;
                            fx.value = effectId;
                            EffectSprite fx2 = GameMain.spawnEffect(29, 135, 35, null);
                            fx2.renderer.anchor = 105;
                            fx2.value = effectId;
                            EffectSprite fx3 = GameMain.spawnEffect(23, 135, 35, null);
                            fx3.renderer.anchor = 105;
                            EffectSprite fx4 = GameMain.spawnEffect(25, 135, 35, null);
                            fx4.renderer.anchor = 105;
                            GameMain.enemySet2 = nextAct;
                            SaveData.setSelectForce(GameMain.enemySet1, nextAct, GameMain.enemySet3, GameMain.skillType);
                        }
                        // Timer 1 always comes through the bar2 branch, so adding 24 back gives
                        // bar2X and bar2Y minus viewBottom. The effect is spawned 200 left of and
                        // 200 above that point.
                        int targetX2 = targetX + 24;
                        int targetY2 = targetY + 24;
                        GameMain.spawnEffect(13, targetX2 - 200, targetY2 - 200, null);
                        ShotBase.alpha = 0.0f;
                        // Hides the image and lowers the shared blockingEvents count on this step.
                        GameMain.blockingEvents--;
                    }
                }
                ShotBase.phase = 1;
                break;
            default:
                break;
        }
        ShotBase.writeState(me);
    }
}
