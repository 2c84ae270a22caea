/*
 * Cycles one shot between two levels. Level 1 loads delay 45, a position taken from the player,
 * image 1 and effect id 8. Level 2 picks a frame from delay, sets spawnCount 26 and setX 1000, and
 * forces level back to 1. loadState runs before the switch and saveState after it.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

public class DelayedShot extends BulletBase{

    /**
     *   弾丸出現
     *
     * @param _param パラメータ
     */
    public static void fire(Shot _param) {
        // ------------ 前処理 ------------
        loadState(_param);

        // ------------ 各レベルの処理 ------------
        switch(level) {
        case 1:
            delay = 45;
            setScaleX = player.posX;
            // The y position is posY minus 15. For example, posY 200 gives 185.
            setScaleY = player.posY - 15;
            nextImageId = ImageIds.delayedShot1;
            effectId = 8;
            break;
        case 2:
            // For example, delay 10 is even and shows image 1, and delay 9 shows image 2. At 4 or
            // below, image 2 is fixed at scale 0.5.
            if (delay <= 4) {
                nextImageId = ImageIds.delayedShot2;
                scale = 0.5f;
            } else if (delay % 2 == 0) {
                nextImageId = ImageIds.delayedShot1;
            } else {
                nextImageId = ImageIds.delayedShot2;
            }
            spawnCount = 26;
            setX        = 1000;
            level           = 1;
            break;
        }

        // ------------ 後処理 ------------
        saveState(_param);
    }

}
