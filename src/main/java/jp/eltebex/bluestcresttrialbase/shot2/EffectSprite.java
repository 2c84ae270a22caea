/*
 * Holds the mutable state of one pooled effect. update hands the whole object to
 * ShotBase.updateShot once per frame. reset puts every field back to its default and gives the
 * renderer back to GLSurfaceViewManager. EffectSpritePool calls reset on release, so a sprite
 * taken from the pool starts clean.
 */
package jp.eltebex.bluestcresttrialbase.shot2;

import jp.eltebex.bluestcresttrialbase.shot.ShotBase;
import jp.eltebex.estive.android.gl.GLSurfaceViewManager;
import jp.eltebex.estive.android.gl.clock.TileSprite;

/**
 * Effect sprite (GameMain.spawnEffect): its behaviour per effectType runs in shot/ through ShotBase.
 */
public class EffectSprite {
    // 経過フレーム(ShotBase.readStateで1ずつ進む)
    public int phase;
    // 残りフレーム(65535は無期限、0で消える)
    public int pattern;
    public int effectType;
    // 画面上の位置(左上)
    public int x;
    public int y;
    public int moveX;
    public int moveY;
    public float alpha;
    // 拡大率と拡大の中心
    public float speed;
    public int zoomOffsetX;
    public int zoomOffsetY;
    public int imageId;
    public boolean imageChanged;
    public Sprite parent;
    public TileSprite renderer;
    // 描画優先順位
    public int frameBase;
    public int width;
    public int height;
    public int delay;
    public int value;
    public int targetX;
    public int targetY;

    /**
     * At construction renderer is still null, so this reset releases nothing.
     */
    public EffectSprite() {
        reset();
    }

    public void update() {
        ShotBase.updateShot(this);
    }

    public void reset() {
        phase = 0;
        pattern = 0;
        effectType = 0;
        x = 0;
        y = 0;
        moveX = 0;
        moveY = 0;
        alpha = 1.0f;
        speed = 1.0f;
        zoomOffsetX = 0;
        zoomOffsetY = 0;
        imageId = 0;
        imageChanged = false;
        parent = null;
        frameBase = 0;
        width = 0;
        height = 0;
        delay = 0;
        value = 0;
        targetX = 0;
        targetY = 0;
        // Releasing the renderer here keeps a freed effect from holding a render sprite while it
        // waits in the pool.
        if (renderer != null) {
            GLSurfaceViewManager.releaseSprite(renderer);
            renderer = null;
        }
    }
}
