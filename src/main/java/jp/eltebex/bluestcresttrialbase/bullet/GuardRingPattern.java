/*
 * Guard-ring pattern that re-anchors on the player in every stage, so the ring follows the
 * player's current position. Stages 1 to 4 grow scale from 0.2 to 0.8 through guardRingFrame1 to
 * guardRingFrame4. Stages 5 to 10 hold 0.8 through the remaining frames, and stage 10 sets level
 * back to 4. No stage sets expired. Level 65535 and a null player both set scale to 0, and that is
 * how the ring is hidden.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

// ガードリングセットのパターン
public class GuardRingPattern extends BulletBase {
    public static void fireGuardRing(Shot shot) {
        loadState(shot);

        // With a null player the switch is skipped entirely. Only scale changes, to 0; the anchor,
        // image and level stay as loaded.
        if (player != null) {
            switch (level) {
                case 1: {
                    setScaleX = player.posX;
                    // The y anchor is posY minus half of bodyHeight plus 120. For example, posY
                    // 500 with bodyHeight 100 gives 500 - 50 + 120 = 570. Every stage up to 10
                    // repeats this line.
                    setScaleY =  player.posY - player.bodyHeight / 2 + 120;
                    nextImageId =  ImageIds.guardRingFrame1;
                    scale = 0.2f;
                    break;
                }
                case 2: {
                    setScaleX = player.posX;
                    setScaleY =  player.posY - player.bodyHeight / 2 + 120;
                    nextImageId =  ImageIds.guardRingFrame2;
                    scale = 0.4f;
                    break;
                }
                case 3: {
                    setScaleX = player.posX;
                    setScaleY =  player.posY - player.bodyHeight / 2 + 120;
                    nextImageId =  ImageIds.guardRingFrame3;
                    scale = 0.6f;
                    break;
                }
                case 4: {
                    setScaleX = player.posX;
                    setScaleY =  player.posY - player.bodyHeight / 2 + 120;
                    nextImageId =  ImageIds.guardRingFrame4;
                    scale = 0.8f;
                    break;
                }
                case 5: {
                    setScaleX = player.posX;
                    setScaleY =  player.posY - player.bodyHeight / 2 + 120;
                    nextImageId =  ImageIds.guardRingFrame5;
                    scale = 0.8f;
                    break;
                }
                case 6: {
                    setScaleX = player.posX;
                    setScaleY =  player.posY - player.bodyHeight / 2 + 120;
                    nextImageId =  ImageIds.guardRingFrame6;
                    scale = 0.8f;
                    break;
                }
                case 7: {
                    setScaleX = player.posX;
                    setScaleY =  player.posY - player.bodyHeight / 2 + 120;
                    nextImageId =  ImageIds.guardRingFrame7;
                    scale = 0.8f;
                    break;
                }
                case 8: {
                    setScaleX = player.posX;
                    setScaleY =  player.posY - player.bodyHeight / 2 + 120;
                    nextImageId =  ImageIds.guardRingFrame8;
                    scale = 0.8f;
                    break;
                }
                case 9: {
                    setScaleX = player.posX;
                    setScaleY =  player.posY - player.bodyHeight / 2 + 120;
                    nextImageId =  ImageIds.guardRingFrame9;
                    scale = 0.8f;
                    break;
                }
                case 10: {
                    setScaleX = player.posX;
                    setScaleY =  player.posY - player.bodyHeight / 2 + 120;
                    nextImageId =  ImageIds.guardRingFrame10;
                    scale = 0.8f;
                    // Level is set to 4 rather than 1, so the 0.2 to 0.6 growth stages are not
                    // entered again from here.
                    level = 4;
                    break;
                }
                // This level sets scale to 0 and nothing else. The anchor, image and level keep
                // their loaded values.
                case 65535: {
                    scale = 0;
                    break;
                }
            }
        } else {
            scale = 0;
        }
        saveState(shot);
    }
}
