/*
 * Follows the same two-phase pattern as the drift effect, with its own image and speed 0.5. Phase
 * 1 sets the timer to 15 and a 200 by 200 size. Phase 2 sets speedFactor to 0.9, lowers alpha by
 * 0.05 and returns to phase 1.
 */
package jp.eltebex.bluestcresttrialbase.shot;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.EffectSprite;

public class SlowFloat extends ShotBase
{

    public static void update(EffectSprite sprite)
    {
        readState(sprite);
        switch(phase)
        {
            default:
            case 0: break;
            case 1: timer = 15;
                ShotBase.sprite = ImageIds.slowFloatImage;
                speed = 0.5F;
                width = 200;
                height = 200;
                break;


            case 2:
                ShotBase.sprite = ImageIds.slowFloatImage;
                phase = 1;  //stay in loop
                // The same factor and fade step as the drift and sink effects; only the image and
                // the speed set in phase 1 differ.
                speedFactor = 0.9F;
                alpha -= 0.05F;
                break;
        }
        writeState(sprite);;
    }
}
