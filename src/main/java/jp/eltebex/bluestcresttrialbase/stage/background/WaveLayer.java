/*
 * Renders the texture as horizontal strips, each 4 texture rows high, covering a 480-row span that
 * scrolls vertically by offset. Each strip's width and brightness follow cosine curves of its
 * distance from the span's ends, so strips are stretched and shaded unevenly across the height.
 * reset returns inherited fields to defaults and zeroes the crop arrays in place. draw writes into
 * cropRect as scratch space, so that array must exist with at least four elements.
 */
package jp.eltebex.bluestcresttrialbase.stage.background;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

import jp.eltebex.estive.android.gl.ViewportLayout;
import jp.eltebex.estive.android.gl.clock.TileSprite;

public class WaveLayer extends TileSprite {
	/**
	 * Vertical scroll in texture rows, subtracted from each strip's row index before wrapping.
	 */
	public int offset;
	
	@Override
	public void reset() {
		texture = null;
		positionX = 0;
		positionY = 0;
		offsetX = 0;
		offsetY = 0;
		tilesX = 0;
		tilesY = 0;
		flipped = false;
		alpha = 1;
		mirrored = false;
		visible = true;
		// Only four-element arrays are zeroed, and they keep their identity rather than being
		// replaced.
		if( cropRect != null && cropRect.length == 4 ) {
			cropRect[0] = 0;
			cropRect[1] = 0;
			cropRect[2] = 0;
			cropRect[3] = 0;
		}
		if( flippedCropRect != null && flippedCropRect.length == 4 ) {
			flippedCropRect[0] = 0;
			flippedCropRect[1] = 0;
			flippedCropRect[2] = 0;
			flippedCropRect[3] = 0;
		}
		
		mirrored = false;
		scale = 1;
	}
	
	@Override
	public void draw(GL10 g) {
		if( texture == null || !texture.loaded )
			return;
		if( alpha == 0 )
			return;
		g.glBindTexture(GL10.GL_TEXTURE_2D, texture.glTextureId);
		
		ViewportLayout.getScreenWidth();
		int drawWidth = ViewportLayout.getDrawWidth();
		int screenHeight = ViewportLayout.getScreenHeight();
		float scale = ViewportLayout.getScale();
		int x = ViewportLayout.getPositionX(anchor) ;
		int y = ViewportLayout.getPositionY(anchor) ;
		
		int dh = 4;
		
		// r aliases cropRect, so after draw the field holds the last strip's crop values.
		int[] r = cropRect;
		r[0] = 0;
		r[2] = 800;
		r[3] = -dh;
		float scaledHeight = dh * scale;
		// Converts the anchor to a bottom-origin window coordinate; each strip then moves y down
		// by its height.
		y = screenHeight - y;
		float advance = 0 ;
		// Draws the texture row by row, each row stretched along a cosine curve and darkened toward the edges
		for( int i = 0; i < 480; i += dh ) {
			int srcY = i - offset;
			// Wraps the source row into range, e.g. i 0 with offset 10 gives -10, then 470; rows 0
			// to 3 also wrap, to 480 to 483.
			while( srcY < dh ) {
				srcY += 480;
			}
			r[1] = srcY;
			int ii = i;
			// Mirrors the index around 240, e.g. i 244 gives ii 236, so both halves share one
			// curve.
			if( ii >= 480 / 2 ) {
				ii = 480 - ii;
			}
			// ii/4 is integer degrees from 0 to 60: ii 0 gives alpha 1, while ii 240 gives cos 60°
			// = 0.5 and alpha 1 - 0.75 = 0.25.
			float alpha2 = (float)(1 - (( 1 - Math.cos(Math.toRadians(ii/4)) ) * 1.5f ));
			
			// ii 0 gives 2400 - 1600·cos 300° = 1600 units wide; ii 240 gives 2400 - 1600·cos 360°
			// = 800.
			float w2 = 2400 - (float)(1600 * Math.cos(Math.toRadians(300 + ii/4)));
			
			g.glColor4f( alpha2, alpha2, alpha2, alpha2);

			((GL11) g).glTexParameteriv(GL10.GL_TEXTURE_2D,
					GL11Ext.GL_TEXTURE_CROP_RECT_OES, r, 0);
			// Centers the strip on 800 units: width 1600 starts at -400, width 800 at 0.
			float pX = ((1600.0f - w2) / 2) - 400;
			pX *= scale;
			float w = w2;
			w *= scale;
			w += pX % 1;
			y -= (int) scaledHeight;
			int h = (int) scaledHeight;
			// Collects the fractional parts of the scaled height and makes a strip one pixel
			// taller once they reach a whole pixel, e.g. 4.4 per strip makes every third strip 5
			// high.
			advance += scaledHeight % 1 ;
			if( advance >= 1 ){
				y --;
				h ++;
				advance --;
			}
			// Strips are never narrower than the draw width.
			if( w < drawWidth ) {
				w = drawWidth;
			}
			((GL11Ext) g).glDrawTexiOES((int)pX + x, y, 0,
					(int)w, h);
		}
		
		g.glColor4f( 1, 1, 1, 1);
	}
	
}
