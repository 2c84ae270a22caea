/*
 * Plays a four-level burst. Level 1 places the shot 30 off player.posY and shows the first image.
 * Levels 2 and 3 switch images while scale falls to 0.7 and then 0.5. Level 4 keeps the third
 * image at 0.3 and marks the shot expired.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

/**
 * MulchiPhase弾
 * Phase1: 位置設定、画像変化
 * Phase2: 0.7, 画像変化
 * Phase3: 0.5, 画像変化
 * Phase4: 0.3, 消滅
 */
public class FadingBurst extends BulletBase {

    public static void applyPhase(Shot shot) {
        loadState(shot);
        switch (level) {
        case 1:
            // Level 1 sets no scale, so scale keeps whatever value it holds after loadState(shot).
            setScaleX = player.posX;
            setScaleY = player.posY + 30;
            nextImageId = ImageIds.fadingBurst1;
            break;
        case 2:
            nextImageId = ImageIds.fadingBurst2;
            scale = 0.7F;
            break;
        case 3:
            nextImageId = ImageIds.fadingBurst3;
            scale = 0.5F;
            break;
        case 4:
            nextImageId = ImageIds.fadingBurst3;
            scale = 0.3F;
            expired = true;
            break;
        }
        saveState(shot);
    }
}
