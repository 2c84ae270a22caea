/*
 * Plays eight scatter frames for levels 1 to 8, between loadState(shot) and saveState(shot). The
 * scale shrinks by 0.1 per level, from 0.9 down to 0.2.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

public class ScatterShot extends BulletBase
{

    public static void fire(Shot shot)
    {
        loadState(shot);
        switch(level)
        {
          default:
          case 0: break;
          // Level 1 alone sets setScaleY, to the player's y plus 120.
          case 1: nextImageId = ImageIds.scatterFrame1; setScaleY = player.posY + 120; scale = 0.9F; break;
          case 2: nextImageId = ImageIds.scatterFrame2; scale = 0.8F; break;
          case 3: nextImageId = ImageIds.scatterFrame3; scale = 0.7F; break;
          case 4: nextImageId = ImageIds.scatterFrame4; scale = 0.6F; break;
          case 5: nextImageId = ImageIds.scatterFrame5; scale = 0.5F; break;
          case 6: nextImageId = ImageIds.scatterFrame6; scale = 0.4F; break;
          case 7: nextImageId = ImageIds.scatterFrame7; scale = 0.3F; break;
          // The shot expires while still drawn at scale 0.2, unlike the shots that drop to scale 0
          // first.
          case 8: nextImageId = ImageIds.scatterFrame8; scale = 0.2F; expired = true; break;
        }
        saveState(shot);
    }
}
