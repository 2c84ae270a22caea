/*
 * Free-list pool. The constructor calls fill, which runs before any subclass fields are set, so
 * fill may use only getCapacity and getFreeList.
 */
package jp.eltebex.estive.android.gl.clock.cache;

import jp.eltebex.estive.android.gl.cache.SpriteList;

/**
 * オブジェクトのプール。fill()で容量分のオブジェクトを作り、空になったら再びfill()で補充します。
 */
public abstract class ObjectPool {

    private final int capacity;
    private final SpriteList freeList;

    public ObjectPool() {
        this(16);
    }

    public ObjectPool(int capacity) {
        this.capacity = capacity;
        freeList = new SpriteList(capacity);
        fill();
    }

    /**
     * getFreeList()に容量分のオブジェクトを追加します。
     */
    protected abstract void fill();

    public int getCapacity() {
        return capacity;
    }

    public SpriteList getFreeList() {
        return freeList;
    }

    public Object obtain() {
        if (freeList.size() == 0) {
            fill();
        }
        // Takes from the end, so the most recently released object is reused first. An empty list
        // gets capacity new objects, so the pool grows and never shrinks.
        return freeList.removeIndex(freeList.size() - 1);
    }

    /**
     * Nothing checks for duplicates, so each obtained object must be released only once.
     */
    public void release(Object obj) {
        freeList.add(obj);
    }
}
