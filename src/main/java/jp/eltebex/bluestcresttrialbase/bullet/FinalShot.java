/*
 * Plays three frames of a final shot at scale 0.9 for levels 1 to 3, between loadState(shot) and
 * saveState(shot). At level 4 it keeps the third frame, drops the scale to 0 and marks the shot
 * expired.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

public class FinalShot extends BulletBase
{

    public static void fire(Shot shot)
    {
        loadState(shot);
        switch(level)
        {
          // Any level not listed changes nothing before saveState.
          default:
          case 0:                 
                            break;
          case 1: nextImageId = ImageIds.finalFrame1; scale = 0.9F; break;
          case 2:
                            nextImageId = ImageIds.finalFrame2; scale = 0.9F; break;
          case 3: nextImageId = ImageIds.finalFrame3; scale = 0.9F; break;
          case 4: nextImageId = ImageIds.finalFrame3; scale = 0.0F; expired = true; break;
        }
        saveState(shot);
    }
}
