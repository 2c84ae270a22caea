/*
 * Runs a Shot through one of two paths on level, on fields loaded from and saved back to the shot.
 * Levels 1 and 2 set the shot at the player's position with offsets set up front, then animate it.
 * Levels 101 to 103 set up a charge, hold it at 102, and at 103 play a burst frame before falling
 * back to 102.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

public class TimedChargePattern extends BulletBase {

    public static void update(Shot bullet) {
        loadState(bullet);

        switch (level) {
            case 1:
                // A fixed 60 with no skill bonus.
                delay = 60;

                setScaleX = player.posX;
                setScaleY = player.posY;
                nextImageId = ImageIds.orbShotFrame1;

                // The offsets are set in the set-up step, not in case 2, so case 2 leaves them as
                // loaded.
                setX = 1200;
                setY = 1000;
                break;

            case 2:
                // An even delay gives frame 1 and an odd delay gives frame 2.
                if (delay % 2 == 0) {
                    nextImageId = ImageIds.orbShotFrame1;
                } else {
                    nextImageId = ImageIds.orbShotFrame2;
                }
                spawnCount = 84;

                scale = 0.8f;

                // Sends level back to 1, so this method never enters the 101 path from here.
                level = 1;
                break;


            case 101:
                effectId = 38;

                nextImageId = ImageIds.chargeShotImage;
                // The charge delay is also a fixed 60.
                delay = 60;
                setX = 0;
                setY = 3000;
                break;

            case 102:
                nextImageId = ImageIds.chargeShotImage;
                // Sets only the image and leaves level at 102, so repeated calls hold here until
                // other code changes level.
                break;

            // 102へ移行
            case 103:
                // An even delay shows burst frame 1 and an odd delay shows burst frame 2.
                if (delay % 2 == 0) {
                    nextImageId = ImageIds.chargeBurstFrame1;
                } else {
                    nextImageId = ImageIds.chargeBurstFrame2;
                }
                spawnCount = 84;
                // The burst falls back to 102, not 101, so this method does not repeat the charge
                // set-up.
                level = 102;

                // Zeroes the 0 and 3000 offsets that case 101 set.
                setX = 0;
                setY = 0;

                scale = 0.8f;
                break;

            default:
                break;
        }

        saveState(bullet);
    }
}
