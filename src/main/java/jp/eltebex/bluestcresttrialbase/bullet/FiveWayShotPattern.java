/*
 * Five-stage pattern whose scale rises and falls through 0.4, 0.6, 0.8, 0.6 and 0.4, while
 * nextImageId walks fiveWayFrame1 to fiveWayFrame5. Stages 1 to 4 set spawnCount 40, and stage 5
 * sets expired instead.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

/**
 * 5段階のパターン
 */
public class FiveWayShotPattern extends BulletBase {
    public static void fireFiveWay(Shot shot) {
        loadState(shot);
        switch (level) {
            case 1: {
                effectId = 42;
                nextImageId = ImageIds.fiveWayFrame1;
                // Stage 1 reads its y from the shot's own posY, not from the player; for example,
                // posY 200 gives 290. It also sets effectId 42, which no other stage does.
                setY = (shot.posY + 90); 
                spawnCount = 40;
                scale = 0.4f;
                break;
            }
            case 2: {
                nextImageId = ImageIds.fiveWayFrame2;
                spawnCount = 40;
                scale = 0.6f;
                break;
            }
            case 3: {
                nextImageId = ImageIds.fiveWayFrame3;
                spawnCount = 40;
                scale = 0.8f;
                break;
            }
            case 4: {
                nextImageId = ImageIds.fiveWayFrame4;
                spawnCount = 40;
                scale = 0.6f;
                break;
            }
            case 5: {
                nextImageId = ImageIds.fiveWayFrame5;
                scale = 0.4f;
                // Stage 5 does not write spawnCount, so that value stays as loaded.
                expired = true;
                break;
            }
        }
        saveState(shot);
    }
}
