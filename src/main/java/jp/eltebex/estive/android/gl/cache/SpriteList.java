/*
 * Growable array list with add, identity- or equals-based search and removal, and an optional
 * stable sort. Slots from size onward are always null, because removal and clear null them and
 * growth pads with null.
 */
package jp.eltebex.estive.android.gl.cache;

import java.util.Arrays;
import java.util.Comparator;

/**
 * 配列で持つ可変長のリスト。容量を超えると配列を拡張します。
 */
public class SpriteList {

    private Object[] items;
    private int size;
    private final Comparator comparator;

    public SpriteList(int capacity) {
        this(capacity, null);
    }

    public SpriteList(int capacity, Comparator comparator) {
        // At least one slot, so doubling in add never stays at zero: capacity 0 gives lengths 1,
        // 2, 4 as items arrive.
        items = new Object[Math.max(capacity, 1)];
        this.comparator = comparator;
    }

    public int size() {
        return size;
    }

    public Object get(int index) {
        if (index >= size) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        }
        return items[index];
    }

    public void add(Object item) {
        if (size == items.length) {
            items = Arrays.copyOf(items, size * 2);
        }
        items[size++] = item;
    }

    /**
     * 要素の位置を返します。
     *
     * @param identity trueなら==で、falseならequalsで比較
     * @return 位置。ないときは-1
     */
    public int indexOf(Object item, boolean identity) {
        for (int i = 0; i < size; i++) {
            if (identity ? items[i] == item : (item == null ? items[i] == null : item.equals(items[i]))) {
                return i;
            }
        }
        return -1;
    }

    public boolean remove(Object item, boolean identity) {
        int index = indexOf(item, identity);
        if (index == -1) {
            return false;
        }
        removeIndex(index);
        return true;
    }

    public Object removeIndex(int index) {
        Object item = get(index);
        size--;
        // Shifts the tail left by one: with size 5, removing index 1 drops size to 4 and copies
        // slots 2 to 4 into slots 1 to 3.
        System.arraycopy(items, index + 1, items, index, size - index);
        items[size] = null;
        return item;
    }

    public void clear() {
        Arrays.fill(items, 0, size, null);
        size = 0;
    }

    /**
     * 内部の配列を返します。有効な要素はsize()個です。
     */
    public Object[] getItems() {
        // This is the backing array itself, so changes show in the list, and add replaces it when
        // the list grows.
        return items;
    }

    /**
     * 生成時に渡された比較器で並べ替えます(同順位の並びは保たれます)。
     *
     * @param reverse trueなら逆順
     */
    public void sort(boolean reverse) {
        if (comparator == null) {
            return;
        }
        Arrays.sort(items, 0, size, reverse ? comparator.reversed() : comparator);
    }
}
