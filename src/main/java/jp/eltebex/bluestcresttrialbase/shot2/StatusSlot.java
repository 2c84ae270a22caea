/*
 * StatusSlot is a plain holder for one status slot's sprite, position, value and tile settings.
 * reset puts the scale at 1, clears visible and dirty, nulls the sprite, and zeroes the rest.
 */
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
    public int type;
    public int stx;
    public float scale;
    public int tileType;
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
        type = 0;
        stx = 0;
        scale = 1.0f;
        tileType = 0;
        extra = 0;
    }
}
