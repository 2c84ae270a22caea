/*
 * Drives a bullet through thirteen numbered levels. applyPhase works on static fields inherited
 * from BulletBase: it calls loadState(shot), picks a case by level, overwrites the image id, scale
 * and sometimes position, then calls saveState(shot). Levels 2 to 8 step through seven images at a
 * fixed 0.8 scale, and levels 9 to 13 shrink the last image until the shot is marked expired.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

/**
 * MulchiPhase弾
 * Phase1: 0.4, 位置設定、画像変化
 * Phase2-8: 0.8, 画像を順に変化
 * Phase9-12: 縮小（0.65→0.2）
 * Phase13: 0.0, 消滅
 */
public class ColorCycle extends BulletBase {

    public static void applyPhase(Shot shot) {
        loadState(shot);
        // A level outside 1 to 13 matches no case, so only loadState and saveState run.
        switch (level) {
        case 1:
            setScaleX = player.posX;
            // Offsets the vertical start by +80 from player.posY; a posY of 100 gives setScaleY
            // 180.
            setScaleY = player.posY + 80;
            nextImageId = ImageIds.colorCycle1;
            scale = 0.4F;
            break;
        case 2:
            nextImageId = ImageIds.colorCycle1;
            scale = 0.8F;
            break;
        case 3:
            nextImageId = ImageIds.colorCycle2;
            scale = 0.8F;
            break;
        case 4:
            nextImageId = ImageIds.colorCycle3;
            scale = 0.8F;
            break;
        case 5:
            nextImageId = ImageIds.colorCycle4;
            scale = 0.8F;
            break;
        case 6:
            nextImageId = ImageIds.colorCycle5;
            scale = 0.8F;
            break;
        case 7:
            nextImageId = ImageIds.colorCycle6;
            scale = 0.8F;
            break;
        case 8:
            nextImageId = ImageIds.colorCycle7;
            scale = 0.8F;
            break;
        case 9:
            nextImageId = ImageIds.colorCycle7;
            // From here scale drops by 0.15 per level: 0.65, 0.5, 0.35, 0.2, then 0.0 at level 13.
            scale = 0.65F;
            break;
        case 10:
            nextImageId = ImageIds.colorCycle7;
            scale = 0.5F;
            break;
        case 11:
            nextImageId = ImageIds.colorCycle7;
            scale = 0.35F;
            break;
        case 12:
            nextImageId = ImageIds.colorCycle7;
            scale = 0.2F;
            break;
        case 13:
            nextImageId = ImageIds.colorCycle7;
            scale = 0.0F;
            expired = true;
            break;
        }
        saveState(shot);
    }
}
