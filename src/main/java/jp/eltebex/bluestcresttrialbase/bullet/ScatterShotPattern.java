/*
 * Ten-stage scatter pattern that anchors once, in stage 1, and then only swaps nextImageId. It
 * uses scatterFrame1 for stages 1 and 2, then scatterFrame2 to scatterFrame8 one per stage. Stage
 * 10 repeats scatterFrame8 and sets expired. Scale, delay and spawn values are never written here,
 * so they stay as loaded.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

/**
 * 散弾セットのパターン（10段階）
 */
public class ScatterShotPattern extends BulletBase {
    public static void fireScatter(Shot shot) {
        loadState(shot);
        switch(level) {
            case 1: {
                // The x anchor is posX minus 40 when facingLeft and plus 40 otherwise; for
                // example, posX 300 gives 260 or 340. The y anchor is posY plus 20.
                setScaleX = (player.facingLeft ? -40 : 40) + player.posX;
                setScaleY = player.posY + 20;
                nextImageId = ImageIds.scatterFrame1;
                break;
            }
            case 2: {
                nextImageId = ImageIds.scatterFrame1;
                break;
            }
            case 3: {
                nextImageId = ImageIds.scatterFrame2;
                break;
            }
            case 4: {
                nextImageId = ImageIds.scatterFrame3;
                break;
            }
            case 5: {
                nextImageId = ImageIds.scatterFrame4;
                break;
            }
            case 6: {
                nextImageId = ImageIds.scatterFrame5;
                break;
            }
            case 7: {
                nextImageId = ImageIds.scatterFrame6;
                break;
            }
            case 8: {
                nextImageId = ImageIds.scatterFrame7;
                break;
            }
            case 9: {
                nextImageId = ImageIds.scatterFrame8;
                break;
            }
            case 10: {
                nextImageId = ImageIds.scatterFrame8;
                // A level outside 1 to 10 matches no case, and the fields are saved unchanged.
                expired = true;
                break;
            }
        }
        saveState(shot);
    }
    
}
