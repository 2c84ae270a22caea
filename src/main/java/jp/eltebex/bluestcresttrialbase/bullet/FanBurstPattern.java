package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.Images;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

/**
 * 扇形バーストのパターン
 */
public class FanBurstPattern extends BulletBase {
    public static void fireFanBurst(Shot shot) {
        loadState(shot);
        switch (level) {
            case 1: {
                setX = owner.posX;
                setY =  owner.posY + 88;
                if (owner.direction == 0) {
                    // 向きが 0 のときは 12 以降の段階を使う
                    nextImageId =  Images.fanFrame4;
                    level = 11;
                } else {
                    nextImageId =  Images.fanFrame3;
                }
                break;
            }
            case 2: {
                nextImageId =  Images.fanFrame3;
                break;
            }
            case 3: {
                nextImageId =  Images.fanFrame2;
                scale = 0.8f;
                break;
            }
            case 4: {
                nextImageId =  Images.fanFrame2;
                scale = 0.6f;
                break;
            }
            case 5: {
                nextImageId =  Images.fanFrame1;
                scale = 0.4f;
                break;
            }
            case 6: {
                nextImageId =  Images.fanFrame1;
                scale = 0.2f;
                expired = true;
                break;
            }
            case 12: {
                nextImageId =  Images.fanFrame4;
                break;
            }
            case 13: {
                nextImageId =  Images.fanFrame5;
                scale = 0.8f;
                break;
            }
            case 14: {
                nextImageId =  Images.fanFrame5;
                scale = 0.6f;
                break;
            }
            case 15: {
                nextImageId =  Images.fanFrame6;
                scale = 0.4f;
                break;
            }
            case 16: {
                nextImageId =  Images.fanFrame6;
                scale = 0.2f;
                expired = true;
                break;
            }
        }
        saveState(shot);
    }
}
