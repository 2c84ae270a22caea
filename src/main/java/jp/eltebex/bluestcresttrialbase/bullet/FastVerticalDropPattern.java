/*
 * Two-stage drop on BulletBase's static fields. Stage 1 anchors at the player's position, sets
 * delay 60 and offsets 2800 and -800. Stage 2 sets spawnCount 32 and deltas 100 and -100.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

/**
 * 垂直落下パターン
 */
public class FastVerticalDropPattern extends BulletBase {
    public static void fireFastVerticalDrop(Shot shot) {
        loadState(shot);
        switch(level) {
            case 1: {
                delay = 60;
                setScaleX = player.posX;
                setScaleY =  player.posY;
                nextImageId =  ImageIds.dropFrame;
                setX = 2800;
                setY =  -800;
                break;
            }
            case 2: {
                nextImageId =  ImageIds.dropFrame;
                spawnCount = 32;
                deltaX = 100;
                deltaY =  -100;
                // Level returns to 1 here, so stage 2 is followed by stage 1 again.
                level = 1;
                break;
            }
        }
        saveState(shot);
    }
}
