/*
 * Moves a ring bullet through fourteen levels using case fall-through to share bodies. Level 1
 * places it at player with the first image at 0.3. Levels 2 to 4 share one body and levels 5 to 8
 * share another. Levels 9 to 13 keep the third image while scale goes from 0.6 to 0.4, and level
 * 14 marks the shot expired.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

/**
 * MulchiPhase弾
 * Phase1: 0.3, 位置設定、画像変化
 * Phase2-4: 0.6, 画像変化
 * Phase5-13: 画像変化、縮小（0.6→0.4）
 * Phase14: 消滅
 */
public class PhasedRing extends BulletBase {

    public static void applyPhase(Shot shot) {
        loadState(shot);
        switch (level) {
        case 1:
            nextImageId = ImageIds.phasedRing1;
            setScaleX = player.posX;
            setScaleY = player.posY;
            spawnCount = 99;
            scale = 0.3F;
            break;
        // Levels 2 and 3 have empty cases and fall through to case 4, so all three set
        // phasedRing2, setX 5000 and scale 0.6.
        case 2:

        case 3:

        case 4:
            nextImageId = ImageIds.phasedRing2;
            setX = 5000;
            spawnCount = 99;
            scale = 0.6F;
            break;
        // Levels 5, 6 and 7 fall through to case 8 and get the same image, spawnCount and scale.
        case 5:

        case 6:

        case 7:

        case 8:
            nextImageId = ImageIds.phasedRing3;
            spawnCount = 99;
            scale = 0.6F;
            break;
        // Levels 9 to 13 set no spawnCount, so it keeps the value it holds after loadState(shot).
        case 9:

        case 10:

        case 11:
            nextImageId = ImageIds.phasedRing3;
            scale = 0.6F;
            break;
        case 12:
            nextImageId = ImageIds.phasedRing3;
            scale = 0.6F;
            break;
        case 13:
            nextImageId = ImageIds.phasedRing3;
            scale = 0.4F;
            break;
        case 14:
            // Level 14 sets no scale, so the shot expires at whatever scale the field holds after
            // loadState(shot).
            nextImageId = ImageIds.phasedRing3;
            expired = true;
            break;
        }
        saveState(shot);
    }
}
