/*
 * Runs the same two-state cycle on level as the other arc pattern, through the same load, switch
 * and save. The set-up step here leaves flipPending as it was loaded. Level 1 places the shot at
 * the player's position at half scale. Level 2 alternates two frames, sets x and y offsets of 1200
 * and -1200, and returns level to 1.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;
import jp.eltebex.bluestcresttrialbase.config.BonusRules;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;

public class ArcShotVariantPattern extends BulletBase {

    public static void update(Shot bullet) {
        loadState(bullet);

        switch (level) {
            case 1:
                // With no bonus the delay is 25, and each bonus point lengthens it by one.
                delay = 25 + BonusRules.getSmallBonus(GameMain.skillType, GameMain.skillLevel);

                effectId = 8;
                setScaleX = player.posX;
                setScaleY = player.posY;
                nextImageId = ImageIds.arcShotFrame1;

                scale = 0.5f;
                break;

            case 2:
                // The frame follows the parity of delay: 24 gives frame 1 and 23 gives frame 2.
                if (delay % 2 == 0) {
                    nextImageId = ImageIds.arcShotFrame1;
                } else {
                    nextImageId = ImageIds.arcShotFrame2;
                }
                spawnCount = 68;
                setX = 1200;
                setY = -1200;

                scale = 1;

                // Putting level back to 1 closes the cycle. This method never moves level anywhere
                // else.
                level = 1;
                break;

            default:
                break;
        }

        saveState(bullet);
    }
}
