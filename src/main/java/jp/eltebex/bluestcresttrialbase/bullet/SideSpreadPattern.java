/*
 * Alternates a Shot between set-up and motion on level, using fields loaded from and saved back to
 * the shot. Level 1 sets it just beside the player with a bonus-lengthened delay at half scale.
 * Level 2 alternates frames, sets x and y offsets of 1800 and 1000 at full scale, and returns
 * level to 1.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;
import jp.eltebex.bluestcresttrialbase.config.BonusRules;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;

public class SideSpreadPattern extends BulletBase {

    public static void update(Shot bullet) {
        loadState(bullet);

        switch (level) {
            case 1:
                // The shortest bonus-based base here: 20 plus the skill bonus, so a bonus of 2
                // gives 22.
                delay = 20 + BonusRules.getSmallBonus(GameMain.skillType, GameMain.skillLevel);

                effectId = 8;

                // Facing left subtracts 40 and facing right adds it, so posX 1000 gives 960 or
                // 1040; y sits 5 above posY in value.
                setScaleX = player.posX + (player.facingLeft ? -40 : 40);
                setScaleY = player.posY + 5;
                nextImageId = ImageIds.sideShotFrame1;

                scale = 0.5f;
                break;

            case 2:
                // An even delay gives frame 1 and an odd delay gives frame 2.
                if (delay % 2 == 0) {
                    nextImageId = ImageIds.sideShotFrame1;
                } else {
                    nextImageId = ImageIds.sideShotFrame2;
                }
                spawnCount = 68;
                setX = 1800;
                setY = 1000;

                scale = 1;

                // Going back to 1 keeps the shot cycling between the two states.
                level = 1;
                break;

            default:
                break;
        }

        saveState(bullet);
    }
}
