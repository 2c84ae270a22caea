/*
 * Nine-stage row pattern on static fields inherited from BulletBase, set between loadState(shot)
 * and saveState(shot). It steps nextImageId through rowFrame1 to rowFrame8 while scale drops by
 * 0.1 per stage, from 0.9 at stage 1 to 0.1 at stage 9. Each case only assigns fields, so any new
 * change must come before saveState(shot).
 */
package jp.eltebex.bluestcresttrialbase.bullet;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.shot2.Shot;

/**
 * 弾の列のパターン（9段階） 段階ごとに形態変化し、縮小していく
 */
public class DescendingRowPattern extends BulletBase {
    public static void fireDescendingRow(Shot shot) {
        loadState(shot);
        switch (level) {
            case 1: {
                // Delay is set only in stage 1, to 9. Later stages keep whatever delay was loaded.
                delay = 9;
                nextImageId = ImageIds.rowFrame1;
                scale = 0.9f;
                break;
            }
            case 2: {
                nextImageId = ImageIds.rowFrame2;
                scale = 0.8f;
                break;
            }
            case 3: {
                nextImageId = ImageIds.rowFrame3;
                scale = 0.7f;
                break;
            }
            case 4: {
                nextImageId = ImageIds.rowFrame4;
                scale = 0.6f;
                break;
            }
            case 5: {
                nextImageId = ImageIds.rowFrame5;
                scale = 0.5f;
                break;
            }
            case 6: {
                nextImageId = ImageIds.rowFrame6;
                scale = 0.4f;
                break;
            }
            case 7: {
                nextImageId = ImageIds.rowFrame7;
                scale = 0.3f;
                break;
            }
            case 8: {
                nextImageId = ImageIds.rowFrame8;
                scale = 0.2f;
                break;
            }
            // The last stage sets no image, only scale 0.1 and expired. A level outside 1 to 9
            // changes nothing.
            case 9: {
                expired = true;
                scale = 0.1f;
                break;
            }
        }
        saveState(shot);
    }
}
