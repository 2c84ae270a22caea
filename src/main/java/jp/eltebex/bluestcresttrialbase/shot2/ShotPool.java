/*
 * ShotPool keeps a pool of Shot objects created up to its capacity. Each Shot is reset on release,
 * so reused shots start from their default state.
 */
package jp.eltebex.bluestcresttrialbase.shot2;

import jp.eltebex.estive.android.gl.clock.cache.ObjectPool;

public class ShotPool extends ObjectPool {
    public ShotPool() {
    }

    public ShotPool(int size) {
        super(size);
    }

    @Override
    protected void fill() {
        for (int i = 0; i < getCapacity(); i++) {
            Shot obj = new Shot();
            getFreeList().add(obj);
        }
    }

    @Override
    public void release(Object obj) {
        Shot object = (Shot) obj;
        object.reset();
        super.release(object);
    }
}
