/*
 * Moves a charge spark toward the bonus gauge and, at the end, adds to the player's bonus count.
 * Phase 1 sets the timer to 15 and sets the image. Phase 2 eases the sprite toward a point beside
 * HudScreen.trailRightX and trailY, shifted by half the viewport offset. On the tick where the
 * timer is 1, it grants the bonus, spawns effect 13 there and sets alpha to 0. State goes through
 * readState and writeState.
 */
package jp.eltebex.bluestcresttrialbase.shot;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.EffectSprite;
import jp.eltebex.bluestcresttrialbase.battle.HudScreen;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;
import jp.eltebex.bluestcresttrialbase.config.BonusRules;
import jp.eltebex.estive.android.gl.ViewportLayout;

public class ChargeSpark extends ShotBase
{

    public static void update(EffectSprite sprite)
    {
        readState(sprite);
        switch(phase)
        {
        default:
        case 0: break;
        case 1:  timer = 15;
                            ShotBase.sprite = ImageIds.chargeSparkImage;
                            break;
        case 2:
                            ShotBase.sprite = ImageIds.chargeSparkImage;
                            // With a timer of 0 or below, the sprite only returns to phase 1
                            // without moving.
                            if(timer < 1)
                            {
                                phase = 1;
                                break;
                            }
                            int initY = ViewportLayout.getViewY() - ViewportLayout.getBaseHeight();

                            int knobY = initY;
                            // Integer division halves the offset toward zero; for example, an
                            // offset of -7 gives -3.
                            if(knobY != 0) knobY = knobY / 2;
                            //move towards the bonus gauge
                            int nextX = HudScreen.trailRightX - 24;
                            int nextY = HudScreen.trailY - 24 - knobY;

                            // Each call moves x a quarter and y a third of the way to the target,
                            // in integer math. For example, x at 100 heading toward 200 becomes
                            // (300 + 200) / 4 = 125.
                            sprite.x = (sprite.x * 3 + nextX) / 4;
                            sprite.y = (sprite.y * 2 + nextY) / 3;
                            // Only a player with hp above 0 gets the bonus, and only on the tick
                            // where the timer equals 1.
                            if(timer == 1 && GameMain.player.hp > 0)
                            {
                                int bonus = BonusRules.getCountBonus(GameMain.skillType, GameMain.skillLevel);
                                int mode = GameMain.skillType;
                                if(GameMain.player.bonusCount != GameMain.player.maxBonusCount)
                                {
                                    // Adds 20 percent of the bonus, rounded down by integer
                                    // division, so a bonus of 12 adds 2. The count is then capped
                                    // at maxBonusCount, and nothing is added if it already equals
                                    // the maximum.
                                    GameMain.player.bonusCount += (bonus * 20) / 100;
                                    if(GameMain.player.bonusCount > GameMain.player.maxBonusCount)
                                    {
                                        GameMain.player.bonusCount = GameMain.player.maxBonusCount;
                                    }
                                }
                               // The +24 undoes the -24 in nextX and nextY, so the effect is
                               // placed 200 left of and above the gauge point.
                               GameMain.spawnEffect(13, nextX + 24 - 200, nextY + 24 - 200, null);
                               alpha = 0.0F;
                            }
            phase = 1;
            break;
          
        }
        writeState(sprite);
    }
}
