package jp.eltebex.bluestcresttrialbase.shot;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Sprite2;

public class FrameAnimation extends ShotBase
{

    public static void update(Sprite2 sprite)
    {
        readState(sprite);
        switch(phase)
        {
            default: break;
            case 1:  spriteImage = ImageIds.animationFrame1;
                                alpha = 0.0F;
                                if(sprite.waitCount > 0) 
                                {
                                    sprite.waitCount--;
                                    phase = 0; //delay 
                                }
                                break;
            case 2:  spriteImage = ImageIds.animationFrame1; alpha = 1.0F; break;
            case 3:  spriteImage = ImageIds.animationFrame2; break; 
            case 4:  spriteImage = ImageIds.animationFrame3; break;
            case 5:  spriteImage = ImageIds.animationFrame4; break;
            case 6:  spriteImage = ImageIds.animationFrame5; break;
            case 7:  spriteImage = ImageIds.animationFrame6; break;
            case 8:  spriteImage = ImageIds.animationFrame7; break;
            case 9:  spriteImage = ImageIds.animationFrame8; break;
            case 10: spriteImage = ImageIds.animationFrame9; break;
            case 11: spriteImage = ImageIds.animationFrame10; break;
            case 12: spriteImage = ImageIds.animationFrame11; break;
            case 13: spriteImage = ImageIds.animationFrame12; break;
            case 14: spriteImage = ImageIds.animationFrame13; break;
            case 15: spriteImage = ImageIds.animationFrame14; break;
            case 16: spriteImage = ImageIds.animationFrame15; break;
            case 17: spriteImage = ImageIds.animationFrame16; removeNow = true; break;
          
        }
        writeState(sprite);
    }
    }
