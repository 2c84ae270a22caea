/*
 * Drives two looping spiral patterns by level, between loadState(shot) and saveState(shot). Levels
 * 1 and 2 form one loop and levels 101 and 102 the other. The odd level sets delay to 60 and the
 * start position. The even level picks one of two frames by the parity of delay, sets spawnCount
 * to 31 and puts level back by one. The second loop also shrinks the scale in steps as delay
 * falls.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

public class SpiralShot extends BulletBase
{
    public static void fire(Shot shot)
    {
        loadState(shot);
        switch(level)
        {
          default:
          case 0: break;
          // Delay starts at 60 here. This method never lowers it, so it changes only between
          // calls.
          case 1: nextImageId = ImageIds.spiralFrame1; delay = 60; setScaleX = player.posX; setScaleY = player.posY; break;
          case 2:
                            // An even delay picks frame 1 and an odd delay picks frame 2, so the
                            // image flips each time delay changes by one.
                            if(delay%2 == 0) 
                            {
                            nextImageId = ImageIds.spiralFrame1;
                            } else
                            {
                            nextImageId = ImageIds.spiralFrame2;
                            }
                            // Setting level back to 1 makes the pair of cases 1 and 2 repeat. setX
                            // and setY are fixed at 1000 and 1200 on every pass.
                            spawnCount = 31; setX = 1000; setY = 1200; level = 1; break;
          case 101: nextImageId = ImageIds.spiralAltFrame2; delay = 60; setX = 0; setY = 6000; effectId = 38; break;
          case 102:
                             if(delay%2 == 0) 
                            {
                                nextImageId = ImageIds.spiralAltFrame1;
                            } else
                            {
                                nextImageId = ImageIds.spiralAltFrame2;
                            }
                            // The scale is banded by delay: above 50 gives 0.8, 41–50 gives 0.7,
                            // 31–40 gives 0.6, 21–30 gives 0.5, 11–20 gives 0.4, and 10 or less
                            // gives 0.2. For example, delay 35 fails the tests for 50 and 40 and
                            // gets 0.6.
                            spawnCount = 31; level = 101; setX = 0; setY = 0; if(delay > 50) 
                            {
                                scale = 0.8F;
                            } else
                            if(delay > 40) 
                            {
                                scale = 0.7F;
                            } else
                            if(delay > 30) 
                            {
                                scale = 0.6F;
                            } else
                            if(delay > 20) 
                            {
                                scale = 0.5F;
                            } else
                            if(delay > 10) 
                            {
                                scale = 0.4F;
                            } else
                            {
                                scale = 0.2F;
                            }
                            break;
        }
        saveState(shot);
        return;
    }
}
