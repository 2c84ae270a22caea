/*
 * Plays a nine-level shrinking curtain for one shot: fire loads the shot's state into inherited
 * static fields, sets image and scale for the current level, and saves it back. It never sets a
 * start position, so position comes from the loaded state.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

public class CurtainShotPattern extends BulletBase {

    public static void fire(Shot shot) {
        loadState(shot);
        switch (level) {
            case 1:
                nextImageId = ImageIds.CURTAIN_1;
                scale = 0.8f;
                break;
            case 2:
                nextImageId = ImageIds.CURTAIN_2;
                scale = 0.8f;
                break;
            case 3:
                nextImageId = ImageIds.CURTAIN_3;
                scale = 0.7f;
                break;
            case 4:
                nextImageId = ImageIds.CURTAIN_3;
                scale = 0.6f;
                break;
            case 5:
                nextImageId = ImageIds.CURTAIN_4;
                scale = 0.5f;
                break;
            case 6:
                nextImageId = ImageIds.CURTAIN_4;
                scale = 0.4f;
                break;
            case 7:
                nextImageId = ImageIds.CURTAIN_5;
                scale = 0.3f;
                break;
            case 8:
                nextImageId = ImageIds.CURTAIN_6;
                scale = 0.2f;
                break;
            case 9:
                nextImageId = ImageIds.CURTAIN_6;
                scale = 0.1f;
                // Scale falls from 0.8 to 0.1 across six images before the shot is flagged
                // expired. Images 3, 4 and 6 are each shown on two levels.
                expired = true;
                break;
        }
        saveState(shot);
    }
}
