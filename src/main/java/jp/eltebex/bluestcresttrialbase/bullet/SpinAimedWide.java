/*
 * Runs the wide two-level spin loop. Level 1 sets delay to the small skill bonus plus 25, effectId
 * 8, a position from player and the wide start image. Level 2 selects the image by delay parity,
 * sets spawnCount 75 and setX 2500, and resets level to 1 before saveState(shot).
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.config.BonusRules;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;

/**
 * MulchiPhase弾
 * Phase1: 0.5, 画像変化、delay設定
 * Phase2: 1.0, delayの偶奇で画像切替、Phase1へ戻る
 */
public class SpinAimedWide extends BulletBase {

    public static void applyPhase(Shot shot) {
        loadState(shot);
        switch (level) {
        case 1:
            effectId = 8;
            // A bonus of 0 gives delay 25, which is odd, so level 2 shows spinWideOdd.
            delay = BonusRules.getSmallBonus(GameMain.skillType, GameMain.skillLevel) + 25;
            setScaleX = player.posX;
            setScaleY = player.posY;
            nextImageId = ImageIds.spinWideStart;
            scale = 0.5F;
            break;
        case 2:
            // A negative odd delay gives -1 under Java's %, so it also takes the odd image.
            if (delay % 2 == 0) {
                nextImageId = ImageIds.spinWideEven;
            } else {
                nextImageId = ImageIds.spinWideOdd;
            }
            spawnCount = 75;
            setX = 2500;
            scale = 1.0F;
            level = 1;
            break;
        }
        saveState(shot);
    }
}
