package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

/**
 * 垂直落下パターン
 */
public class VerticalDropPattern extends BulletBase {
    public static void fireVerticalDrop(Shot shot) {
        loadState(shot);
        switch(level) {
            case 1: {
                delay = 60;
                setX =  owner.posX;
                setY =  owner.posY;
                nextImageId =  ImageIds.dropFrame;
                speedX = 2800;
                speedY =  -1000;
                break;
            }
            case 2: {
                nextImageId =  ImageIds.dropFrame;
                spawnCount = 32;
                deltaX = 100;
                deltaY =  -100;
                level = 1;
                break;
            }
        }
        saveState(shot);
    }
}
