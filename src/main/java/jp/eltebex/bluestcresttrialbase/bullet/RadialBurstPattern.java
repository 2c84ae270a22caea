/*
 * Alternates a Shot between a set-up state and a moving state keyed on level, on fields loaded
 * from and saved back to the shot. Level 1 places it near the player with a fixed delay at 0.4
 * scale. Level 2 animates it, sets an x offset of 2400 at 0.8 scale, and returns level to 1.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

public class RadialBurstPattern extends BulletBase {

    public static void update(Shot bullet) {
        loadState(bullet);

        switch (level) {
            case 1:
                // A fixed 14, with no skill bonus.
                delay = 14;

                // Facing left subtracts 30 and facing right adds it, so posX 1000 gives 970 or
                // 1030; y is always 30 more than posY.
                setScaleX = player.posX + (player.facingLeft ? -30 : 30);
                setScaleY = player.posY + 30;
                nextImageId = ImageIds.burstShotFrame1;

                scale = 0.4f;
                break;

            case 2:
                // An even delay shows burst frame 2 and an odd delay shows burst frame 1.
                if (delay % 2 == 0) {
                    nextImageId = ImageIds.burstShotFrame2;
                } else {
                    nextImageId = ImageIds.burstShotFrame1;
                }
                spawnCount = 86;
                // Only x is offset here; setY is left as loaded.
                setX = 2400;

                scale = 0.8f;

                level = 1;
                break;

            default:
                break;
        }

        saveState(bullet);
    }
}
