/*
 * Plays a three-level pair shot that re-anchors on the player's exact position at every level.
 * fire loads the shot's state into inherited static fields, sets anchor, image and scale, and
 * saves it back.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

public class ShotRowPairPattern extends BulletBase {

    public static void fire(Shot shot) {
        loadState(shot);
        switch (level) {
            case 1:
                setScaleX = player.posX;
                setScaleY = player.posY;
                nextImageId = ImageIds.SHOT_ROW_PAIR_1;
                scale = 0.8f;
                break;
            case 2:
                setScaleX = player.posX;
                setScaleY = player.posY;
                nextImageId = ImageIds.SHOT_ROW_PAIR_2;
                scale = 0.8f;
                break;
            case 3:
                setScaleX = player.posX;
                setScaleY = player.posY;
                nextImageId = ImageIds.SHOT_ROW_PAIR_2;
                // The last level keeps image 2, halves the scale from 0.8 to 0.4, and flags the
                // shot expired.
                scale = 0.4f;
                expired = true;
                break;
        }
        saveState(shot);
    }
}
