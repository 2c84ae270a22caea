/*
 * Alternates two triple-shot frames over levels 1 to 5, between loadState(shot) and
 * saveState(shot). Level 1 anchors the shot at the player's x and 30 from the player's y. The
 * scale then shrinks 0.7, 0.5, 0.3, 0.2, and the shot expires at level 5.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

public class TripleShot extends BulletBase
{

    public static void fire(Shot shot)
    {
        loadState(shot);
        switch(level)
        {
            default:
            case 0: break;
            case 1:
                nextImageId = ImageIds.tripleFrame1;
                // Level 1 sets the anchor but no scale, so the scale stays as loaded on that
                // frame.
                setScaleX = player.posX;
                setScaleY = player.posY + 30;
                break;
            case 2:
                nextImageId = ImageIds.tripleFrame2;
                scale = 0.7F;
                break;
            case 3:
                nextImageId = ImageIds.tripleFrame1;
                scale = 0.5F;
                break;
            case 4:
                nextImageId = ImageIds.tripleFrame2;
                scale = 0.3F;
                break;
            case 5:
                nextImageId = ImageIds.tripleFrame1;
                scale = 0.2F;
                expired = true;
                break;

        }
        saveState(shot);
        return;
    }
}
