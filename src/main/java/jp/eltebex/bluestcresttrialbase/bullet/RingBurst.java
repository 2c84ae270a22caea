/*
 * Plays a ring burst over seven levels. Levels 1 to 3 hold scale 1.0 with spawnCount 39. Levels 4
 * to 7 shrink it to 0.8, 0.6, 0.4 and 0.2, and level 7 marks the shot expired. loadState runs
 * before the switch and saveState after it, and other levels change nothing.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

public class RingBurst extends BulletBase{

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
            nextImageId = ImageIds.ringBurst1;
            // Level 1 also adds 70 to posY. It writes to _param directly rather than to a static
            // field, between the loadState and saveState calls.
            _param.posY += 70;
            scale = 1.0f;
            spawnCount = 39;
            break;
        case 2:
            nextImageId = ImageIds.ringBurst2;
            scale = 1.0f;
            spawnCount = 39;
            break;
        case 3:
            nextImageId = ImageIds.ringBurst2;
            scale = 1.0f;
            spawnCount = 39;
            break;
        case 4:
            // From level 4 on, spawnCount is no longer assigned and keeps its loaded value.
            nextImageId = ImageIds.ringBurst3;
            scale = 0.8f;
            break;
        case 5:
            nextImageId = ImageIds.ringBurst4;
            scale = 0.6f;
            break;
        case 6:
            nextImageId = ImageIds.ringBurst5;
            scale = 0.4f;
            break;
        case 7:
            nextImageId = ImageIds.ringBurst6;
            scale = 0.2f;
            expired = true;
            break;
        }

        // ------------ 後処理 ------------
        saveState(_param);
    }

}
