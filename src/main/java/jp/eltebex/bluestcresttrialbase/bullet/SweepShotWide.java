/*
 * Runs the same sweep as SweepShot with extraE 180. Level 4 sets level to 3, so after the first
 * pass the shot alternates between the level 3 and level 4 bodies. Each level copies player's
 * position into extraI and extraJ. Level 4 selects the image by delay parity and scale by delay
 * band, and sets targetMarker's mode when one exists.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;

/**
 * MulchiPhase弾（スイープ処理あり）
 *
 * Phase 1 -> 2 -> 3 -> 4 -> 3 -> 4 ... ループ
 *
 * SweepShot/SweepShotFast/SweepShotWidestとはextraEの値のみ異なる
 */
public class SweepShotWide extends BulletBase {

    /**
     * フェーズ別処理
     */
    public static void applyPhase(Shot shot) {
        // level and delay are read only after loadState(shot), so the chosen case depends on the
        // loaded values.
        loadState(shot);
        switch (level) {
        case 1:
            delay = 150;
            hasExtra = true;
            extraF = 30;
            // extraE 180 is the one value that differs from the other sweep variants.
            extraE = 180;
            extraI = player.posX;
            extraJ = player.posY; // 初期座標を保存
            nextImageId = ImageIds.sweepShotOdd;
            scale = 0.5F;
            break;

        case 2:
            nextImageId = ImageIds.sweepShotEven;
            extraF = 60;
            extraGDelta = 18;
            // extraI and extraJ track player's current position at every level rather than keeping
            // the first one.
            extraI = player.posX;
            extraJ = player.posY;
            spawnCount = 85;
            scale = 0.7F;
            break;

        case 3:
            nextImageId = ImageIds.sweepShotOdd;
            extraF = 90;
            extraGDelta = 18;
            extraI = player.posX;
            extraJ = player.posY;
            spawnCount = 85;
            scale = 0.7F;
            break;

        case 4:
            // delay 150 is even and shows sweepShotEven; under Java's %, a negative odd delay
            // gives -1 and shows sweepShotOdd.
            if (delay % 2 == 0) {
                nextImageId = ImageIds.sweepShotEven;
            } else {
                nextImageId = ImageIds.sweepShotOdd; // delayの偶奇で画像変更
            }
            extraF = 90;
            extraGDelta = 18;
            extraI = player.posX;
            extraJ = player.posY;
            spawnCount = 85;
            // Bands use strict comparisons: 90 gives 0.8, 65 gives 0.6, 46 gives 0.5, 31 gives
            // 0.4, and 0 gives 0.2.
            if (delay > 75) {
                scale = 0.8F;
            } else if (delay > 60) {
                scale = 0.6F;
            } else if (delay > 45) {
                scale = 0.5F;
            } else if (delay > 30) {
                scale = 0.4F;
            } else if (delay > 15) {
                scale = 0.3F;
            } else {
                scale = 0.2F;
            }
            // Skipped when targetMarker is null, so the rest of the phase still runs without a
            // marker.
            if (GameMain.targetMarker != null) {
                GameMain.targetMarker.mode = 1;
            }
            level = 3; // Phase3と交互に繰り返す
            break;
        }
        saveState(shot);
    }

}
