/*
 * Shrinks one shot through eight images, advancing one image per level from 1 to 8. Scale stays
 * 0.8 for levels 1 and 2, then falls by 0.1 each level to 0.2 at level 8. Level 9 keeps the last
 * image at 0.1 and marks the shot expired. loadState fills the static fields before the switch and
 * saveState receives the shot after it. Levels outside 1 to 9 change nothing.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

public class DenseSpiral extends BulletBase{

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
            nextImageId = ImageIds.denseSpiral1;
            scale = 0.8f;
            break;
        case 2:
            nextImageId = ImageIds.denseSpiral2;
            scale = 0.8f;
            break;
        case 3:
            nextImageId = ImageIds.denseSpiral3;
            scale = 0.7f;
            break;
        case 4:
            nextImageId = ImageIds.denseSpiral4;
            scale = 0.6f;
            break;
        case 5:
            nextImageId = ImageIds.denseSpiral5;
            scale = 0.5f;
            break;
        case 6:
            nextImageId = ImageIds.denseSpiral6;
            scale = 0.4f;
            break;
        case 7:
            nextImageId = ImageIds.denseSpiral7;
            scale = 0.3f;
            break;
        case 8:
            nextImageId = ImageIds.denseSpiral8;
            scale = 0.2f;
            break;
        case 9:
            nextImageId = ImageIds.denseSpiral8;
            scale = 0.1f;
            expired = true;
            break;
        }

        // ------------ 後処理 ------------
        saveState(_param);
    }

}
