/*
 * Holds the state every drawable sprite carries, with reset and draw left to subclasses. The
 * engine's sprite pools call reset when a sprite is released, and draw receives the GL10 interface
 * to render with.
 */
package jp.eltebex.estive.android.gl.clock;

import javax.microedition.khronos.opengles.GL10;

/**
 * スプライトの基底クラス。SpriteManagerが描画順(depth)と表示範囲の判定に使う値を持ちます。
 */
public abstract class BaseSprite {
    // 座標(基準画面サイズでの値)
    public int positionX;
    public int positionY;
    // サイズ
    public int width;
    public int height;
    // 描画優先順位。値が小さい方が手前
    public int depth;
    // 画面上の基準位置(ViewportLayoutのアンカーコード)と寄せ方向
    public int anchor;
    public int orientation;
    // 拡大縮小の中心
    public int offsetX;
    public int offsetY;
    /**
     * scale and alpha default to 1.0: unscaled and fully opaque.
     */
    public float scale = 1.0f;
    public float alpha = 1.0f;
    public boolean visible = true;
    // 画面の拡大率を掛けるかどうか(falseなら画面のピクセル単位)
    public boolean useViewportScale = true;
    // 色
    public boolean tinted;
    public float tintRed = 1.0f;
    public float tintGreen = 1.0f;
    public float tintBlue = 1.0f;
    public float tintAlpha = 1.0f;
    // 移動量とアニメーションの状態(ゲーム側のスプライトが使う)
    public int velocityX;
    public int velocityY;
    public int animationFrame;
    public int animationTimer;
    public boolean animationFinished;
    // アルファ用画像
    public boolean alphaEnabled;
    public float alphaX;
    public float alphaY;
    public float alphaWidth;
    public float alphaHeight;

    /**
     * Subclasses restore their fields here; pooled sprites depend on it to come back clean from
     * obtain.
     */
    public abstract void reset();

    public abstract void draw(GL10 gl);
}
