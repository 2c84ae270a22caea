/*
 * Runs a four-level spread. Levels 1 to 3 show the three waveSpread images while scale falls by
 * 0.1 from 0.8. Level 4 repeats the third image at 0.5 and marks the shot expired. No position is
 * set, so position fields are left as loaded.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

/**
 * MulchiPhase弾
 * Phase1: 0.8, 画像変化
 * Phase2: 0.7, 画像変化
 * Phase3: 0.6, 画像変化
 * Phase4: 0.5, 消滅
 */
public class WaveSpread extends BulletBase {

    public static void applyPhase(Shot shot) {
        loadState(shot);
        // A level outside 1 to 4 matches no case and leaves every field unchanged.
        switch (level) {
        case 1:
            nextImageId = ImageIds.waveSpread1;
            scale = 0.8F;
            break;
        case 2:
            nextImageId = ImageIds.waveSpread2;
            scale = 0.7F;
            break;
        case 3:
            nextImageId = ImageIds.waveSpread3;
            scale = 0.6F;
            break;
        case 4:
            nextImageId = ImageIds.waveSpread3;
            scale = 0.5F;
            expired = true;
            break;
        }
        saveState(shot);
    }
}
