/*
 * Keeps a pool of reusable Sprite objects. fill() puts one new Sprite into the free list per unit
 * of capacity, and release() resets each returned Sprite before handing it back to the base pool.
 */
package jp.eltebex.bluestcresttrialbase.shot2;

import jp.eltebex.estive.android.gl.clock.cache.ObjectPool;

public class EffectPool extends ObjectPool {
	public EffectPool() {
		super();
	}
	
	public EffectPool(int capacity) {
		super(capacity);
	}

	@Override
	protected void fill() {
		for (int i = 0; i < getCapacity(); ++i) {
			getFreeList().add(new jp.eltebex.bluestcresttrialbase.shot2.Sprite());
		}
	}

	@Override
	public void release(Object obj) {
		jp.eltebex.bluestcresttrialbase.shot2.Sprite data = (jp.eltebex.bluestcresttrialbase.shot2.Sprite)obj;
		data.reset();
		super.release(data);
	}
}
