/*
 * Pool of Texture records. It keeps the base release, so a released Texture goes back with its
 * fields unchanged.
 */
package jp.eltebex.estive.android.gl.cache;

import jp.eltebex.estive.android.gl.clock.Texture;
import jp.eltebex.estive.android.gl.clock.cache.ObjectPool;

/**
 * テクスチャー情報のプール。
 */
public class TextureIdPool extends ObjectPool {

    public TextureIdPool(int capacity) {
        super(capacity);
    }

    @Override
    protected void fill() {
        for (int i = 0; i < getCapacity(); i++) {
            getFreeList().add(new Texture());
        }
    }
}
