/*
 * Draws a set of column-shaped effects with the OES draw-texture extension, one shape per segment.
 * Each segment takes a height profile from its shapeTypes entry and a start x from startPositions,
 * and reads one y per column from rowOffsets. Neighbouring columns that share both y and height
 * are merged into one wider draw call. A texture and the per-segment arrays must be set before
 * draw() runs, and reset() puts a pooled instance back to its defaults.
 */
package jp.eltebex.bluestcresttrialbase.shot2;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;
import jp.eltebex.estive.android.gl.ViewportLayout;
import jp.eltebex.estive.android.gl.clock.TileSprite;

public class ShapeEffect extends TileSprite {
	/**
	 * 図形エフェクトの種類を指定するための数値<br>
	 * <ul>
	 *     <li>1: 規模が小さい図形</li>
	 *     <li>2: 規模が中くらいの図形</li>
	 *     <li>3: 規模が大きい図形</li>
	 * </ul>
	 */
	public int[] shapeTypes;

	/**
	 * 図形エフェクトの描画開始X座標を1次元配列で受け取ります
	 */
	public int[] startPositions;

	/**
	 * 描画する図形の数を指定します
	 */
	public int segmentCount;

	/**
	 * 図形の各列の表示Y座標を受け取る配列（65535 の列は描画しない）
	 */
	public int[][] rowOffsets;

	public int frame;

	public int phase;

	/**
	 * 図形エフェクトの拡大率を指定します
	 */
	public float scale;
	// reset()で初期化する移動量とアニメーションの状態
	public int velocityX;
	public int velocityY;
	public int animationFrame;
	public int animationTimer;
	public boolean animationFinished;

	/**
	 * Crop rectangles are zeroed in place, and only when they have four entries. texture becomes
	 * null, so draw() fails until a new texture is assigned.
	 */
	@Override
	public void reset() {
		startPositions = null;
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

	/**
	 * For each segment, keeps a pending run (sourceX, sourceWidth, sourceHeight, sourceY) that
	 * grows while columns match. The run is flushed as one glDrawTexiOES call when a column
	 * differs or the pattern ends. shapeTypes, startPositions and rowOffsets need at least
	 * segmentCount entries. Types other than 1, 2 and 3 draw nothing.
	 */
	@Override
	public void draw(GL10 gl) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.glTextureId);
	
		// Scales all four color channels by alpha for these draws; opaque white is restored at the
		// end so later sprites are not dimmed.
		if (alpha < 1.0f) {
			gl.glColor4f(alpha, alpha, alpha, alpha);
		}
	
		final int screenHeight = ViewportLayout.getScreenHeight();
		final float viewScale = ViewportLayout.getScale();
		final int viewOffsetPositionX = ViewportLayout.getPositionX(anchor);
		final int viewOffsetPositionY = ViewportLayout.getPositionY(anchor);
	
		final int localSegmentCount = segmentCount;
	
		int drawX;
		int drawY;
		int drawWidth;
		int drawHeight;
		int sourceY;
		int nextSourceY;
		int sourceHeight;
		float sourceX;
		float nextSourceX;
		float sourceWidth;
	
		((GL11)gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, tinyPattern, 0);
	
		// Every column samples the single tinyPattern crop set just above and is TINY_WIDTH units
		// wide in pixels after both scales; viewScale 1.5 with scale 1 gives 6.0.
		final float nomalWidth = TINY_WIDTH * viewScale * scale;
	
		for (int i = 0; i < localSegmentCount; ++i) {
			// The run merging below is shared by all three branches; only the height pattern
			// differs.
			if (shapeTypes[i] == 2) {// 中くらいエフェクト
				sourceX = startPositions[i] * viewScale;
				sourceY = rowOffsets[i][0];
				sourceHeight = mediumPattern[0];
				sourceWidth = (int)(sourceX % 1.0f + nomalWidth);
				for (int j = 1; j <= mediumPatternLength; ++j) {
					if (j == mediumPatternLength) { // 最後の要素では次に処理するデータがないのでデータが存在したら必要な処理を行う
						if (sourceY != 65535) {
							// Flips the top-down y to OpenGL's bottom-up window origin. With
							// screenHeight 800, viewScale 2, scale 1, height 6 and y 100, drawY is
							// 588 and the height is 12, so the column ends 200 pixels below the
							// top.
							drawY = (int)(screenHeight + ((-(sourceHeight * scale) - sourceY) * viewScale));
							drawHeight = (int)(sourceHeight * viewScale * scale);
							((GL11Ext)gl).glDrawTexiOES((int)sourceX + viewOffsetPositionX, drawY - viewOffsetPositionY, 0, (int)sourceWidth, drawHeight);
						}
					} else {
						nextSourceY = rowOffsets[i][j];
						// A new run starts when the y or the pattern height of column j differs
						// from the pending run.
						if (nextSourceY != sourceY || sourceHeight != mediumPattern[j]) {
							if (sourceY != 65535) {
								drawX = (int)sourceX;
								drawY = (int)(screenHeight + ((-(sourceHeight * scale) - sourceY) * viewScale));
								drawWidth = (int)sourceWidth;
								drawHeight = (int)(sourceHeight * viewScale * scale);
								((GL11Ext)gl).glDrawTexiOES(drawX + viewOffsetPositionX, drawY - viewOffsetPositionY, 0, drawWidth, drawHeight);
								nextSourceX = (startPositions[i] + (j * 4 * scale)) * viewScale;
								// The next run starts exactly where the flushed draw ended in
								// whole pixels and stretches to one column past column j's x, so
								// truncation leaves no gap. With viewScale 1.5 and start 10, the
								// first draw at 15, width 6, ends at 21, and column 1's x is 21.0,
								// so the new run is at 21 with width 6.
								sourceX = drawX + drawWidth;
								sourceWidth = nextSourceX - sourceX + (sourceX % 1.0f + nomalWidth);
							} else {
								// A skipped run drew nothing, so the new run starts at column j's
								// own x.
								sourceX = (startPositions[i] + (j * 4 * scale)) * viewScale;
								sourceWidth = sourceX % 1.0f + nomalWidth;
							}
							sourceHeight = mediumPattern[j];
							sourceY = nextSourceY;
						} else {
							// A matching column adds one column width plus the fraction of its x;
							// at x 21.0 with nomalWidth 6, a width of 6 grows to 12.
							sourceWidth += (startPositions[i] + (j * 4 * scale)) * viewScale % 1.0f + nomalWidth;
						}
					}
				}
			} else if (shapeTypes[i] == 1) {// 小さくパターンエフェクト
				sourceX = startPositions[i] * viewScale;
				sourceY = rowOffsets[i][0];
				sourceHeight = smallPattern[0];
				sourceWidth = (int)(sourceX % 1.0f + nomalWidth);
				for (int j = 1; j <= smallPatternLength; ++j) {
					if (j == smallPatternLength) { // 最後の要素では次に処理するデータがないのでデータが存在したら必要な処理を行う
						if (sourceY != 65535) {
							drawHeight = (int)(sourceHeight * viewScale * scale);
							((GL11Ext)gl).glDrawTexiOES((int)sourceX + viewOffsetPositionX, (int)(screenHeight + ((-(sourceHeight * scale) - sourceY) * viewScale)) - viewOffsetPositionY, 0, (int)sourceWidth, drawHeight);
						}
					} else {
						nextSourceY = rowOffsets[i][j];
						if (nextSourceY != sourceY || sourceHeight != smallPattern[j]) {
							if (sourceY != 65535) {
								drawX = (int)sourceX;
								drawWidth = (int)sourceWidth;
								drawHeight = (int)(sourceHeight * viewScale * scale);
								((GL11Ext)gl).glDrawTexiOES(drawX + viewOffsetPositionX, (int)(screenHeight + ((-(sourceHeight * scale) - sourceY) * viewScale)) - viewOffsetPositionY, 0, drawWidth, drawHeight);
								nextSourceX = (startPositions[i] + (j * 4 * scale)) * viewScale;
								sourceX = drawX + drawWidth;
								sourceWidth = nextSourceX - sourceX + (sourceX % 1.0f + nomalWidth);
							} else {
								sourceX = (startPositions[i] + (j * 4 * scale)) * viewScale;
								sourceWidth = sourceX % 1.0f + nomalWidth;
							}
							sourceHeight = smallPattern[j];
							sourceY = nextSourceY;
						} else {
							sourceWidth += (startPositions[i] + (j * 4 * scale)) * viewScale % 1.0f + nomalWidth;
						}
					}
				}
			} else if (shapeTypes[i] == 3) {// 大きくパターンエフェクト
				sourceX = startPositions[i] * viewScale;
				sourceY = rowOffsets[i][0];
				sourceHeight = largePattern[0];
				sourceWidth = (int)(sourceX % 1.0f + nomalWidth);
				for (int j = 1; j <= largePatternLength; ++j) {
					if (j == largePatternLength) { // 最後の要素では次に処理するデータがないのでデータが存在したら必要な処理を行う
						if (sourceY != 65535) {
							drawHeight = (int)(sourceHeight * viewScale * scale);
							((GL11Ext)gl).glDrawTexiOES((int)sourceX + viewOffsetPositionX, (int)(screenHeight + ((-(sourceHeight * scale) - sourceY) * viewScale)) - viewOffsetPositionY, 0, (int)sourceWidth, drawHeight);
						}
					} else {
						nextSourceY = rowOffsets[i][j];
						if (nextSourceY != sourceY || sourceHeight != largePattern[j]) {
							if (sourceY != 65535) {
								drawX = (int)sourceX;
								drawWidth = (int)sourceWidth;
								drawHeight = (int)(sourceHeight * viewScale * scale);
								((GL11Ext)gl).glDrawTexiOES(drawX + viewOffsetPositionX, (int)(screenHeight + ((-(sourceHeight * scale) - sourceY) * viewScale)) - viewOffsetPositionY, 0, drawWidth, drawHeight);
								nextSourceX = (startPositions[i] + (j * 4 * scale)) * viewScale;
								sourceX = drawX + drawWidth;
								sourceWidth = nextSourceX - sourceX + (sourceX % 1.0f + nomalWidth);
							} else {
								sourceX = (startPositions[i] + (j * 4 * scale)) * viewScale;
								sourceWidth = sourceX % 1.0f + nomalWidth;
							}
							sourceHeight = largePattern[j];
							sourceY = nextSourceY;
						} else {
							sourceWidth += (startPositions[i] + (j * 4 * scale)) * viewScale % 1.0f + nomalWidth;
						}
					}
				}
			}
		}
	
		if (alpha < 1.0f) {
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
		}
	}

	/**
	 * Column width in game units; column j sits j * 4 * scale units right of the segment start.
	 */
	private static final int TINY_WIDTH = 4;
	private static final int tinyPattern[] = {0, 12, 4, -12};
	/**
	 * Column heights from left to right. Each array's length is its column count, so rowOffsets
	 * rows for that type need at least that many entries.
	 */
	private static final int smallPattern[] = {3, 6, 8, 8, 6, 3};
	private static final int mediumPattern[] = {2, 6, 8, 10, 10, 10, 10, 10, 8, 6, 2};
	private static final int largePattern[] = {2, 4, 6, 8, 8, 10, 10, 12, 12, 12, 10, 10, 8, 8, 6, 4, 2};
	public static final int smallPatternLength = smallPattern.length;
	public static final int mediumPatternLength = mediumPattern.length;
	public static final int largePatternLength = largePattern.length;
}
