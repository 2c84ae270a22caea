/*
 * Shows one shot for three levels with the same image, shrinking its scale from 0.9 to 0.3 to 0.0,
 * and level 3 also marks it expired. loadState runs before the switch and saveState after it. Any
 * other level changes nothing.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

public class SparseShot extends BulletBase{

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
            nextImageId = ImageIds.sparseShot;
            scale = 0.9f;
            break;
        case 2:
            nextImageId = ImageIds.sparseShot;
            scale = 0.3f;
            break;
        case 3:
            nextImageId = ImageIds.sparseShot;
            scale = 0.0f;
            expired = true;
            break;
        }

        // ------------ 後処理 ------------
        saveState(_param);
    }

}
