/*
 * Handles a waiting shot. At level 2, while the player's hp is above zero, it drops the level to 1
 * and, if a target offset is set, calls GameMain.spawnShot with the player and 32. Level 3 marks
 * the shot expired. Level 1 and any other level change nothing.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.stage2.GameMain;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

public class ChargeRetargetShot extends BulletBase {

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
            // 待機
            case 2:
                // With hp at zero or below, level stays 2 and nothing is spawned.
                if (player.hp > 0) {
                    level = 1;
                    // 標的有りの場合
                    if (GameMain.targetDx != 0 || GameMain.targetDy != 0) {
                        GameMain.spawnShot(player, 32);
                    }
                }
                break;
            // 完了
            case 3:
                expired = true;
                break;
        }

        // ------------ 後処理 ------------
        saveState(_param);
    }

}
