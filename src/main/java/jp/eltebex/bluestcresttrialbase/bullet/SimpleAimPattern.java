/*
 * Maps levels 1 to 4 onto alternating frames and marks the shot expired at level 4. It sets no
 * delay, position or level, so stepping between levels is left to other code.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

public class SimpleAimPattern extends BulletBase {

    public static void update(Shot bullet) {
        loadState(bullet);

        switch (level) {
            case 1:
                // Levels 1 and 3 share frame 1, and levels 2 and 4 share frame 2.
                nextImageId = ImageIds.aimShotFrame1;
                break;

            case 2:
                nextImageId = ImageIds.aimShotFrame2;
                break;

            case 3:
                nextImageId = ImageIds.aimShotFrame1;
                break;

            case 4:
                nextImageId = ImageIds.aimShotFrame2;
                // Only level 4 sets expired; higher levels fall to default and set nothing.
                expired = true;
                break;

            default:
                break;
        }

        saveState(bullet);
    }
}
