/*
 * Draws a cropped region of a texture with glDrawTexiOES, scaled and placed through
 * ViewportLayout, and can add one-pixel strips every 20 units across tileSpan. configure fills in
 * the texture, position and source rectangle, and draw reads them each frame.
 */
package jp.eltebex.bluestcresttrialbase.sprite;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

import jp.eltebex.estive.android.gl.GLSurfaceViewManager;
import jp.eltebex.estive.android.gl.ViewportLayout;
import jp.eltebex.estive.android.gl.clock.TileSprite;

public class ScrollingSprite extends TileSprite {

    /**
     * When true, draw adds the extra strips after the main image.
     */
    public boolean scrolling;
    /**
     * Horizontal extent from positionX, in layout units, over which strips are drawn.
     */
    public int tileSpan;

    /**
     * left, top, right and bottom go straight into sourceRect, which draw treats as texture pixel
     * edges. cropRect and flippedCropRect are built from width and height as they are at call
     * time, so values set afterwards do not reach them.
     */
    public static void configure(ScrollingSprite sprite, int layer, int categoryId, int posX, int posY, boolean scrolling, int left, int top, int right, int bottom, float alpha) {
        sprite.depth = layer;
        sprite.positionX = posX;
        sprite.positionY = posY;
        sprite.flipped = false;
        sprite.alpha = alpha;

        sprite.texture = GLSurfaceViewManager.loadTexture(categoryId);
        sprite.setTiles(1, 1);

        int width = sprite.width;
        int height = sprite.height;

        sprite.scrolling = scrolling;
        // Sets visible to false and mirrored to true whatever the arguments.
        sprite.visible = false;
        sprite.mirrored = true;
        sprite.sourceRect[0] = left;
        sprite.sourceRect[1] = top;
        sprite.sourceRect[2] = right;
        sprite.sourceRect[3] = bottom;
        sprite.cropRect[0] = 0;
        sprite.cropRect[1] = height;
        sprite.cropRect[2] = width;
        sprite.cropRect[3] = -height;
        sprite.flippedCropRect[0] = width;
        sprite.flippedCropRect[1] = height;
        sprite.flippedCropRect[2] = -width;
        sprite.flippedCropRect[3] = -height;
    }

    @Override
    public void draw(GL10 gl) {
        if (texture == null || !texture.loaded || alpha == 0) {
            return;
        }

        gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.glTextureId);
        float w = width;
        float h = height;

        // Converts the sourceRect edges into an OES crop of x, bottom, width and negative height,
        // which flips the region vertically; e.g. {0, 90, 24, 120} becomes {0, 120, 24, -30}.
        int[] cropRect = new int[] { sourceRect[0], sourceRect[3], sourceRect[2] - sourceRect[0], -(sourceRect[3] - sourceRect[1]) };

        ((GL11) gl).glTexParameteriv(GL11.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, cropRect, 0);

        if (tinted) {
            gl.glColor4f(tintRed, tintGreen, tintBlue, tintAlpha);
        } else if (alpha < 1.0f) {
            gl.glColor4f(alpha, alpha, alpha, alpha);
        }

        float scale = ViewportLayout.getScale();
        int anchorX = ViewportLayout.getPositionX(this.anchor);
        int anchorY = ViewportLayout.getPositionY(this.anchor);
        float screenHeight = ViewportLayout.getScreenHeight();

        float posX = this.positionX * scale;
        // Flips positionY to GL's bottom-up origin: screenHeight minus (h + positionY) times
        // scale, with scale truncated to four decimal places.
        float posY = (int) (10000 * scale) * (-h - this.positionY) / 10000 + screenHeight;

        // The size includes the fractional part of the position before truncation; e.g. scale 1.5,
        // width 24 and positionX 135 give posX 202.5 and xx 36.5, drawn as 36.
        float xx = (w * scale + posX % 1);
        float yy = (h * scale + posY % 1);

        posX += ViewportLayout.signedOffset(orientation, (int) xx);
        posY += ViewportLayout.clampOffset(orientation, (int) yy);

        ((GL11Ext) gl).glDrawTexiOES((int) posX + anchorX, (int) posY - anchorY, 0, (int) xx, (int) yy);

        // scrolling のときだけ追加で描く処理
        if (scrolling) {

            // Strips sample a 1-pixel-wide, 10-pixel-high column at texture x 0, rows 10 to 20,
            // flipped like the main crop.
            cropRect[0] = 0;
            cropRect[1] = 20;
            cropRect[2] = 1;
            cropRect[3] = -10;

            ((GL11) gl).glTexParameteriv(GL11.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, cropRect, 0);

            int firstTileOffset = this.positionX;
            int lastTileOffset = firstTileOffset + tileSpan;

            // Draws one strip every 20 units, starting 20 past positionX and running up to and
            // including positionX + tileSpan; tileSpan 60 gives three strips, and anything below
            // 20 gives none.
            for (int xOffset = firstTileOffset + 20; xOffset <= lastTileOffset; xOffset += 20) {

                posX = xOffset * scale + ViewportLayout.signedOffset(orientation, (int) xx);
                xx = 1 * scale + (posX % 1);

                ((GL11Ext) gl).glDrawTexiOES((int) posX + anchorX, (int) posY - anchorY, 0, (int) xx, (int) yy);
            }
        }

        // 色リセット
        if (tinted || alpha < 1.0f) {
            // Restores opaque white so later draws are not tinted or faded.
            gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        }
    }

}
