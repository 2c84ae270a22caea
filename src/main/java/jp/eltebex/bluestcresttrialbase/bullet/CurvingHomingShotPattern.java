/*
 * Two-stage homing pattern on BulletBase's static fields. Stage 1 anchors on the player's
 * position, sets delay 60 and effectId 44. Stage 2 sets spawnCount 37 and offsets 1200 and -800,
 * then returns level to 1.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

/**
 * カーブホーミング弾セットのパターン
 */
public class CurvingHomingShotPattern extends BulletBase {
    public static void fireCurvingHoming(Shot shot) {
        loadState(shot);
        switch(level) {
            case 1: {
                delay = 60;
                setScaleX =  player.posX;
                setScaleY =  player.posY;
                effectId = 44;
                nextImageId =  ImageIds.homingFrame1;
                break;
            }
            case 2: {
                // Picks the frame by the parity of delay. For example, 60 gives homingFrame1 and
                // 59 gives homingFrame2.
                nextImageId = (delay % 2 == 0) ? ImageIds.homingFrame1 : ImageIds.homingFrame2;
                spawnCount = 37;
                setX = 1200;
                setY =  -800;
                // Level is set back to 1 before saveState(shot), so stage 2 never reaches a third
                // case.
                level = 1;
                break;
            }
        }
        saveState(shot);
    }
}
