/*
 * StatusLabel is a label that holds a looked-up image value for a key and marks itself dirty when
 * that value changes; reset restores empty defaults.
 */
package jp.eltebex.bluestcresttrialbase.shot2;

import jp.eltebex.bluestcresttrialbase.config.ChipImagesB;
import jp.eltebex.bluestcresttrialbase.stage2.GameMain;
import jp.eltebex.estive.android.gl.clock.TileSprite;

public class StatusLabel {
    public boolean visible;
    public TileSprite sprite;
    public boolean dirty;
    public int value;
    public int key;
    public int x;
    public int y;
    public int type;
    public int stx;
    public float scale;
    public int worldX;
    public int worldY;

    public StatusLabel() {
        reset();
    }

    public void reset() {
        visible = false;
        sprite = null;
        dirty = false;
        value = 0;
        key = 0;
        x = 0;
        y = 0;
        type = 0;
        stx = 0;
        scale = 1.0f;
        worldX = 0;
        worldY = 0;
    }

    /**
     * Key 16 is animated: its value follows GameMain.frameCycle, except in scene mode 2 with stage
     * slots, where it is held at frame 0. Each time the cycle is at 0, it spawns shot 82 at (x +
     * 30, y + 230). Any other key is a plain ChipImagesB lookup. dirty is set only when the value
     * differs from the stored one, and it is never cleared here.
     */
    public void refresh(int newKey) {
        key = newKey;
        int newValue = 0;
        switch (newKey) {
            case 16:
                if (GameMain.sceneMode == 2) {
                    if (GameMain.hasStageSlots()) {
                        newValue = ChipImagesB.lookup(16, 0);
                    } else {
                        newValue = ChipImagesB.lookup(16, GameMain.frameCycle);
                        if (GameMain.frameCycle == 0) {
                            GameMain.spawnShot(82, x + 30, y + 230, false, false);
                        }
                    }
                } else {
                    newValue = ChipImagesB.lookup(16, GameMain.frameCycle);
                    if (GameMain.frameCycle == 0) {
                        GameMain.spawnShot(82, x + 30, y + 230, false, false);
                    }
                }
                break;
            default:
                newValue = ChipImagesB.getImage(newKey);
                break;
        }

        if (value != newValue) {
            value = newValue;
            dirty = true;
        }
    }
}
