/*
 * Pool of NumberSprite objects. release resets each sprite through BaseSprite.reset before
 * returning it, so obtain hands out sprites that were already reset.
 */
package jp.eltebex.estive.android.gl.cache;

import jp.eltebex.estive.android.gl.clock.BaseSprite;
import jp.eltebex.estive.android.gl.clock.NumberSprite;
import jp.eltebex.estive.android.gl.clock.cache.ObjectPool;

/**
 * 数字スプライトのプール。
 */
public class AnimationPool extends ObjectPool {

    public AnimationPool(int capacity) {
        super(capacity);
    }

    @Override
    protected void fill() {
        for (int i = 0; i < getCapacity(); i++) {
            getFreeList().add(new NumberSprite());
        }
    }

    @Override
    public void release(Object obj) {
        ((BaseSprite) obj).reset();
        super.release(obj);
    }
}
