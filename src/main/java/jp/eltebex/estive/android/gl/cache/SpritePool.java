/*
 * Pool of TimeDisplay sprites. release resets each one through BaseSprite.reset before returning
 * it, so obtain hands out sprites that were already reset.
 */
package jp.eltebex.estive.android.gl.cache;

import jp.eltebex.estive.android.gl.clock.BaseSprite;
import jp.eltebex.estive.android.gl.clock.TimeDisplay;
import jp.eltebex.estive.android.gl.clock.cache.ObjectPool;

/**
 * 時間表示スプライトのプール。
 */
public class SpritePool extends ObjectPool {

    public SpritePool(int capacity) {
        super(capacity);
    }

    @Override
    protected void fill() {
        for (int i = 0; i < getCapacity(); i++) {
            getFreeList().add(new TimeDisplay());
        }
    }

    @Override
    public void release(Object obj) {
        ((BaseSprite) obj).reset();
        super.release(obj);
    }
}
