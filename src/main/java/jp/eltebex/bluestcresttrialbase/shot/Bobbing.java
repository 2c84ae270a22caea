/*
 * Updates a bobbing effect sprite through static state from ShotBase, read with readState(sprite)
 * and written back with writeState(sprite). Phase 1 sets the timer to 31, puts the target 480 left
 * of the sprite and sets alpha to 0. Phase 2 alternates two frames by the timer, adjusts the
 * target and alpha, and returns to phase 1.
 */
package jp.eltebex.bluestcresttrialbase.shot;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.EffectSprite;

public class Bobbing extends ShotBase
{

    public static void update(EffectSprite sprite)
    {
        readState(sprite);
        switch(phase)
        {
        default:
        case 0: break;

        case 1: timer = 31;
                              // The parameter named sprite hides the inherited static field of the
                              // same name, so the image is set through ShotBase.sprite.
                              ShotBase.sprite = ImageIds.bobbingFrame1;
                              targetX = sprite.x - 480;                                             
                              alpha = 0.0F;
                              break;
        // timer % 4 == 0 picks frame 2, so frame 2 shows on one value in four as the timer
        // changes.
        case 2: if(timer % 4 == 0)
                            {
                                ShotBase.sprite = ImageIds.bobbingFrame2;
                            } else
                            {
                                ShotBase.sprite = ImageIds.bobbingFrame1;
                            }
                            // From 25 up, the target sits 90 right of the sprite and alpha becomes
                            // the sprite's alpha plus 0.2. At 20 or below the timer is pushed back
                            // to 24. Values 21 to 24 change neither.
                            if(timer >= 25) //peak
                            {
                                targetX = sprite.x + 90;                   
                                alpha = sprite.alpha;
                                alpha += 0.2F;
                            } else
                            if(timer <= 20) 
                            {
                                timer = 24;
                            }
                            // Every phase-2 call sets the phase back to 1.
                            phase = 1;
        }
        writeState(sprite);
    }
}
