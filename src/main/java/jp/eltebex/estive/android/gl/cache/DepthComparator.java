/*
 * Orders sprites for the depth-sorted lists that SpriteManager builds, putting greater depth first
 * and nulls after every sprite.
 */
package jp.eltebex.estive.android.gl.cache;

import java.util.Comparator;

import jp.eltebex.estive.android.gl.clock.BaseSprite;

final class DepthComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        return compareDepth((BaseSprite) o1, (BaseSprite) o2);
    }

    /**
     * Orders sprites by descending depth, with null sprites last.
     */
    public int compareDepth(BaseSprite sprite1, BaseSprite sprite2) {
        if (sprite1 == null && sprite2 != null) {
            return 1;
        } else if (sprite1 != null && sprite2 == null) {
            return -1;
        } else if (sprite1 != null && sprite2 != null) {
            // The sign is tested instead of casting diff to int, so a gap of 0.5 still orders the
            // pair rather than truncating to 0.
            float diff = sprite1.depth - sprite2.depth;

            if (diff < 0) {
                return 1;
            } else if (diff > 0) {
                return -1;
            } else {
                return 0;
            }
        }

        // Reached only when both sprites are null, which count as equal.
        return 0;
    }
}
