/*
 * Shrinks a bullet in three levels with one image: scale 0.9, then 0.3, then 0.0 at level 3, which
 * also marks the shot expired. It sets no position, so position fields stay as loadState(shot)
 * leaves them.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

/**
 * MulchiPhase弾: 3段階弾
 * Phase1: 0.9
 * Phase2: 0.3
 * Phase3: 0.0, 消滅
 */
public class TripleStep extends BulletBase {

    public static void applyPhase(Shot shot) {
        loadState(shot);
        // Any level other than 1, 2 or 3 changes nothing between loadState and saveState.
        switch (level) {
        case 1:
            nextImageId = ImageIds.tripleStep;
            scale = 0.9F;
            break;
        case 2:
            nextImageId = ImageIds.tripleStep;
            scale = 0.3F;
            break;
        case 3:
            nextImageId = ImageIds.tripleStep;
            scale = 0.0F;
            expired = true;
            break;
        }
        saveState(shot);
    }
}
