/*
 * Fan-burst pattern with two branches chosen in stage 1 from player.facingLeft. A left-facing
 * player runs stages 2 to 6 through fanFrame3, fanFrame2 and fanFrame1. Otherwise level is set to
 * 11, and stages 12 to 16 use fanFrame4 to fanFrame6. Both branches shrink scale through 0.8, 0.6,
 * 0.4 and 0.2 and set expired in their last stage.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

/**
 * 扇形バーストのパターン
 */
public class FanBurstPattern extends BulletBase {
    public static void fireFanBurst(Shot shot) {
        loadState(shot);
        switch (level) {
            case 1: {
                // The anchor is the player's position with y raised by 88; for example, posY 400
                // gives 488. Only stage 1 sets it, so later stages do not follow the player.
                setScaleX = player.posX;
                setScaleY =  player.posY + 88;
                if (!player.facingLeft) {
                    // 向きが 0 のときは 12 以降の段階を使う
                    nextImageId =  ImageIds.fanFrame4;
                    // No case handles 11, so a call made while level is still 11 leaves every
                    // field as loaded.
                    level = 11;
                } else {
                    nextImageId =  ImageIds.fanFrame3;
                }
                break;
            }
            case 2: {
                nextImageId =  ImageIds.fanFrame3;
                break;
            }
            case 3: {
                nextImageId =  ImageIds.fanFrame2;
                scale = 0.8f;
                break;
            }
            case 4: {
                nextImageId =  ImageIds.fanFrame2;
                scale = 0.6f;
                break;
            }
            case 5: {
                nextImageId =  ImageIds.fanFrame1;
                scale = 0.4f;
                break;
            }
            case 6: {
                nextImageId =  ImageIds.fanFrame1;
                scale = 0.2f;
                expired = true;
                break;
            }
            case 12: {
                nextImageId =  ImageIds.fanFrame4;
                break;
            }
            case 13: {
                nextImageId =  ImageIds.fanFrame5;
                scale = 0.8f;
                break;
            }
            case 14: {
                nextImageId =  ImageIds.fanFrame5;
                scale = 0.6f;
                break;
            }
            case 15: {
                nextImageId =  ImageIds.fanFrame6;
                scale = 0.4f;
                break;
            }
            case 16: {
                nextImageId =  ImageIds.fanFrame6;
                scale = 0.2f;
                expired = true;
                break;
            }
        }
        saveState(shot);
    }
}
