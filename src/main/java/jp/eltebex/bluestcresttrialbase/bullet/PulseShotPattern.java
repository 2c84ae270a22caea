/*
 * Plays a four-level pulse that tracks the player's position at each level. fire loads the shot's
 * state into inherited static fields, sets anchor and image, and saves it back, flagging the shot
 * expired on level 4.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

public class PulseShotPattern extends BulletBase {

    public static void fire(Shot shot) {
        loadState(shot);
        switch (level) {
            case 1:
                setScaleX = player.posX;
                setScaleY = player.posY;
                nextImageId = ImageIds.PULSE_1;
                break;
            case 2:
                setScaleX = player.posX;
                setScaleY = player.posY;
                nextImageId = ImageIds.PULSE_2;
                break;
            case 3:
                setScaleX = player.posX;
                setScaleY = player.posY;
                nextImageId = ImageIds.PULSE_2;
                // Scale is assigned only on this level; the other levels keep what loadState
                // supplied.
                scale = 0.5f;
                break;
            case 4:
                setScaleX = player.posX;
                setScaleY = player.posY;
                nextImageId = ImageIds.PULSE_2;
                expired = true;
                break;
        }
        saveState(shot);
    }
}
