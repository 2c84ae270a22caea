/*
 * Chooses a sweep-shot frame by level, between loadState(shot) and saveState(shot), cycling four
 * images. Levels 1–4 run the frames in order and 5–7 repeat the first three. From level 8 on the
 * frames are mixed until level 26, which shows frame 4 and sets level back to 11 to loop. The shot
 * expires on every call where the player's index is not 1.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;

public class SweepShot2 extends BulletBase
{

    public static void fire(Shot shot)
    {
        loadState(shot);
        switch(level)
        {
        // Any level outside 1 to 26 leaves nextImageId as it was.
        default:
        case 0: break;
        case 1:
        case 5:
            nextImageId = ImageIds.sweepFrame1;
            break;

        case 2:
        case 6:
            nextImageId = ImageIds.sweepFrame2;
            break;

        case 3:
        case 7:
            nextImageId = ImageIds.sweepFrame3;
            break;

        case 4:
            nextImageId = ImageIds.sweepFrame4;
            break;

        case 8:
        case 12:
        case 16:
            nextImageId = ImageIds.sweepFrame1;
            break;

        case 9:
        case 13:
        case 17:
        case 18:
            nextImageId = ImageIds.sweepFrame2;
            break;

        case 10:
        case 14:
        case 19:
            nextImageId = ImageIds.sweepFrame3;
            break;

        case 11:
        case 15:
        case 22:
            nextImageId = ImageIds.sweepFrame4;
            break;

        case 20:
        case 23:
        case 25:
            nextImageId = ImageIds.sweepFrame1;
            break;

        case 21:
            nextImageId = ImageIds.sweepFrame2;
            break;

        case 24:
            nextImageId = ImageIds.sweepFrame3;
            break;

        case 26:
            nextImageId = ImageIds.sweepFrame4;
            level = 11;
            break;
        }
        // This runs after the switch, so the check applies at every level, including the call that
        // resets level to 11.
        if(GameMain.player.index != 1)
            expired = true;
        saveState(shot);
    }
}
