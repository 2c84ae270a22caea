/*
 * Moves a Shot through two cycles chosen by level, on static fields loaded from and saved back to
 * the shot. Levels 1 and 2 set the shot 420 to one side of the player and 1200 lower in y, then
 * set a y offset of 3050. Levels 101 and 102 run a looping burst with a fixed delay and effectId
 * 38.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;
import jp.eltebex.bluestcresttrialbase.config.BonusRules;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;

public class FarWideDropPattern extends BulletBase {

    public static void update(Shot bullet) {
        loadState(bullet);

        switch (level) {
            case 1:
                // The delay is 60 plus the skill bonus, so a zero bonus gives 60.
                delay = 60 + BonusRules.getSmallBonus(GameMain.skillType, GameMain.skillLevel);

                // The sign is opposite to the diagonal pattern: facing left subtracts 420, so posX
                // 1000 gives 580, and facing right gives 1420.
                setScaleX = player.posX + (player.facingLeft ? -420 : 420);
                setScaleY = player.posY - 1200;
                nextImageId = ImageIds.dropShotImage;
                break;

            case 2:
                nextImageId = ImageIds.dropShotImage;
                spawnCount = 91;
                setY = 3050;

                scale = 0.8f;

                // This path never sets a level other than 1.
                level = 1;
                break;


            case 101:
                nextImageId = ImageIds.dropBurstFrame1;
                // The delay is fixed at 30, with no bonus.
                delay = 30;
                setX = 0;
                setY = 3000;

                effectId = 38;
                break;

            case 102:
                // An even delay picks burst frame 2 and an odd delay picks burst frame 1.
                if (delay % 2 == 0) {
                    nextImageId = ImageIds.dropBurstFrame2;
                } else {
                    nextImageId = ImageIds.dropBurstFrame1;
                }
                spawnCount = 91;

                // Looping back to 101 repeats the burst set-up.
                level = 101;

                // Both offsets drop to zero after case 101 set them to 0 and 3000.
                setX = 0;
                setY = 0;

                scale = 0.8f;
                break;

            default:
                break;
        }

        saveState(bullet);
    }
}
