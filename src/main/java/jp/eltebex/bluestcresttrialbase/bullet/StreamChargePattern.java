/*
 * Five-stage charge pattern. Stages 1 to 3 re-anchor on the player on each call and show
 * chargeFrame1. Stages 4 and 5 switch to chargeFrame2 and stop following the player. From stage 2
 * on, scale shrinks through 0.8, 0.6, 0.4 and 0.2, and stage 5 sets expired.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

public class StreamChargePattern extends BulletBase {
    public static void fireStreamCharge(Shot shot) {
        loadState(shot);
        switch(level) {
            case 1: {
                // Stage 1 sets no scale, so its frame uses whatever scale was loaded.
                setScaleX = player.posX;
                setScaleY =  player.posY;
                nextImageId =  ImageIds.chargeFrame1;
                break;
            }
            case 2: {
                setScaleX = player.posX;
                setScaleY =  player.posY;
                nextImageId =  ImageIds.chargeFrame1;
                scale = 0.8f;
                break;
            }
            case 3: {
                setScaleX = player.posX;
                setScaleY =  player.posY;
                nextImageId =  ImageIds.chargeFrame1;
                scale = 0.6f;
                break;
            }
            case 4: {
                nextImageId =  ImageIds.chargeFrame2;
                scale = 0.4f;
                break;
            }
            case 5: {
                nextImageId =  ImageIds.chargeFrame2;
                scale = 0.2f;
                expired = true;
                break;
            }
        }
        saveState(shot);
    }
}
