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
    public int anchor;
    public int frame;
    public float scale;
    public int index;
    public int extra;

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
        anchor = 0;
        frame = 0;
        scale = 1.0f;
        index = 0;
        extra = 0;
    }

    public void refresh(int newKey) {
        key = newKey;
        int newValue = 0;
        switch (newKey) {
            case 16:
                if (GameMain.gameMode == 2) {
                    if (GameMain.isSpecialMode()) {
                        newValue = ChipImagesB.lookup(16, 0);
                    } else {
                        newValue = ChipImagesB.lookup(16, GameMain.itemCount);
                        if (GameMain.itemCount == 0) {
                            GameMain.spawnTextEffect(82, x + 30, y + 230, false, false);
                        }
                    }
                } else {
                    newValue = ChipImagesB.lookup(16, GameMain.itemCount);
                    if (GameMain.itemCount == 0) {
                        GameMain.spawnTextEffect(82, x + 30, y + 230, false, false);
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
