/*
 * Cycles one shot between two levels. Level 1 loads delay 45, a position at the player's posX and
 * posY minus 15, image 1 and effect id 8. Level 2 picks a frame from delay, sets spawnCount 26,
 * setX 800 and setY -500, and forces level back to 1. loadState runs before the switch and
 * saveState after it.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

public class NegativeOffsetShot extends BulletBase{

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
            setScaleY = player.posY - 15;
            nextImageId = ImageIds.negativeOffsetShot1;
            effectId = 8;
            break;
        case 2:
            // Above 4, the frame follows the parity of delay: even shows image 1 and odd shows
            // image 2, so delay 7 shows image 2. At 4 or less, image 2 is fixed at scale 0.5.
            if (delay <= 4) {
                nextImageId = ImageIds.negativeOffsetShot2;
                scale = 0.5f;
            } else if (delay % 2 == 0) {
                nextImageId = ImageIds.negativeOffsetShot1;
            } else {
                nextImageId = ImageIds.negativeOffsetShot2;
            }
            spawnCount = 26;
            setX        = 800;
            setY        = -500;
            level           = 1;
            break;
        }

        // ------------ 後処理 ------------
        saveState(_param);
    }

}
