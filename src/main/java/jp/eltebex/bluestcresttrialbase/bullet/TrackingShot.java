/*
 * Holds one shot at the player while the player's hp is above zero and ends it otherwise. Level 1
 * sets the position and image, and sets flipPending when reverseFlag is true. Level 2 refreshes
 * the same position. It then either sets delay 1 and level 1 to keep going, or calls
 * GameMain.spawnEffect and marks the shot expired.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

public class TrackingShot extends BulletBase{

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
            setScaleX = player.posX;
            // The y position is posY minus bodyHeight minus 5. For example, posY 200 with
            // bodyHeight 30 gives 165.
            setScaleY = player.posY - player.bodyHeight - 5;
            nextImageId = ImageIds.trackingShot;
            if (reverseFlag) {
                flipPending = true;
            }
            break;
        case 2:
            setScaleX = player.posX;
            setScaleY = player.posY - player.bodyHeight - 5;
            nextImageId = ImageIds.trackingShot;
            // The break inside the if skips the effect and the expiry, so only hp at zero or below
            // reaches them.
            if (player.hp > 0) {
                delay = 1;
                level = 1;
                break;
            }
            int velocity = 5;
            GameMain.spawnEffect(velocity, player.animStep, player.animTimer - player.spareX - 5, null);
            // ここで消える
            expired = true;
            break;
        }

        // ------------ 後処理 ------------
        saveState(_param);
    }

}
