/*
 * Plays a 16-frame animation on an effect sprite, one frame per phase from 2 to 17, through
 * readState and writeState. Phase 1 shows the first frame with alpha 0 and waits while the
 * sprite's delay is positive. Phase 17 shows the last frame and sets removeNow.
 */
package jp.eltebex.bluestcresttrialbase.shot;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.EffectSprite;

public class FrameAnimation extends ShotBase
{

    public static void update(EffectSprite sprite)
    {
        readState(sprite);
        switch(phase)
        {
            // There is no case 0 here, but phase 0 still falls to default and does nothing, which
            // is where the delay parks it.
            default: break;
            case 1:  ShotBase.sprite = ImageIds.animationFrame1;
                                alpha = 0.0F;
                                // The countdown is kept on the sprite itself, not in the shared
                                // state. While it is positive, each call lowers it by one and sets
                                // phase to 0, so a starting delay of 3 is used up after three such
                                // calls.
                                if(sprite.delay > 0) 
                                {
                                    sprite.delay--;
                                    phase = 0; //delay 
                                }
                                break;
            // Alpha goes to 1 on the first visible frame, and later phases leave it there.
            case 2:  ShotBase.sprite = ImageIds.animationFrame1; alpha = 1.0F; break;
            case 3:  ShotBase.sprite = ImageIds.animationFrame2; break; 
            case 4:  ShotBase.sprite = ImageIds.animationFrame3; break;
            case 5:  ShotBase.sprite = ImageIds.animationFrame4; break;
            case 6:  ShotBase.sprite = ImageIds.animationFrame5; break;
            case 7:  ShotBase.sprite = ImageIds.animationFrame6; break;
            case 8:  ShotBase.sprite = ImageIds.animationFrame7; break;
            case 9:  ShotBase.sprite = ImageIds.animationFrame8; break;
            case 10: ShotBase.sprite = ImageIds.animationFrame9; break;
            case 11: ShotBase.sprite = ImageIds.animationFrame10; break;
            case 12: ShotBase.sprite = ImageIds.animationFrame11; break;
            case 13: ShotBase.sprite = ImageIds.animationFrame12; break;
            case 14: ShotBase.sprite = ImageIds.animationFrame13; break;
            case 15: ShotBase.sprite = ImageIds.animationFrame14; break;
            case 16: ShotBase.sprite = ImageIds.animationFrame15; break;
            // Phase 17 is the only place removeNow is set.
            case 17: ShotBase.sprite = ImageIds.animationFrame16; removeNow = true; break;
          
        }
        writeState(sprite);
    }
    }
