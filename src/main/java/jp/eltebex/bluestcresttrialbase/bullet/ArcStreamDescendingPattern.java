/*
 * Plays the same eight-level shrinking sequence as the ascending arc pattern, but walks the images
 * in another order. fire loads the shot's state into inherited static fields, sets image and scale
 * by level, and saves it back. Unmatched levels leave the fields as loaded.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

public class ArcStreamDescendingPattern extends BulletBase {

    public static void fire(Shot shot) {
        loadState(shot);
        switch (level) {
            case 1:
                setScaleX = player.posX;
                setScaleY = player.posY + 120;
                nextImageId = ImageIds.ARC_STREAM_4;
                scale = 0.9f;
                break;
            case 2:
                nextImageId = ImageIds.ARC_STREAM_3;
                scale = 0.8f;
                break;
            case 3:
                nextImageId = ImageIds.ARC_STREAM_2;
                scale = 0.7f;
                break;
            case 4:
                nextImageId = ImageIds.ARC_STREAM_1;
                scale = 0.5f;
                break;
            case 5:
                // The image order wraps here: levels 1 to 4 use ARC_STREAM_4 down to 1, and levels
                // 5 to 8 use 8 down to 5.
                nextImageId = ImageIds.ARC_STREAM_8;
                scale = 0.4f;
                break;
            case 6:
                nextImageId = ImageIds.ARC_STREAM_7;
                scale = 0.3f;
                break;
            case 7:
                nextImageId = ImageIds.ARC_STREAM_6;
                scale = 0.2f;
                break;
            case 8:
                nextImageId = ImageIds.ARC_STREAM_5;
                scale = 0.1f;
                expired = true;
                break;
        }
        saveState(shot);
    }
}
