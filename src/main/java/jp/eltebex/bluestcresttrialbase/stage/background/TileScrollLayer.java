/*
 * Draws a texture as up to two side-by-side pieces with the OES draw-texture extension. The first
 * piece is cropped by sourceRect and the second by rect, and the second fills whatever remains of
 * an 800-unit width. Both pieces are scaled by ViewportLayout's scale and shifted by the anchor
 * position. Their vertical place is the screen height minus the scaled texture height plus a
 * 30-unit margin. Tint or alpha is set through glColor4f before drawing and set back to opaque
 * white afterwards.
 */
package jp.eltebex.bluestcresttrialbase.stage.background;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

import jp.eltebex.estive.android.gl.ViewportLayout;
import jp.eltebex.estive.android.gl.clock.TileSprite;

public class TileScrollLayer extends TileSprite {
	/**
	 * Crop source (x, y, width, height) for the second piece; its x also sets where that piece
	 * starts, and it is read whenever sourceRect[2] is below 800.
	 */
	public int[] rect;
	
	@Override
	public void draw(GL10 g) {
		if( texture == null || !texture.loaded )
			return;
		if( alpha == 0 )
			return;
		g.glBindTexture(GL10.GL_TEXTURE_2D, texture.glTextureId);
		if( tinted ) {
			g.glColor4f( tintRed, tintGreen, tintBlue, tintAlpha );
		} else if( alpha < 1 ) {
			g.glColor4f( alpha, alpha, alpha, alpha );
		}
		
		float scale = ViewportLayout.getScale();
		int scale10000 = (int) (scale * 10000);
		int x = ViewportLayout.getPositionX(anchor) ;
		int y = ViewportLayout.getPositionY(anchor) ;
		float screenHeight = ViewportLayout.getScreenHeight();
		
		float offsetX = 0;
		float offsetY = 30;
		if( sourceRect[2] > 0 ) {
			float w2 = sourceRect[2];
			float h2 = texture.height;
			// The array is passed as x, y, width, height to GL_TEXTURE_CROP_RECT_OES, and the
			// negative height makes the crop read texture rows in reverse.
			int[] r = { sourceRect[0], sourceRect[3],sourceRect[2], (-sourceRect[1]-sourceRect[3]), };
			((GL11) g).glTexParameteriv(GL10.GL_TEXTURE_2D,
					GL11Ext.GL_TEXTURE_CROP_RECT_OES, r, 0);
			float pX = offsetX;
			float pY = 0;
			pY = -h2 - offsetY;
			// Scaling through scale10000 keeps only four decimals of the scale, e.g. 1.23456
			// becomes 12345/10000.
			pY *= scale10000;
			pY /= 10000;
			pY += screenHeight;
			float w = w2;
			float h = h2;
			w *= scale;
			// Adding the fraction the position loses on truncation keeps the drawn right edge near
			// the unrounded one, e.g. pX 10.6 with w 20.0 draws from 10 with width 20.
			w += pX % 1;
			h *= scale;
			h += pY % 1;
			pX += ViewportLayout.signedOffset(orientation, (int)w);
			pY += ViewportLayout.clampOffset(orientation, (int)h);
			((GL11Ext) g).glDrawTexiOES((int)( pX) + x, 
					((int)(pY) - y), 0,
					(int)w, (int)h);
		}
		// The second piece covers the rest of 800 units, e.g. sourceRect[2] of 300 gives a width
		// of 500; when sourceRect[2] is zero or less, only this piece is drawn, at least 800 wide.
		if( sourceRect[2] < 800 ) {
			float w2 = 800 - sourceRect[2];
			float h2 = texture.height;
			int[] r = { rect[0], rect[3],rect[2], (-rect[1]-rect[3]), };
			((GL11) g).glTexParameteriv(GL10.GL_TEXTURE_2D,
					GL11Ext.GL_TEXTURE_CROP_RECT_OES, r, 0);
			float pX = 0;
			pX += (rect[0]);
			pX *= scale;
			float pY = 0;
			pY = -h2 - offsetY;
			pY *= scale10000;
			pY /= 10000;
			pY += screenHeight;
			float w = w2;
			float h = h2;
			w *= scale;
			w += pX % 1;
			h *= scale;
			h += pY % 1;
			pX += ViewportLayout.signedOffset(orientation, (int)w);
			pY += ViewportLayout.clampOffset(orientation, (int)h);
			((GL11Ext) g).glDrawTexiOES((int)( pX) + x, 
					((int)(pY) - y), 0,
					(int)w, (int)h);
		}

		// Color is restored only when it was changed above.
		if( tinted || alpha < 1 ) {
			g.glColor4f( 1, 1, 1, 1);
		}
	}

}
