/*
 * Curving burst pattern with two phases. Stages 1 and 2 anchor on the player with delay 16 and
 * alternate burstFrame1 and burstFrame2 by delay parity, using offsets 1000 and -1000. When delay
 * is 2 at stage 2, level becomes 100 instead of 1. Stages 101 and 102 set fixed offsets and shot
 * flags, and 102 returns level to 101.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

// 繰り返し・カーブセットのパターン
public class RepeatingCurvePattern extends BulletBase {
    public static void fireRepeatingCurve(Shot shot) {
        loadState(shot);
        switch(level) {
            case 1: {
                delay = 16;
                setScaleX =  player.posX;
                setScaleY =  player.posY;
                nextImageId =  ImageIds.burstFrame1;
                break;
            }
            case 2: {
                spawnCount = 41;
                setX =  1000;
                setY =  -1000;
                
                // No case handles 100, so with delay 2 the image stays as loaded. For example,
                // delay 16 gives burstFrame1, and delay 15 gives burstFrame2.
                if (delay == 2) {
                    level = 100;
                } else {
                    if (delay % 2 == 0) {
                        nextImageId =  ImageIds.burstFrame1;
                    } else {
                        nextImageId =  ImageIds.burstFrame2;
                    }
                    level = 1;
                }
                break;
            }
            case 101: {
                nextImageId =  ImageIds.burstFrame3;
                delay = 20;
                setX =  0;
                setY = 6000;
                // These three flags are written to the shot directly, not through the static
                // fields that saveState(shot) receives.
                shot.hasQueuedMode = false;
                shot.checkGround = false;
                shot.pierced = true;
                effectId = 38;
                break;
            }
            case 102: {
                if (delay % 2 == 0) {
                    nextImageId = ImageIds.burstFrame4;
                } else {
                    nextImageId = ImageIds.burstFrame5;
                }
                scale = 0.8f;
                spawnCount = 41;
                // Level returns to 101 with both offsets at 0, while stage 101 sets setY 6000.
                level = 101;
                setX = 0;
                setY = 0;
                break;
            }
        }
        saveState(shot);
    }
}
