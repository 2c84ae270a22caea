/*
 * Draws a batch of strips with the OES draw-texture extension in two passes. The first pass draws
 * every strip from one crop rectangle. The second pass draws every strip again from another crop
 * rectangle, one unit higher. Positions and sizes come from the per-strip arrays, read up to
 * count, and reset() returns a pooled instance to its defaults.
 */
package jp.eltebex.bluestcresttrialbase.shot2;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;
import jp.eltebex.estive.android.gl.ViewportLayout;
import jp.eltebex.estive.android.gl.clock.TileSprite;

public class StripEffect extends TileSprite {
	public int[] widths;
	public int[] xOffsets;
	public int[] yOffsets;
	public int[] heights;
	public int count;
	public float scale;
	// reset()で初期化する移動量とアニメーションの状態
	public int velocityX;
	public int velocityY;
	public int animationFrame;
	public int animationTimer;
	public boolean animationFinished;
	public int step;
	public int tick;

	@Override
	public void reset() {
		xOffsets = null;
		yOffsets = null;
		heights = null;
		texture = null;

		positionX = 0;
		positionY = 0;
		velocityX = 0;
		velocityY = 0;
		scale = 1.0f;
		step = 0;
		tick = 0;
		animationFrame = 0;
		animationTimer = 0;
		animationFinished = false;
		alpha = 1.0f;
		flipped = false;
		visible = true;
		if (cropRect != null && cropRect.length == 4) {
			cropRect[0] = 0;
			cropRect[1] = 0;
			cropRect[2] = 0;
			cropRect[3] = 0;
		}
		if (flippedCropRect != null && flippedCropRect.length == 4) {
			flippedCropRect[0] = 0;
			flippedCropRect[1] = 0;
			flippedCropRect[2] = 0;
			flippedCropRect[3] = 0;
		}
		flipped = false;
		scale = 1.0f;
	}

	@Override
	public void draw(GL10 gl) {
		// texture is null after reset(), so one must be assigned before draw().
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.glTextureId);
		
		int[] crop1 = {0, 6, 32, -6};
		int[] crop2 = {0, 10, 32, -4};
		
		if (alpha < 1.0f) {
			gl.glColor4f(alpha, alpha, alpha, alpha);
		}
		
		final int screenHeight = ViewportLayout.getScreenHeight();
		final float viewScale = ViewportLayout.getScale();
		final int viewOffsetPositionX = ViewportLayout.getPositionX(anchor);
		final int viewOffsetPositionY = ViewportLayout.getPositionY(anchor);

		final int localCount = count;
		// These are truncated before viewport scaling: scale 1.2 gives width 4 and height 7, and
		// scale 1.5 gives 6 and 9.
		final int width = (int)(4 * scale);
		final int height = (int)(6 * scale);

		((GL11)gl).glTexParameteriv(GL11.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, crop1, 0);
		int drawWidth;
		final int drawHeight = (int)(height * viewScale);
		// First pass: the width comes from widths[i] and the height from 6 * scale. The y flip
		// puts each strip's top at yOffsets[i].
		for (int i = 0; i < localCount; ++i) {
			((GL11Ext)gl).glDrawTexiOES((int)(xOffsets[i] * viewScale) + viewOffsetPositionX, (int)(screenHeight + ((-height - yOffsets[i]) * viewScale)) - viewOffsetPositionY, 0, (int)(widths[i] * viewScale), drawHeight);
		}

		((GL11)gl).glTexParameteriv(GL11.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, crop2, 0);
		drawWidth = (int)(width * viewScale);
		// Second pass: y moves up by one unit (yOffsets[i] - 1). The drawn width comes from
		// heights[i] and the drawn height from 4 * scale.
		for (int i = 0; i < localCount; ++i) {
			((GL11Ext)gl).glDrawTexiOES((int)(xOffsets[i] * viewScale) + viewOffsetPositionX, (int)(screenHeight + ((-height - (yOffsets[i] - 1)) * viewScale)) - viewOffsetPositionY, 0, (int)(heights[i] * viewScale), drawWidth);
		}
		
		if (alpha < 1.0f) {
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		}
	}
}
