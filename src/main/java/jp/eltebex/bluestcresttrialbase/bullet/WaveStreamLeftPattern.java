/*
 * Runs a long stream for one shot. Level 1 sets delay 900 and a start 160 units toward the
 * player's facing side, level 2 shows one image, and level 3 cycles images by delay and returns to
 * level 2. fire brackets all of this between loadState and saveState.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

public class WaveStreamLeftPattern extends BulletBase {

    public static void fire(Shot shot) {
        loadState(shot);
        switch (level) {
            case 1:
                delay = 900;
                setScaleX = player.posX + (player.facingLeft ? -160 : 160);
                setScaleY = player.posY + 40;
                nextImageId = ImageIds.WAVE_STREAM_1;
                scale = 0.4f;
                break;
            case 2:
                nextImageId = ImageIds.WAVE_STREAM_2;
                scale = 0.6f;
                break;
            case 3:
                // delay % 4 picks the image, and remainders 1 and 3 also set spawnCount 73. For
                // example, delay 77 gives remainder 1 and image 1.
                if ((delay % 4) == 1) {
                    nextImageId = ImageIds.WAVE_STREAM_1;
                    spawnCount = 73;
                } else if ((delay % 4) == 2) {
                    nextImageId = ImageIds.WAVE_STREAM_2;
                } else if ((delay % 4) == 3) {
                    nextImageId = ImageIds.WAVE_STREAM_3;
                    spawnCount = 73;
                } else {
                    nextImageId = ImageIds.WAVE_STREAM_4;
                }
                // Scale shrinks in bands 15 delay wide: 80 gives 0.8, 50 gives 0.5 and 10 gives
                // 0.2.
                if (delay > 75) scale = 0.8f;
                else if (delay > 60) scale = 0.6f;
                else if (delay > 45) scale = 0.5f;
                else if (delay > 30) scale = 0.4f;
                else if (delay > 15) scale = 0.3f;
                else scale = 0.2f;
                // repeat from frame 2
                level = 2;
                break;
        }
        saveState(shot);
    }
}
