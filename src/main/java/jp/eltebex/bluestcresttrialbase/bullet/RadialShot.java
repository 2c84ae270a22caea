/*
 * Cycles a radial shot through five frames three times, over levels 1–5, 6–10 and 11–15, between
 * loadState(shot) and saveState(shot). Within each cycle the scale steps 0.9, 0.8, 0.7, 0.6, 0.5.
 * Level 16 sets the scale to 0 and marks the shot expired.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

public class RadialShot extends BulletBase
{

    public static void fire(Shot shot)
    {
        loadState(shot);
        switch(level)
        {
        // Level 0, a negative level or a level above 16 changes nothing.
        default:
        case 0: break;
        // Only level 1 sets setScaleY, to the player's y plus 80. setScaleX is not touched
        // anywhere in this file.
        case 1: nextImageId = ImageIds.radialFrame1; setScaleY = player.posY + 80; scale = 0.9F; break;
        case 2: nextImageId = ImageIds.radialFrame2; scale = 0.8F; break;
        case 3: nextImageId = ImageIds.radialFrame3; scale = 0.7F; break;
        case 4: nextImageId = ImageIds.radialFrame4; scale = 0.6F; break;
        case 5: nextImageId = ImageIds.radialFrame5; scale = 0.5F; break;
        case 6: nextImageId = ImageIds.radialFrame1; scale = 0.9F; break;
        case 7: nextImageId = ImageIds.radialFrame2; scale = 0.8F; break;
        case 8: nextImageId = ImageIds.radialFrame3; scale = 0.7F; break;
        case 9: nextImageId = ImageIds.radialFrame4; scale = 0.6F; break;
        case 10: nextImageId = ImageIds.radialFrame5; scale = 0.5F; break;
        case 11: nextImageId = ImageIds.radialFrame1; scale = 0.9F; break;
        case 12: nextImageId = ImageIds.radialFrame2; scale = 0.8F; break;
        case 13: nextImageId = ImageIds.radialFrame3; scale = 0.7F; break;
        case 14: nextImageId = ImageIds.radialFrame4; scale = 0.6F; break;
        case 15: nextImageId = ImageIds.radialFrame5; scale = 0.5F; break;
        case 16: nextImageId = ImageIds.radialFrame1; scale = 0.0F; expired = true; break;
        }
        saveState(shot);
    }
}
