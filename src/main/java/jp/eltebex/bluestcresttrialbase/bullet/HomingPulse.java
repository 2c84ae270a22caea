/*
 * Keeps one shot on the player. Level 1 sets its image and copies the player's position into
 * setScaleX and setScaleY. Level 2 sets the same image and marks the shot expired without touching
 * the position.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

public class HomingPulse extends BulletBase{

    /**
     *   弾丸出現
     *
     * @param _param パラメータ
     */
    public static void fire(Shot _param) {
        // ------------ 前処理 ------------
        loadState(_param);

        // ------------ 各レベルの処理 ------------
        switch(level) {
            // 飛翔途中
            case 1:
                nextImageId = ImageIds.homingPulse;
                // The position is refreshed only in level 1, from the player's current posX and
                // posY.
                setScaleX = player.posX;
                setScaleY = player.posY;
                break;
            case 2:
                nextImageId = ImageIds.homingPulse;
                // 役割終了
                expired = true;
                break;
        }

        // ------------ 後処理 ------------
        saveState(_param);
    }

}
