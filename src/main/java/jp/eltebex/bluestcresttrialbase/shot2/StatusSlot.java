package jp.eltebex.bluestcresttrialbase.shot2;

import jp.eltebex.estive.android.gl.clock.TileSprite;

public class StatusSlot {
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

    public StatusSlot() {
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
}
