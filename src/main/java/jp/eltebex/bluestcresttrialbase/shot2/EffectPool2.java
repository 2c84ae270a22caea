package jp.eltebex.bluestcresttrialbase.shot2;

import jp.eltebex.estive.android.gl.clock.cache.ObjectPool;

public class EffectPool2 extends ObjectPool {
    public EffectPool2() {

    }

    public EffectPool2(int size) {
        super(size);
    }

    @Override
    protected void fill() {
        for (int i = 0; i < getCapacity(); i++) {
            Sprite2 obj = new Sprite2();
            getFreeList().add(obj);
        }
    }

    @Override
    public void release(Object obj) {
        Sprite2 object = (Sprite2) obj;
        object.reset();
        super.release(object);
    }
}
