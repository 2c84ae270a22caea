/*
 * Steps one shot through a two-level cycle: level 1 anchors it near the player, and level 2 sets
 * spawn values and resets level to 1. fire wraps these changes between loadState and saveState.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

public class FanShotPattern extends BulletBase {

    public static void fire(Shot shot) {
        loadState(shot);
        switch (level) {
            case 1:
                delay = 10;
                setScaleX = player.posX + (player.facingLeft ? -10 : 10);
                setScaleY = player.posY + 10;
                nextImageId = ImageIds.FAN_SHOT;
                scale = 0.5f;
                break;
            case 2:
                nextImageId = ImageIds.FAN_SHOT;
                spawnCount = 78;
                setX = 1200;
                // The set values 1200 and -2400 are stored as given, without regard to the
                // player's facing.
                setY = -2400;
                scale = 0.8f;
                // restart the cycle
                level = 1;
                break;
        }
        saveState(shot);
    }
}
