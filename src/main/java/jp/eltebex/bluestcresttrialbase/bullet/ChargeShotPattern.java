/*
 * Animates one shot through ten scale levels with no image changes. There is a growing phase where
 * sizeStep is 10, a hold at 0.9, a shrink, and then a loop between levels 9 and 10. fire loads the
 * shot's state into inherited static fields, sets them by level, and saves them back.
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.shot2.Shot;

public class ChargeShotPattern extends BulletBase {

    public static void fire(Shot shot) {
        loadState(shot);
        switch (level) {
            case 1:
                delay = 20;
                extraF = 130;
                scale = 0.4f;
                break;
            case 2:
                sizeStep = 10;
                scale = 0.6f;
                break;
            case 3:
                sizeStep = 10;
                scale = 0.8f;
                break;
            case 4:
                sizeStep = 10;
                scale = 0.9f;
                break;
            case 5:
                scale = 0.9f;
                break;
            case 6:
                scale = 0.9f;
                break;
            case 7:
                scale = 0.8f;
                break;
            case 8:
                scale = 0.7f;
                break;
            case 9:
                scale = 0.6f;
                break;
            case 10:
                // sizeStep goes negative only on this level. With level reset to 9 below,
                // saveState stores 9.
                sizeStep = -14;
                extraGDelta = 5;
                scale = 0.5f;
                // repeat from frame 9
                level = 9;
                break;
        }
        saveState(shot);
    }
}
