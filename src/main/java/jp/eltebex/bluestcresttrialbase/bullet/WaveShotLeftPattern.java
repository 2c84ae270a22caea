/*
 * Grows a Shot in small steps while cycling between two states on level, on fields loaded from and
 * saved back to the shot. Level 1 records the player's position in extraI and extraJ, sets
 * hasExtra with extraF 55 and extraE 180, and starts the shot at 0.3 scale. Level 2 alternates
 * frames, sets extraGDelta 8 and a negative sizeStep, raises the scale, and returns to 1.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;
import jp.eltebex.bluestcresttrialbase.config.BonusRules;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;

public class WaveShotLeftPattern extends BulletBase {

    public static void update(Shot bullet) {
        loadState(bullet);

        switch (level) {
            case 1:
                // 32 plus the skill bonus, so a zero bonus gives 32.
                delay = 32 + BonusRules.getSmallBonus(GameMain.skillType, GameMain.skillLevel);

                effectId = 8;

                hasExtra = true;
                extraF = 55;
                extraE = 180;

                extraI = player.posX;
                extraJ = player.posY;
                nextImageId = ImageIds.orbShotFrame2;

                scale = 0.3f;
                // spawnCount is 95 in both states.
                spawnCount = 95;
                break;

            case 2:
                if (delay % 2 == 0) {
                    nextImageId = ImageIds.orbShotFrame1;
                } else {
                    nextImageId = ImageIds.orbShotFrame2;
                }

                extraGDelta = 8;
                // This negative sign is the only difference from the right-hand wave pattern.
                sizeStep = -24;

                // Reads the shot's own scale, not the loaded field. From 0.3 it takes about 25
                // passes to reach 0.8, and 0.79 becomes 0.81 because the test comes before the
                // add. At 0.8 or above, scale keeps its loaded value.
                if (bullet.scale < 0.8f) {
                    scale = bullet.scale + 0.02f;
                }
                spawnCount = 95;

                level = 1;
                break;

            default:
                break;
        }

        saveState(bullet);
    }
}
