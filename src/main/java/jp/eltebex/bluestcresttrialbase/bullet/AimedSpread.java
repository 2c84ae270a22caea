/*
 * Sets the image and scale of one shot for its current level. loadState copies the shot's values
 * into static fields shared with BulletBase, the switch changes those fields, and saveState is
 * called with the same shot at the end. A level outside 1 to 9 matches no case and changes
 * nothing.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

public class AimedSpread extends BulletBase{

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
        // Level 1 is the only level that sets delay, here to 7.
        case 1:
            delay = 7;
            nextImageId = ImageIds.aimedSpread1;
            scale = 0.4f;
            break;
        case 2:
            nextImageId = ImageIds.aimedSpread1;
            scale = 0.6f;
            break;
        case 3:
            nextImageId = ImageIds.aimedSpread2;
            scale = 0.8f;
            break;
        // Levels 4 to 8 each also set spawnCount to 45. Levels 1 to 3 leave it at its loaded
        // value.
        case 4:
            nextImageId = ImageIds.aimedSpread3;
            scale = 0.8f;
            spawnCount = 45;
            break;
        case 5:
            nextImageId = ImageIds.aimedSpread4;
            scale = 0.8f;
            spawnCount = 45;
            break;
        case 6:
            nextImageId = ImageIds.aimedSpread4;
            scale = 0.6f;
            spawnCount = 45;
            break;
        case 7:
            nextImageId = ImageIds.aimedSpread4;
            scale = 0.4f;
            spawnCount = 45;
            break;
        case 8:
            nextImageId = ImageIds.aimedSpread4;
            scale = 0.2f;
            spawnCount = 45;
            break;
        case 9:
            // Level 9 assigns no image, so nextImageId keeps the value it had after loadState
            // while scale drops to zero.
            scale = 0.0f;
            expired = true;
            break;
        }

        // ------------ 後処理 ------------
        saveState(_param);
    }

}
