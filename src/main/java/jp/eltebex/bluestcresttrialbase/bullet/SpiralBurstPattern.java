/*
 * Steps one shot through a two-level cycle. The first level sets a skill-dependent delay and a
 * player-relative start. The second picks an image by delay parity and resets level to 1. fire
 * brackets this between loadState and saveState.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;
import jp.eltebex.bluestcresttrialbase.config.BonusRules;

public class SpiralBurstPattern extends BulletBase {

    public static void fire(Shot shot) {
        loadState(shot);
        switch (level) {
            case 1:
                effectId = 8;
                delay = BonusRules.getSmallBonus(GameMain.skillType, GameMain.skillLevel) + 20;
                setScaleX = player.posX + (player.facingLeft ? -40 : 40);
                setScaleY = player.posY + 5;
                nextImageId = ImageIds.SPIRAL_BURST_1;
                scale = 0.5f;
                break;
            case 2:
                // An even delay picks SPIRAL_BURST_1 and an odd one picks SPIRAL_BURST_2, so 24
                // gives image 1 and 25 gives image 2.
                if ((delay % 2) == 0) {
                    nextImageId = ImageIds.SPIRAL_BURST_1;
                } else {
                    nextImageId = ImageIds.SPIRAL_BURST_2;
                }
                spawnCount = 68;
                setX = 2500;
                scale = 1.0f;
                // restart the cycle
                level = 1;
                break;
        }
        saveState(shot);
    }
}
