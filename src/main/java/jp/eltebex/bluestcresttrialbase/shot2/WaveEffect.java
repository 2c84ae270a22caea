/*
 * Draws a grid of square tiles with the OES draw-texture extension. For each row the crop
 * rectangle is switched once, then every item is drawn at its own position for that row. The large
 * flag chooses between 320-unit and 16-unit tiles and the crop table that matches. reset()
 * restores defaults for pooled reuse.
 */
package jp.eltebex.bluestcresttrialbase.shot2;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;
import jp.eltebex.estive.android.gl.ViewportLayout;
import jp.eltebex.estive.android.gl.clock.TileSprite;

public class WaveEffect extends TileSprite {
	public int[][] cellIndex;
	public int[][] xOffsets;
	public int[][] yOffsets;
	public int rowCount;
	public boolean large;
	public int[][] slots;
	public int itemCount;
	public float scale;
	// reset()で初期化する移動量とアニメーションの状態
	public int velocityX;
	public int velocityY;
	public int animationFrame;
	public int animationTimer;
	public boolean animationFinished;
	public int frame;
	public int phase;

	@Override
	public void reset() {
		large = false;
		cellIndex = null;
		slots = null;
		texture = null;

		positionX = 0;
		positionY = 0;
		velocityX = 0;
		velocityY = 0;
		scale = 1.0f;
		frame = 0;
		phase = 0;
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
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.glTextureId);
		
		if (alpha < 1.0f) {
			gl.glColor4f(alpha, alpha, alpha, alpha);
		}
		
		final int screenHeight = ViewportLayout.getScreenHeight();
		final float viewScale = ViewportLayout.getScale();
		final int viewOffsetPositionX = ViewportLayout.getPositionX(anchor);
		final int viewOffsetPositionY = ViewportLayout.getPositionY(anchor);

		final int localItemCount = itemCount;
		final int localRowCount = rowCount;
		
		int width;
		int height;
		
		if (large) {
			// The tile size in pixels includes both viewport and effect scale; viewScale 1.5 with
			// scale 0.5 gives 240.
			width = (int) (320 * viewScale * scale);
			height = (int) (320 * viewScale * scale);

			// rowCount indexes the three-entry crop tables, so it must not exceed 3. xOffsets and
			// yOffsets are indexed [item][row].
			for (int i = 0; i < localRowCount; ++i) {
				// ここでクロップ領域を指定する
				((GL11)gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, largeOffsets[i], 0);
				// Positions are kept in hundredths and divided as integers before scaling, so 1250
				// becomes 12. The y flip subtracts the unscaled tile size, while the drawn size
				// includes scale.
				for (int j = 0; j < localItemCount; ++j) {
					((GL11Ext)gl).glDrawTexiOES((int)((xOffsets[j][i] / 100) * viewScale) + viewOffsetPositionX, (int)(screenHeight + ((-320 - yOffsets[j][i] / 100) * viewScale)) - viewOffsetPositionY, 0, width, height);
				}
			}
		} else {
			width = (int) (16 * viewScale * scale);
			height = (int) (16 * viewScale * scale);

			for (int i = 0; i < localRowCount; ++i) {
				// ここでクロップ領域を指定する
				((GL11)gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, smallOffsets[i], 0);
				for (int j = 0; j < localItemCount; ++j) {
					((GL11Ext)gl).glDrawTexiOES((int)((xOffsets[j][i] / 100) * viewScale) + viewOffsetPositionX, (int)(screenHeight + ((-16 - yOffsets[j][i] / 100) * viewScale)) - viewOffsetPositionY, 0, width, height);
				}
			}
		}
		
		if (alpha < 1.0f) {
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		}
	}

	/**
	 * One crop rectangle per row, each a tile size further along the texture in y; largeOffsets
	 * follows the same layout with 320.
	 */
	private static final int[][] smallOffsets = {{0, 16, 16, -16}, {0, 32, 16, -16}, {0, 48, 16, -16}};
	private static final int[][] largeOffsets = {{0, 320, 320, -320}, {0, 640, 320, -320}, {0, 960, 320, -320}};
}
