/*
 * Two-stage laser that re-anchors above the player's body on each call. Its y is posY minus
 * bodyHeight minus 5; for example, 400 - 60 - 5 = 335. Stage 2 either ends the laser once the
 * player's hp is 0 or below, or sets delay 1 and level 1 so tracking continues.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

//追尾レーザーのパターン
public class TrackingLaserPattern extends BulletBase {
    public static void fireTrackingLaser(Shot shot) {
        loadState(shot);
        switch (level) {
            case 1: {
                setScaleX = player.posX;
                setScaleY = player.posY - player.bodyHeight - 5; 
                nextImageId = ImageIds.laserFrame;
                // This method only sets flipPending to true, and only in stage 1. It never clears
                // it.
                if (reverseFlag == true) {
                    flipPending = true;
                }
                break;
            }
            case 2: {
                setScaleX = player.posX;
                setScaleY = player.posY - player.bodyHeight - 5; 
                nextImageId = ImageIds.laserFrame;
                
                if ((player.hp <= 0)) {
                    // The effect is spawned before expired is set. It receives 10,
                    // player.animStep, and animTimer minus spareX minus 5, with null as the last
                    // argument.
                    jp.eltebex.bluestcresttrialbase.stage2.GameMain.spawnEffect(
                            10, player.animStep,
                            player.animTimer - player.spareX - 5, null);
                    expired = true;
                } else {
                    // 持ち主が残っている間は先頭の段階に戻って追尾を続ける
                    delay = 1;
                    level = 1;
                    break;
                }
                break;
            }
        }
        saveState(shot);
    }
}
