/*
 * Shrinks a bullet over seven levels. Level 1 takes its image id from player.spawnIndex and its
 * position from player at scale 0.8. Each later level only lowers scale by 0.1 until level 7 sets
 * 0.2 and marks the shot expired.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.shot2.Shot;

/**
 * MulchiPhase弾
 * Phase1: 現在の画像と位置を引き継ぎ、0.8
 * Phase2-6: 0.1ずつ縮小
 * Phase7: 0.2, 消滅
 */
public class DecayLine extends BulletBase {

    public static void applyPhase(Shot shot) {
        loadState(shot);

        switch (level) {
        case 1:
            nextImageId = player.spawnIndex;
            setScaleX = player.posX;
            setScaleY = player.posY;
            scale = 0.8f;
            break;

        case 2:
            // Levels 2 to 7 leave the image and position fields as they stand after
            // loadState(shot).
            scale = 0.7f;
            break;

        case 3:
            scale = 0.6f;
            break;

        case 4:
            scale = 0.5f;
            break;

        case 5:
            scale = 0.4f;
            break;

        case 6:
            scale = 0.3f;
            break;

        case 7: // 第7段階：消滅
            scale = 0.2f;
            expired = true;
            break;
        }

        saveState(shot);
    }
}
