/*
 * Configures a drop-in effect that reuses the drift image. Phase 1 sets the timer to 30, speed
 * 0.25 and a 200 by 200 size. Phase 2 sets speedFactor to 1.25 and returns to phase 1. State goes
 * through readState and writeState.
 */
package jp.eltebex.bluestcresttrialbase.shot;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.EffectSprite;

public class DropIn extends ShotBase
{

    public static void update(EffectSprite sprite)
    {
        readState(sprite);
        switch(phase)
        {
        default:
        case 0: break;
        case 1: timer = 30;
                              ShotBase.sprite = ImageIds.driftImage;
                              speed = 0.25F;
                              width = 200;
                              height = 200;
                              break;
        case 2:
                              ShotBase.sprite = ImageIds.driftImage;
                              phase = 1;
                              // Unlike the drift effect, alpha is left untouched and the factor is
                              // above 1.
                              speedFactor = 1.25F;
                              break;
          
        }
        writeState(sprite);
    }
}
