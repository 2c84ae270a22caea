/*
 * Flies a heal sprite toward the hp gauge and restores hp when it arrives. Phase 1 sets the timer
 * to 15 and sets the image. Phase 2 eases the sprite toward HudScreen.barRightX and gaugeY,
 * shifted by half the viewport offset. On the tick where the timer is 1, and only for a player
 * with hp above 0, it adds the count bonus to hp, spawns effect 11 and sets alpha to 0. State goes
 * through readState and writeState.
 */
package jp.eltebex.bluestcresttrialbase.shot;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.EffectSprite;
import jp.eltebex.bluestcresttrialbase.battle.HudScreen;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;
import jp.eltebex.bluestcresttrialbase.config.BonusRules;
import jp.eltebex.estive.android.gl.ViewportLayout;

public class HealPickup extends ShotBase
{

    public static void update(EffectSprite sprite)
    {
        readState(sprite);
        switch(phase)
        {
            default:
            case 0: break;
            case 1:  timer = 15;
                            ShotBase.sprite = ImageIds.healImage;
                            break;
            
            case 2:
                ShotBase.sprite = ImageIds.healImage;
                // A timer below 1 skips the move and returns to phase 1.
                if(timer < 1)
                {
                    phase = 1;
                    break;
                }
                int initY = ViewportLayout.getViewY() - ViewportLayout.getBaseHeight();
                
                int knobY = initY;
                if(knobY != 0) knobY = knobY / 2;
                
                //move towards the hp gauge
                int nextX = HudScreen.barRightX - 24;
                int nextY = HudScreen.gaugeY - 24 - knobY;
                
                // Integer easing: each call, x covers a quarter and y a third of the gap.
                sprite.x = (sprite.x * 3 + nextX) / 4;
                sprite.y = (sprite.y * 2 + nextY) / 3;
                if(timer == 1 && GameMain.player.hp > 0)
                {
                    int bonus = BonusRules.getCountBonus(GameMain.skillType, GameMain.skillLevel);
                    // Skill type 4 caps hp at player.bonusTimer. Every other type caps hp at 150
                    // and then copies hp into bonusTimer.
                    switch(GameMain.skillType)
                    {
                        case 4:
                            if(GameMain.player.hp != GameMain.player.bonusTimer)
                            {
                                // (bonus * 100) / 100 adds the whole bonus. The product overflows
                                // only for bonuses above about 21 million.
                                GameMain.player.hp += (bonus * 100) / 100;
                                if(GameMain.player.hp > GameMain.player.bonusTimer)
                                {
                                    GameMain.player.hp = GameMain.player.bonusTimer;
                                }
                            }
                            break;
                        default:       
                            // At exactly 150 nothing is added and bonusTimer is left as it is.
                            // Otherwise, hp 140 with a bonus of 30 becomes 170, is clamped to 150,
                            // and 150 is copied to bonusTimer.
                            if(GameMain.player.hp != 150)
                            {
                                GameMain.player.hp += (bonus * 100) / 100;
                                if(GameMain.player.hp > 150)
                                {
                                    GameMain.player.hp = 150;
                                }
                                GameMain.player.bonusTimer = GameMain.player.hp;
                            }
                    }
                    // The +24 undoes the -24 in nextX and nextY, so effect 11 lands 200 left of
                    // and above the gauge point.
                    GameMain.spawnEffect(11, nextX + 24 - 200, nextY + 24 - 200, null);
                    alpha = 0.0F;
                }
                //stay in loop
                phase = 1;
                break;
        }
        writeState(sprite);
    }
}
