/*
 * Runs a three-stage aimed shot on static fields inherited from BulletBase, between
 * loadState(shot) and saveState(shot). The level field picks the stage, and the image shrinks 0.9,
 * 0.7, 0.3.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

/**
 * 狙い撃ちセットのパターン（3段階）
 */
public class AimedShotPattern2 extends BulletBase {
    public static void fireAimed(Shot shot) {
        loadState(shot);
        switch (level) {
            case 1:
                nextImageId = ImageIds.aimedFrame1;
                scale = 0.9f;
                break;
            case 2:
                nextImageId = ImageIds.aimedFrame2;
                scale = 0.7f;
                break;
            case 3:
                nextImageId = ImageIds.aimedFrame2;
                scale = 0.3f;
                // Only the third stage sets expired. A level outside 1 to 3 matches no case and
                // leaves every field as loaded.
                expired = true;
                break;
        }
        saveState(shot);
    }
}
