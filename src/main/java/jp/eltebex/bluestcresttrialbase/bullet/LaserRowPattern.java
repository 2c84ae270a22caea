/*
 * Follows the same five-level structure as the column laser but with images LASER_1 to 4,
 * re-anchoring on the player at each level. fire loads the shot's state into inherited static
 * fields, sets anchor and image by level, and saves it back.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

public class LaserRowPattern extends BulletBase {

    public static void fire(Shot shot) {
        loadState(shot);
        switch (level) {
            case 1:
                setScaleX = player.posX;
                setScaleY = player.posY;
                nextImageId = ImageIds.LASER_1;
                break;
            case 2:
                setScaleX = player.posX;
                setScaleY = player.posY;
                nextImageId = ImageIds.LASER_2;
                break;
            case 3:
                setScaleX = player.posX;
                setScaleY = player.posY;
                nextImageId = ImageIds.LASER_3;
                break;
            case 4:
                setScaleX = player.posX;
                setScaleY = player.posY;
                nextImageId = ImageIds.LASER_4;
                break;
            case 5:
                setScaleX = player.posX;
                setScaleY = player.posY;
                nextImageId = ImageIds.LASER_5;
                // The closing level uses LASER_5 at scale 0 and flags the shot expired.
                scale = 0f;
                expired = true;
                break;
        }
        saveState(shot);
    }
}
