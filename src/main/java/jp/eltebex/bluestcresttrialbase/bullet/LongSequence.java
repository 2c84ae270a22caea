/*
 * Animates a bullet over thirty-one levels by cycling four images in order. Level n shows image
 * ((n - 1) % 4) + 1, and every level sets spawnCount 100. Scale ramps up to 0.8 over levels 1 to 3
 * and holds through level 20. From level 21, setY grows more negative each level until it holds at
 * -1600, while scale shrinks to 0.1. At level 31 the shot is marked expired.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

/**
 * MulchiPhase弾: 31段階型
 * Phase1-31: 4種の画像を順に繰り返す
 * Phase21以降: setYを加えつつ縮小（0.7→0.1）
 * Phase31: 消滅
 */
public class LongSequence extends BulletBase {

    public static void applyPhase(Shot shot) {
        loadState(shot);
        // Levels below 1 or above 31 match no case, so the fields pass from loadState to saveState
        // unchanged.
        switch (level) {
        // パターン1（1-4）
        case 1:
            // Only level 1 reads the player position; every later level leaves the position fields
            // as loaded.
            setScaleX = player.posX;
            setScaleY = player.posY;
            nextImageId = ImageIds.longSequence1;
            spawnCount = 100;
            // Scale opens at 0.4 and rises by 0.2 per level until it reaches 0.8 at level 3.
            scale = 0.4F;
            break;
        case 2:
            nextImageId = ImageIds.longSequence2;
            spawnCount = 100;
            scale = 0.6F;
            break;
        case 3:
            nextImageId = ImageIds.longSequence3;
            spawnCount = 100;
            scale = 0.8F;
            break;
        case 4:
            nextImageId = ImageIds.longSequence4;
            // Levels 4, 8, 12, 16 and 20, the last of each group of four, set setY to -200; the
            // other levels up to 20 leave setY as loaded.
            setY = -200;
            spawnCount = 100;
            scale = 0.8F;
            break;
        // パターン2（5-8）
        case 5:
            // Level 5 restarts the image cycle: (5 - 1) % 4 + 1 = 1.
            nextImageId = ImageIds.longSequence1;
            spawnCount = 100;
            scale = 0.8F;
            break;
        case 6:
            nextImageId = ImageIds.longSequence2;
            spawnCount = 100;
            scale = 0.8F;
            break;
        case 7:
            nextImageId = ImageIds.longSequence3;
            spawnCount = 100;
            scale = 0.8F;
            break;
        case 8:
            nextImageId = ImageIds.longSequence4;
            setY = -200;
            spawnCount = 100;
            scale = 0.8F;
            break;
        // パターン3（9-12）
        case 9:
            nextImageId = ImageIds.longSequence1;
            spawnCount = 100;
            scale = 0.8F;
            break;
        case 10:
            nextImageId = ImageIds.longSequence2;
            spawnCount = 100;
            scale = 0.8F;
            break;
        case 11:
            nextImageId = ImageIds.longSequence3;
            spawnCount = 100;
            scale = 0.8F;
            break;
        case 12:
            nextImageId = ImageIds.longSequence4;
            setY = -200;
            spawnCount = 100;
            scale = 0.8F;
            break;
        // パターン4（13-16）
        case 13:
            nextImageId = ImageIds.longSequence1;
            spawnCount = 100;
            scale = 0.8F;
            break;
        case 14:
            nextImageId = ImageIds.longSequence2;
            spawnCount = 100;
            scale = 0.8F;
            break;
        case 15:
            nextImageId = ImageIds.longSequence3;
            spawnCount = 100;
            scale = 0.8F;
            break;
        case 16:
            nextImageId = ImageIds.longSequence4;
            setY = -200;
            spawnCount = 100;
            scale = 0.8F;
            break;
        // パターン5（17-20）
        case 17:
            nextImageId = ImageIds.longSequence1;
            spawnCount = 100;
            scale = 0.8F;
            break;
        case 18:
            nextImageId = ImageIds.longSequence2;
            spawnCount = 100;
            scale = 0.8F;
            break;
        case 19:
            nextImageId = ImageIds.longSequence3;
            spawnCount = 100;
            scale = 0.8F;
            break;
        case 20:
            nextImageId = ImageIds.longSequence4;
            setY = -200;
            spawnCount = 100;
            scale = 0.8F;
            break;
        // パターン6（21-24）
        case 21:
            nextImageId = ImageIds.longSequence1;
            // From level 21, setY falls by 400 per level: -400, -800, -1200, then -1600 at level
            // 24.
            setY = -400;
            spawnCount = 100;
            // Scale now drops by 0.1 every two levels: 0.7, 0.7, 0.6, 0.6, 0.5, 0.5, 0.4 and 0.4
            // over levels 21 to 28.
            scale = 0.7F;
            break;
        case 22:
            nextImageId = ImageIds.longSequence2;
            setY = -800;
            spawnCount = 100;
            scale = 0.7F;
            break;
        case 23:
            nextImageId = ImageIds.longSequence3;
            setY = -1200;
            spawnCount = 100;
            scale = 0.6F;
            break;
        case 24:
            nextImageId = ImageIds.longSequence4;
            setY = -1600;
            spawnCount = 100;
            scale = 0.6F;
            break;
        // パターン7（25-28）
        case 25:
            nextImageId = ImageIds.longSequence1;
            // setY holds at -1600 from here to level 31.
            setY = -1600;
            spawnCount = 100;
            scale = 0.5F;
            break;
        case 26:
            nextImageId = ImageIds.longSequence2;
            setY = -1600;
            spawnCount = 100;
            scale = 0.5F;
            break;
        case 27:
            nextImageId = ImageIds.longSequence3;
            setY = -1600;
            spawnCount = 100;
            scale = 0.4F;
            break;
        case 28:
            nextImageId = ImageIds.longSequence4;
            setY = -1600;
            spawnCount = 100;
            scale = 0.4F;
            break;
        // 残り（29-31）
        case 29:
            nextImageId = ImageIds.longSequence1;
            setY = -1600;
            spawnCount = 100;
            // The last three levels drop scale by 0.1 each: 0.3, 0.2, 0.1.
            scale = 0.3F;
            break;
        case 30:
            nextImageId = ImageIds.longSequence2;
            setY = -1600;
            spawnCount = 100;
            scale = 0.2F;
            break;
        case 31:
            // Level 31 ends mid-cycle on image 3, since (31 - 1) % 4 + 1 = 3.
            nextImageId = ImageIds.longSequence3;
            setY = -1600;
            spawnCount = 100;
            scale = 0.1F;
            expired = true;
            break;
        }
        saveState(shot);
    }
}
