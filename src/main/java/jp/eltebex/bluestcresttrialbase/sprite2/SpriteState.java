/*
 * Holds the state of one sprite: flags, offsets, size, phase, timer and ids, plus a main
 * TileSprite and an overlay TileSprite. The constructor takes its defaults from reset, and the
 * owner calls reset again to reuse the object.
 */
package jp.eltebex.bluestcresttrialbase.sprite2;

import jp.eltebex.estive.android.gl.GLSurfaceViewManager;
import jp.eltebex.estive.android.gl.clock.TileSprite;

/**
 * スプライト状態データ
 */
public class SpriteState {
    public boolean active;          // アクティブフラグ
    public boolean locked;          // ロックフラグ
    public TileSprite texture;
    public int frameIndex;          // アニメフレーム
    public boolean paused;          // 一時停止フラグ
    public TileSprite overlayTexture;
    public int overlayId;           // オーバーレイラベルID
    public boolean visible;         // 表示フラグ
    public int offsetX;             // X座標オフセット
    public int offsetY;             // Y座標オフセット
    public int width;               // 幅
    public int height;              // 高さ
    public int phase;
    public int timer;               // タイマー
    public int effectId;
    public int textureId;           // 差し替え待ちの画像ID(locked)
    public int targetX;             // 移動先X座標
    public int targetY;             // 移動先Y座標
    public boolean selected;        // スロットに装備中

    public SpriteState() {
        reset();
    }

    /**
     * Releases the main and overlay sprites through GLSurfaceViewManager when present and zeroes
     * most fields. locked, textureId, targetX, targetY and selected keep their values across
     * reset.
     */
    public void reset() {
        active = false;
        if(texture != null) { GLSurfaceViewManager.releaseSprite(texture); }
        frameIndex = 0;
        paused = false;
        if(overlayTexture != null) { GLSurfaceViewManager.releaseSprite(overlayTexture); }
        overlayId = 0;
        visible = false;
        offsetX = 0;
        offsetY = 0;
        width = 0;
        height = 0;
        phase = 0;
        timer = 0;
        effectId = 0;
    }
}
