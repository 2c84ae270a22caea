/*
 * Alternates a Shot between two states on level, through loaded and saved fields. Level 1 sets it
 * at the player's position with a fixed delay. Level 2 applies a y offset of -4800 at 0.8 scale
 * and returns level to 1.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

public class StraightShotPattern extends BulletBase {

    public static void update(Shot bullet) {
        loadState(bullet);

        switch (level) {
            case 1:
                // A fixed 30 that the skill bonus does not change.
                delay = 30;

                setScaleX = player.posX;
                setScaleY = player.posY;
                nextImageId = ImageIds.straightShotImage;
                break;

            case 2:
                nextImageId = ImageIds.straightShotImage;
                // This path sets neither spawnCount nor an x offset; only y is changed.
                setY = -4800;

                scale = 0.8f;

                level = 1;
                break;

            default:
                break;
        }

        saveState(bullet);
    }
}
