/*
 * Steps a burst shot through an image and scale table indexed by level, between loadState(shot)
 * and saveState(shot). Level 1 anchors it at the player's x and 80 from the player's y. The scale
 * then grows from 0.2 to 0.8, holds at 0.8 for levels 7 to 11, shrinks back to 0 and expires at
 * level 15.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

public class BurstShot extends BulletBase
{

    public static void fire(Shot shot)
    {
        loadState(shot);
        switch(level)
        {
          default:
          case 0: break;
          // setScaleX and setScaleY are set only at level 1, from the player's position at that
          // moment. Later levels leave them as saved.
          case 1: nextImageId = ImageIds.burstFrame1; setScaleX = player.posX; setScaleY = player.posY + 80; scale = 0.2F; break;
          case 2: nextImageId = ImageIds.burstFrame1; scale = 0.3F; break;
          case 3: nextImageId = ImageIds.burstFrame2; scale = 0.4F; break;
          case 4: nextImageId = ImageIds.burstFrame3; scale = 0.5F; break;
          case 5: nextImageId = ImageIds.burstFrame4; scale = 0.6F; break;
          case 6: nextImageId = ImageIds.burstFrame5; scale = 0.7F; break;
          case 7: nextImageId = ImageIds.burstFrame6; scale = 0.8F; break;
          case 8: nextImageId = ImageIds.burstFrame7; scale = 0.8F; break;
          case 9:
          case 10:
          case 11: nextImageId = ImageIds.burstFrame8; scale = 0.8F; break;
          case 12: nextImageId = ImageIds.burstFrame8; scale = 0.6F; break;
          case 13: nextImageId = ImageIds.burstFrame8; scale = 0.4F; break;
          case 14: nextImageId = ImageIds.burstFrame8; scale = 0.2F; break;
          // Level 15 is the last one: the scale reaches 0 and expired is set in the same step.
          case 15: nextImageId = ImageIds.burstFrame8; scale = 0.0F; expired = true; break;
          }
          saveState(shot);
    }
}
