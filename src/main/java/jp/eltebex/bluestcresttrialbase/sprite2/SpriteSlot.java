/*
 * Holds one reusable sprite slot: index, position, depth and flip values plus a TileSprite it
 * owns. reset releases that sprite through GLSurfaceViewManager before clearing every field, and
 * the constructor uses reset for its defaults.
 */
package jp.eltebex.bluestcresttrialbase.sprite2;

import jp.eltebex.estive.android.gl.GLSurfaceViewManager;
import jp.eltebex.estive.android.gl.clock.TileSprite;

public class SpriteSlot {
    public boolean enabled;     // 有効状態
    public int index;           // インデックス
    public int x;               // X座標
    public int y;               // Y座標
    public int depth;
    public boolean flipped;
    public TileSprite texture;

    public SpriteSlot() {
        reset();
    }

    public void reset() {
        enabled = false;
        if(texture != null) { GLSurfaceViewManager.releaseSprite(texture); }
        texture = null;
        index = 0;
        flipped = false;
        x = 0;
        y = 0;
        depth = 0;
    }
}
