/*
 * Pool of TileSprite objects. release resets each sprite through BaseSprite.reset before returning
 * it, so a non-sprite passed to release throws ClassCastException.
 */
package jp.eltebex.estive.android.gl.cache;

import jp.eltebex.estive.android.gl.clock.BaseSprite;
import jp.eltebex.estive.android.gl.clock.TileSprite;
import jp.eltebex.estive.android.gl.clock.cache.ObjectPool;

/**
 * タイルスプライトのプール。
 */
public class BitmapPool extends ObjectPool {

    public BitmapPool(int capacity) {
        super(capacity);
    }

    @Override
    protected void fill() {
        for (int i = 0; i < getCapacity(); i++) {
            getFreeList().add(new TileSprite());
        }
    }

    @Override
    public void release(Object obj) {
        ((BaseSprite) obj).reset();
        super.release(obj);
    }
}
