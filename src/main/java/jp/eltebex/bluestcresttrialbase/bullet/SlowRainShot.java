/*
 * Runs one rain shot through ten levels. At level 1 it is placed at the player, and it then steps
 * through five images while scale falls from 0.6 to 0.2, dropping by 0.1 every two levels. Level
 * 10 marks it expired. loadState fills the static fields before the switch and saveState receives
 * the shot after it, and levels outside 1 to 10 leave the loaded values unchanged.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

public class SlowRainShot extends BulletBase {

    /**
     * 弾丸出現
     *
     * @param _param パラメータ
     */
    public static void fire(Shot _param) {
        // ------------ 前処理 ------------
        loadState(_param);

        // ------------ 各レベルの処理 ------------
        switch (level) {
            case 1:
                // The position is set only at level 1, to the player's posX and posY plus 10, and
                // later levels do not reassign it. For example, posY 200 gives 210.
                setScaleX = player.posX;
                setScaleY = player.posY + 10;
                nextImageId = ImageIds.rainShot1;
                scale = 0.6f;
                break;
            case 2:
                nextImageId = ImageIds.rainShot1;
                scale = 0.6f;
                break;
            case 3:
                nextImageId = ImageIds.rainShot2;
                scale = 0.5f;
                break;
            case 4:
                nextImageId = ImageIds.rainShot2;
                scale = 0.5f;
                break;
            case 5:
                // Images do not change in strict pairs: image 3 appears only at level 5, and image
                // 5 covers levels 8 to 10.
                nextImageId = ImageIds.rainShot3;
                scale = 0.4f;
                break;
            case 6:
                nextImageId = ImageIds.rainShot4;
                scale = 0.4f;
                break;
            case 7:
                nextImageId = ImageIds.rainShot4;
                scale = 0.3f;
                break;
            case 8:
                nextImageId = ImageIds.rainShot5;
                scale = 0.3f;
                break;
            case 9:
                nextImageId = ImageIds.rainShot5;
                scale = 0.2f;
                break;
            case 10:
                nextImageId = ImageIds.rainShot5;
                scale = 0.2f;
                expired = true;
                break;
        }

        // ------------ 後処理 ------------
        saveState(_param);
    }

}
