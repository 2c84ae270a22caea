/*
 * Shrinks one spiral shot over five levels. Images 1 to 4 show at scales 0.8, 0.7, 0.6 and 0.4,
 * and level 5 keeps image 4 at 0.2 and marks the shot expired. loadState fills the static fields
 * before the switch and saveState follows it. Levels outside 1 to 5 change nothing.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

public class SpiralShotE extends BulletBase{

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
            nextImageId = ImageIds.spiralShotE1;
            scale = 0.8f;
            break;
        case 2:
            nextImageId = ImageIds.spiralShotE2;
            scale = 0.7f;
            break;
        case 3:
            nextImageId = ImageIds.spiralShotE3;
            scale = 0.6f;
            break;
        case 4:
            nextImageId = ImageIds.spiralShotE4;
            scale = 0.4f;
            break;
        case 5:
            nextImageId = ImageIds.spiralShotE4;
            scale = 0.2f;
            expired = true;
            break;
        }

        // ------------ 後処理 ------------
        saveState(_param);
    }

}
