/*
 * Runs a four-level flash for one shot: fire loads the shot's state, follows the player's position
 * on levels 1 and 2, swaps images, and saves the state back. On level 4 it flags the shot expired.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

public class FlashShotPattern extends BulletBase {

    public static void fire(Shot shot) {
        loadState(shot);
        switch (level) {
            case 1:
                setScaleX = player.posX;
                setScaleY = player.posY;
                nextImageId = ImageIds.FLASH_1;
                break;
            case 2:
                setScaleX = player.posX;
                setScaleY = player.posY;
                nextImageId = ImageIds.FLASH_1;
                break;
            case 3:
                nextImageId = ImageIds.FLASH_2;
                break;
            case 4:
                nextImageId = ImageIds.FLASH_2;
                // Only level 4 assigns scale; earlier levels keep the loaded value.
                scale = 0.6f;
                expired = true;
                break;
        }
        saveState(shot);
    }
}
