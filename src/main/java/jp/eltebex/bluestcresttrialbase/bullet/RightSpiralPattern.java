/*
 * Eighteen-stage spiral pattern. Stage 1 anchors at the player with y reduced by 10 and sets delay
 * 18. Stages 3 to 17 run in groups that share one frame and one offset. Across groups setX
 * shrinks, 1600, 1200, 800 and 400, while setY moves from 500 to -200, -500 and -900. Stage 18
 * sets expired.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

/**
 * 右螺旋
 *
 */
public class RightSpiralPattern extends BulletBase {
    public static void fireRightSpiral(Shot shot) {
        loadState(shot);
        switch (level) {
            case 1: {
                delay = 18;
                setScaleX =  player.posX;
                setScaleY =  player.posY - 10;
                nextImageId = ImageIds.spiralStartFrame;
                break;
            }
            case 2: {
                nextImageId = ImageIds.spiralStartFrame;
                // Stage 2 writes only setX, 800. setY and spawnCount stay as loaded until stage 3.
                setX =  800;
                break;
            }
            case 3:
            case 4:
            case 5: {
                nextImageId =  ImageIds.spiralFrame1;
                spawnCount = 34;
                setX = 1600;
                setY =  500;
                break;
            }
            case 6:
            case 7:
            case 8:
            case 9: {
                nextImageId =  ImageIds.spiralFrame2;
                spawnCount = 34;
                setX = 1200;
                setY =  -200;
                break;
            }
            case 10:
            case 11:
            case 12:
            case 13: {
                nextImageId =  ImageIds.spiralFrame3;
                spawnCount = 34;
                setX = 800;
                setY =  -500;
                break;
            }
            case 14:
            case 15:
            case 16:
            case 17: {
                nextImageId =  ImageIds.spiralFrame4;
                // Only the last group writes scale, 0.6. Stage 18 writes no scale, offset or
                // spawnCount.
                scale = 0.6f;
                spawnCount = 34;
                setX = 400;
                setY = -900;
                break;
            }
            case 18: {
                nextImageId = ImageIds.spiralFrame4;
                expired = true;
                break;
            }
        }
        saveState(shot);
    }
}
