/*
 * Two-stage sweep on BulletBase's static fields. Stage 1 anchors at the player with y reduced by
 * 80, sets delay 60 and offsets 1800 and -2200. Stage 2 sets deltaX 50 and spawnCount 32.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

/**
 * 左薙ぎパターン
 */
public class SlowLeftSweepPattern extends BulletBase {
    public static void fireSlowLeftSweep(Shot shot) {
        loadState(shot);
        switch(level) {
            case 1: {
                delay = 60;
                setScaleX =  player.posX;
                setScaleY =  player.posY - 80;
                nextImageId =  ImageIds.dropFrame;
                setX = 1800;
                setY =  -2200;
                break;
            }
            case 2: {
                nextImageId =  ImageIds.dropFrame;
                deltaX = 50;
                spawnCount = 32;
                // Level returns to 1, so stage 2 is followed by stage 1.
                level = 1;
                break;
            }
        }
        saveState(shot);
    }
}
