/*
 * Flies a coin sprite to a key slot and counts the key when it arrives. Phase 1 sets the timer to
 * 15 and sets the image. Phase 2 picks the target slot from GameMain.keysRequired and the next key
 * index, then eases the sprite toward it. On the tick where the timer is 1, it plays sound 31,
 * starts stage 54, spawns effect 6 at the slot, increments keysCollected and sets keyCheckPending.
 * State goes through readState and writeState.
 */
package jp.eltebex.bluestcresttrialbase.shot;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.sound.EffectPlayer;
import jp.eltebex.bluestcresttrialbase.shot2.EffectSprite;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;
import jp.eltebex.bluestcresttrialbase.stage.StageManager;
import jp.eltebex.estive.android.gl.ViewportLayout;

public class CoinPickup extends ShotBase
{

    public static void update(EffectSprite sprite)
    {
        readState(sprite);
        switch(phase)
        {
            default:
            case 0: break;
            case 1:  timer = 15;
                                ShotBase.sprite = ImageIds.coinImage;
                                break;
                              
            case 2:
                ShotBase.sprite = ImageIds.coinImage;
                // A timer of 0 or below skips the move and returns to phase 1.
                if(timer < 1)
                {
                    phase = 1;
                    break;
                }
                int locY;
                int locX = 113;
                locY = 0;
                
                //target slot depends on the slot count and on the coins collected so far
                int stage = GameMain.keysCollected + 1;
                // One required key uses slot (173, 83). With two, the first coin goes to (113, 83)
                // and the second to (173, 83). With three, they go to (113, 83), (143, 113) and
                // then (173, 83). Zero required keys, more than three, or a stage past the count
                // sends the coin to (0, 0).
                switch(GameMain.keysRequired)
                {
                    case 0:
                        locX = 0;
                        break;
                    case 1:
                        locX = 173;
                        locY = 83;
                        break;
                    case 2:
                        if(stage == 1)
                        {
                            locX = 143 - 30;
                            locY = 113 - 30;
                        } else
                        if(stage == 2)
                        {
                            locX = 173;
                            locY = 83;
                        } else
                        {
                            locX = 0; 
                        }
                        break;
                    case 3:
                        if(stage == 1)
                        {
                            locX = 143 - 30;
                            locY = 113 - 30;
                        } else
                        if(stage == 2)
                        {
                            locX = 143;
                            locY = 113; 
                        }else
                        if(stage == 3)
                        {
                            locX = 173;
                            locY = 83;
                        } else
                        {
                            locX = 0; 
                        }
                        break;
                    default:
                        locX = 0;
                        break;
                }
                
                //set locY - initY / 2
                int initY = ViewportLayout.getViewY() - ViewportLayout.getBaseHeight();
                
                int knobY = initY;
                // Half the viewport offset, rounded toward zero, is subtracted from the slot's y,
                // the same as in the gauge pickups.
                if(knobY != 0) knobY = knobY / 2;
                
                int nextX = locX;

                //move towards the coin slot
                
                int nextY = locY - knobY;

                                // Each call moves x a quarter and y a third of the remaining
                                // distance. For example, y at 0 heading toward 83 becomes (0 * 2 +
                                // 83) / 3 = 27.
                                sprite.x = (sprite.x * 3 + nextX) / 4;
                sprite.y = (sprite.y * 2 + nextY) / 3;
                // Unlike the gauge pickups, this step does not check the player's hp.
                if(timer == 1)
                {
                EffectPlayer.play(31, 1.0F);
                StageManager.startStage(54);
                GameMain.spawnEffect(6, nextX + 20 - 200, nextY + 20 - 200, null);
                
                // keysCollected rises only after this coin's target has been used, so the next
                // coin aims at the following slot.
                GameMain.keysCollected++;
                GameMain.keyCheckPending = true;
                alpha = 0.0F;
                }
                //stay in loop
                phase = 1;
            }
                writeState(sprite);
    }
}
