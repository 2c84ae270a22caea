/*
 * Looping wave pattern. Stage 1 anchors at the player and sets delay 40 and effectId 8. Stage 2
 * sets spawnCount 38 and setX 1200, then returns level to 1.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

/**
 * 波・矩形セットのパターン
 */
public class WaveSpreadPattern extends BulletBase {
    public static void fireWaveSpread(Shot shot) {
        loadState(shot);
        switch(level) {
            case 1: {
                delay = 40;
                setScaleX =  player.posX;
                setScaleY =  player.posY;
                nextImageId =  ImageIds.waveFrame1;
                effectId = 8;
                break;
            }
            case 2: {
                // Image and scale follow delay. At 4 or below it uses waveFrame2 at 0.4. Above
                // that, even delays use waveFrame1 at 0.8 and odd ones use waveFrame2 at 0.6. For
                // example, 40 gives 0.8, 39 gives 0.6, and 3 gives 0.4.
                if (delay <= 4) {
                    nextImageId =  ImageIds.waveFrame2;
                    scale = 0.4f;
                } else {
                    if (delay % 2 == 0) {
                        nextImageId =  ImageIds.waveFrame1;
                        scale = 0.8f;
                    } else {
                        nextImageId =  ImageIds.waveFrame2;
                        scale = 0.6f;
                    }
                }
                spawnCount = 38;
                setX = 1200;
                level = 1;
                break;
            }
        }
        saveState(shot);
    }
}
