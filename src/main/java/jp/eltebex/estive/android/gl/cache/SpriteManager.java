package jp.eltebex.estive.android.gl.cache;

import javax.microedition.khronos.opengles.GL10;

import jp.eltebex.estive.android.gl.GLSurfaceViewManager;
import jp.eltebex.estive.android.gl.ViewportLayout;
import jp.eltebex.estive.android.gl.clock.BaseSprite;
import jp.eltebex.estive.android.gl.clock.Texture;

/**
 * Manages sprite lists and removed sprites for the engine.
 */
public class SpriteManager {

    private SpriteList depthSprites;
    private SpriteList selectedSprites;

    private SpriteList pendingSprites;
    private SpriteList expiredSprites;

    private SpriteList removedSprites;

    /**
     * Creates a sprite manager with initial list and removal pool capacities.
     *
     * @param spriteCapacity rendered sprite list capacity
     * @param animationCapacity removed sprite pool capacity
     */
    public SpriteManager(int spriteCapacity, int animationCapacity) {
        depthSprites = new SpriteList(spriteCapacity, new DepthComparator());
        selectedSprites = new SpriteList(spriteCapacity, new DepthComparator());

        pendingSprites = new SpriteList(spriteCapacity);
        expiredSprites = new SpriteList(spriteCapacity);

        removedSprites = new SpriteList(animationCapacity);
    }

    /**
     * Applies pending expiration and insertion updates and keeps depth order.
     */
    public void update() {
        boolean updated = false;

        int expiredSize = expiredSprites.size();
        if (expiredSize > 0) {
            Object[] expireds = expiredSprites.getItems();
            for (int i = 0; i < expiredSize; i++) {
                BaseSprite sprite = (BaseSprite)expireds[i];
                depthSprites.remove(sprite, true);
            }

            expiredSprites.clear();
            updated = true;
        }

        int pendingSize = pendingSprites.size();
        if (pendingSize > 0) {
            Object[] pendings = pendingSprites.getItems();
            for (int i = 0; i < pendingSize; i++) {
                BaseSprite sprite = (BaseSprite)pendings[i];
                depthSprites.add(sprite);
            }

            pendingSprites.clear();
            updated = true;
        }

        if (updated) {
            depthSprites.sort(false);
        }
    }

    /**
     * Finds visible sprites that intersect a screen rectangle.
     *
     * @param x1 left coordinate
     * @param x2 right coordinate
     * @param y1 top coordinate
     * @param y2 bottom coordinate
     */
    public void hitTest(int x1, int x2, int y1, int y2) {
        selectedSprites.clear();

        float popRatio = ViewportLayout.getScale();
        int spriteX;
        int spriteY;
        int spriteWidth;
        int spriteHeight;
        int spriteAdjustWidth;
        int spriteAdjustHeight;

        int size = depthSprites.size();
        for (int i = 0; i < size; i++) {
            BaseSprite sprite = (BaseSprite)depthSprites.get(i);
            float ratio = sprite.useViewportScale ? popRatio : 1f;

            int lAlign = sprite.anchor;
            int tAlign = sprite.orientation;

            float scale = sprite.scale;
            spriteWidth = (int) (sprite.width * ratio * scale);
            spriteHeight = (int) (sprite.height * ratio * scale);

            spriteAdjustWidth = 0;
            spriteAdjustHeight = 0;
            if (scale != 1f) {
                spriteAdjustWidth = (int) (sprite.offsetX * scale - sprite.offsetX);
                spriteAdjustHeight = (int) (sprite.offsetY * scale - sprite.offsetY);
            }

            spriteX = ViewportLayout.getPositionX(lAlign);
            spriteY = ViewportLayout.getPositionY(lAlign);

            spriteX += (int) (sprite.positionX * ratio) - spriteAdjustWidth + ViewportLayout.signedOffset(tAlign, spriteWidth);
            spriteY += (int) (ratio * sprite.positionY) - spriteAdjustHeight - ViewportLayout.clampOffset(tAlign, spriteHeight);

            if (sprite.alpha > 0 && x1 < spriteX + spriteWidth && x2 > spriteX && y1 < spriteY + spriteHeight && y2 > spriteY) {
                selectedSprites.add(sprite);
            }
        }
    }

    /**
     * Draws sprites selected by the previous {@link #hitTest(int, int, int, int)} call.
     *
     * @param gl graphics context
     */
    public void draw(GL10 gl) {
        for (int i = 0; i < selectedSprites.size(); i++) {
            BaseSprite sprite = (BaseSprite)selectedSprites.get(i);
            sprite.draw(gl);
        }
    }

    /**
     * Queues a sprite for insertion during the next update cycle.
     *
     * @param sprite sprite to add
     */
    public void add(BaseSprite sprite) {
        pendingSprites.add(sprite);
    }

    /**
     * Registers a sprite that {@link #prune()} keeps, and optionally its texture, which the texture flush keeps.
     *
     * @param sprite sprite to keep
     * @param garbage texture to keep loaded
     */
    public void registerTexture(BaseSprite sprite, Texture garbage) {
        removedSprites.add(sprite);

        if (garbage != null) {
            GLSurfaceViewManager.registerTexture(garbage);
        }
    }

    /**
     * Moves removed pending/current sprites out of active rendering lists.
     */
    public void prune() {
        int size = depthSprites.size();

        Object[] objs = depthSprites.getItems();
        for (int i = 0; i < size; i++) {
            BaseSprite sprite = (BaseSprite)objs[i];

            if (removedSprites.indexOf(sprite, true) == -1) {
                expiredSprites.add(sprite);
            }
        }

        size = pendingSprites.size();

        for (int i = 0; i < size; i++) {
            BaseSprite sprite = (BaseSprite)pendingSprites.get(i);

            if (removedSprites.indexOf(sprite, true) == -1) {
                pendingSprites.removeIndex(i);
                size--;
                i--;
            }
        }
    }

    /**
     * Queues a sprite for expiration during the next update cycle.
     *
     * @param sprite sprite to expire
     */
    public void expire(BaseSprite sprite) {
        pendingSprites.remove(sprite, true);
        expiredSprites.add(sprite);
    }
}
