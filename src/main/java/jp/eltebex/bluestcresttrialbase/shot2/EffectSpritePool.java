/*
 * Pool of EffectSprite objects: fill creates them, and release resets each one before it goes back
 * on the free list.
 */
package jp.eltebex.bluestcresttrialbase.shot2;

import jp.eltebex.estive.android.gl.clock.cache.ObjectPool;

public class EffectSpritePool extends ObjectPool {
    /**
     * With no size given, the base pool uses its default capacity of 16.
     */
    public EffectSpritePool() {

    }

    public EffectSpritePool(int size) {
        super(size);
    }

    @Override
    protected void fill() {
        for (int i = 0; i < getCapacity(); i++) {
            EffectSprite obj = new EffectSprite();
            getFreeList().add(obj);
        }
    }

    @Override
    public void release(Object obj) {
        EffectSprite object = (EffectSprite) obj;
        object.reset();
        super.release(object);
    }
}
