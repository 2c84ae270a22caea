/*
 * Two-stage homing pattern on BulletBase's static fields. Stage 1 anchors on the player, sets
 * delay 60 and effectId 44. Stage 2 sets spawnCount 37 and offsets 1600 and 300.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

/**
 * ゆっくりホーミング弾セットのパターン
 */
public class SlowHomingShotPattern extends BulletBase {
    public static void fireSlowHoming(Shot shot) {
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
                // The frame follows delay parity: an even delay such as 60 gives homingFrame1, an
                // odd one such as 59 gives homingFrame2.
                nextImageId = (delay % 2 == 0) ? ImageIds.homingFrame1 : ImageIds.homingFrame2;
                spawnCount = 37;
                setX = 1600;
                setY =  300;
                // Level is reset to 1 before saveState(shot).
                level = 1;
                break;
            }
        }
        saveState(shot);
    }
}
