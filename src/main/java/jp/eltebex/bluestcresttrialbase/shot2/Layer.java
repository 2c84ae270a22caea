package jp.eltebex.bluestcresttrialbase.shot2;

import jp.eltebex.estive.android.gl.clock.TileSprite;

/**
 * One scrolling layer of the stage background: up to three stacked images, their sprites and the layer's scroll state.
 */
public class Layer {
    public int mainTexture;
    public int subTexture;
    public int extraTexture;
    public TileSprite mainSprite;
    public TileSprite subSprite;
    public TileSprite extraSprite;
    public boolean textureDirty;
    public int fixedX;
    public int fixedY;
    public int velocityX;
    public int velocityY;
    public int posX;
    public int posY;
    public int originX;
    public int originY;
    public int width;
    public int height;
    public float scale = 1.0f;
}
