/*
 * Draws a texture, or a source rectangle of it, repeated over a grid of tilesX by tilesY copies
 * with the OpenGL ES draw_texture extension. setTiles reads the texture size, so texture must be
 * set first. draw binds the texture and sets the crop rectangle, rebuilt from sourceRect when
 * mirrored. It then applies tint or alpha and takes one of three paths: a single tile, a scaled
 * grid, or an unscaled grid that nudges tiles to close rounding gaps. Finally it restores the
 * colour.
 */
package jp.eltebex.estive.android.gl.clock;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;
import jp.eltebex.estive.android.gl.ViewportLayout;

/**
 * テクスチャを1タイルとしてN×Mタイルに並べて描画するクラス。<br>
 */
public class TileSprite extends BaseSprite {

    // メンバ変数

    protected int tilesX;                         // 横方向タイル数
    protected int tilesY;                         // 縦方向タイル数

    /**
     * Used as the crop when not flipped, flippedCropRect when flipped; when mirrored, draw
     * overwrites the chosen array from sourceRect (x, y, width, height).
     */
    public int[] cropRect = new int[4];
    public int[] flippedCropRect = new int[4];
    public int[] sourceRect = new int[4];

    /**
     * When true, draw builds the crop from sourceRect and sizes each tile by sourceRect instead of
     * the whole texture.
     */
    public boolean mirrored;
    public boolean flipped;

    public Texture texture;                        // テクスチャ
    
    /**
     * コンストラクタ
     */
    public TileSprite() {
        this.tinted     = false;
        this.tintRed    = 1.0f;
        this.tintGreen  = 1.0f;
        this.tintBlue   = 1.0f;
        this.tintAlpha  = 1.0f;
        this.alpha      = 1.0f;
        this.useViewportScale = true;	
		this.scale		= 1.0f;
		this.offsetX 	= 0;
        this.offsetY 	= 0;
        this.anchor		= 0;
        this.orientation= 0;
    }

    @Override
    public void reset() {
    	// ソースイメージ
        this.texture		= null;
        
        // 座標とサイズ
        this.positionX      = 0;
        this.positionY      = 0;
        this.width          = 0;
        this.height         = 0;
        this.tilesX         = 0;
        this.tilesY         = 0;
        
        // 回転/移動とスケーリング
        this.scale			= 1.0f;
        this.offsetX 		= 0;
        this.offsetY 		= 0;
        this.anchor			= 0;
        this.orientation	= 0;
        this.flipped        = false;
        
        // 色と透明度
        this.tinted         = false;
        this.tintRed        = 1.0f;
        this.tintGreen      = 1.0f;
        this.tintBlue       = 1.0f;
        this.tintAlpha      = 1.0f;
        this.alpha			= 1.0f;
        
        // クロップとタイリング表示情報
        if(cropRect != null && cropRect.length == 4)
        {
        	cropRect[0] = 0;
        	cropRect[1] = 0;
        	cropRect[2] = 0;
        	cropRect[3] = 0;
        }
        if(flippedCropRect != null && flippedCropRect.length == 4)
        {
            flippedCropRect[0] = 0;
            flippedCropRect[1] = 0;
            flippedCropRect[2] = 0;
            flippedCropRect[3] = 0;
        }
        this.mirrored       = false;
    }

    /**
     * タイル数設定
     * 
     * @param  xCount  タイル横枚数
     * @param  yCount  タイル縦枚数
     */
    public void setTiles(int xCount, int yCount) {
        this.tilesX = xCount;
        this.tilesY = yCount;

        // Size of the whole grid in texture pixels, before any scale.
        this.width = this.tilesX * this.texture.width;
        this.height = this.tilesY * this.texture.height;
    }

    @Override
	public void draw (GL10 gl) {
        if (this.texture != null && this.texture.loaded && this.alpha != 0f) {
            gl.glBindTexture(GL10.GL_TEXTURE_2D, this.texture.glTextureId);
            int glCropId = GL11Ext.GL_TEXTURE_CROP_RECT_OES;
            
            float sourcePartTextureW = this.texture.width;
            float sourcePartTextureH = this.texture.height;
            int[] cropRect = flipped ? flippedCropRect : this.cropRect;

            // Starts at the lower edge with negative height: sourceRect {0, 0, 32, 16} gives {0,
            // 16, 32, -16}.
            if (mirrored) {
                if (!flipped) {
                    cropRect[0] = sourceRect[0];
                    cropRect[1] = sourceRect[1] + sourceRect[3];
                    cropRect[2] = sourceRect[2];
                    cropRect[3] = -sourceRect[3];
                } else {
                    // Starting at the right edge with negative width also reverses horizontally:
                    // {0, 0, 32, 16} gives {32, 16, -32, -16}.
                    cropRect[0] = sourceRect[0] + sourceRect[2]; // flippedCropRectの時、cropRect[0]は右端から開始する
                    cropRect[1] = sourceRect[1] + sourceRect[3];
                    cropRect[2] = -sourceRect[2];
                    cropRect[3] = -sourceRect[3];
                }

                sourcePartTextureW = sourceRect[2];
                sourcePartTextureH = sourceRect[3];

            }

            ((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, glCropId, cropRect, 0);

            // Set the tint
            if (tinted) {
                // A tint replaces alpha entirely; alpha only applies when untinted.
                gl.glColor4f(tintRed, tintGreen, tintBlue, tintAlpha);

            } else if (this.alpha < 1f) {
            	gl.glColor4f(this.alpha, this.alpha, this.alpha, this.alpha);
                
            }
            
            // Draw the texture onto the surface

            float viewScale      = (useViewportScale)?ViewportLayout.getScale():1f;
            // Truncates the scale to four decimals for the y maths, e.g. 1.23456 becomes 1.2345.
            int viewScale10000   = (int)(10000*viewScale);
            int positionX   = ViewportLayout.getPositionX(anchor);
            int positionY	= ViewportLayout.getPositionY(anchor);
            
            int rotateLimitX= ViewportLayout.getScreenHeight();
             
            if (this.tilesX <= 1 && this.tilesY <= 1) {
            	// タイルなし
            	if(scale == 1.0f){
	                int x = (int) (this.positionX * viewScale);
	                int y = (int) ((-sourcePartTextureH - this.positionY) * viewScale);
	        		// Width is the scaled right edge minus the scaled left edge, so edges land
	        		// where neighbours put them: positionX 1, texture 3 wide, scale 1.5 gives x 1
	        		// and width 5, not 4.
	        		int width = (int) ((this.positionX + sourcePartTextureW) * viewScale)-x;
	        		int height = -y - (int) (this.positionY * viewScale);
	        		x += ViewportLayout.signedOffset(orientation, width);
	        		y += rotateLimitX + ViewportLayout.clampOffset(orientation, height);
	        		((GL11Ext) gl).glDrawTexiOES(x + positionX, y - positionY, 0, width, height);
            	} else {
        			float offsetX = this.offsetX * scale;
    				float offsetY = this.offsetY * scale;
	            	// Scaling the offset by 1 - scale keeps the point at offsetX fixed while the
	            	// tile scales.
	            	float x = ((this.positionX + this.offsetX - offsetX) * viewScale);
	                float y = this.positionY + this.offsetY - offsetY;
	                float yF = (-sourcePartTextureH * scale - y) * viewScale10000 / 10000f + rotateLimitX;

            		int width = (int) (sourcePartTextureW * viewScale * scale);
	        		int height = (int) (sourcePartTextureH * viewScale * scale);
	        		float xF = ViewportLayout.signedOffset(orientation, width) + x;
	        		yF += ViewportLayout.clampOffset(orientation, height);
	                
	        		((GL11Ext) gl).glDrawTexiOES((int) xF + positionX, (int)yF - positionY, 0, width, height);
            	}
            } else if(scale != 1.0f) {
    			float offsetX = this.offsetX * scale;
				float offsetY = this.offsetY * scale;
    			float x = ((this.positionX + this.offsetX - offsetX) * viewScale);
            	// Bottom of the grid in top-down units, flipped against the screen height on the
            	// next line.
            	float yF = this.positionY + this.offsetY - offsetY + this.tilesY * sourcePartTextureH * scale;
                float y = rotateLimitX - yF * viewScale10000 / 10000f;
    			int width = (int) (this.tilesX * sourcePartTextureW * viewScale * scale);
        		int height = (int) (this.tilesY * sourcePartTextureH * viewScale * scale);
                x += ViewportLayout.signedOffset(orientation, width);
                float y2 = y + ViewportLayout.clampOffset(orientation, height);

                float partTextureW = sourcePartTextureW * viewScale * scale;
                float partTextureH = sourcePartTextureH * viewScale * scale;
                for(int countY = 0;countY<this.tilesY;countY++){
                	float yCurF = y2 + countY*partTextureH; 
                	// Adding the fraction that truncation drops keeps each row reaching the next:
                	// partTextureH 10.4 at yCurF 20.7 gives y 20 and height 11, meeting the next
                	// row at 31.
                	int partHeight = (int)(partTextureH+(yCurF%1));
                	yCurF = (int)(yCurF - (yCurF%1));
                    int yCur = (int)yCurF;
	                for(int countX = 0;countX<this.tilesX;countX++){
	    				float xCurF = x + countX*partTextureW;
	                	((GL11Ext) gl).glDrawTexiOES((int)(xCurF+positionX), yCur - positionY, 0, (int)(partTextureW+(xCurF%1)), partHeight);
	                }
                }
                
            } else {

        		float partTextureW = sourcePartTextureW * viewScale;
        		float partTextureH = sourcePartTextureH * viewScale;
        		
        		int totalWidth = (int) (this.tilesX * partTextureW);
        		int totalHeight = (int) (this.tilesY * partTextureH);
                
        		int xOrientation = ViewportLayout.signedOffset(orientation, totalWidth);
                int yOrientation = ViewportLayout.clampOffset(orientation, totalHeight);
                
                // -65535 は最初の段がまだ描画されていないことを示す
                int y = -65535;
                int height = 0;
                // Rows move down the screen as countY grows.
                for(int countY = 0;countY<this.tilesY;countY++){
                	
                    float yCurF = (-sourcePartTextureH * (countY + 1.0f) - this.positionY) * viewScale10000 / 10000f + rotateLimitX;
            		
            		int partHeight = (int)(partTextureH+(yCurF%1));
                	int sourceY = (int)yCurF + yOrientation - positionY;
                	// Later rows are sized from the previous row so each one's top edge equals the
                	// previous row's y, leaving no gap. Example: a previous row at y 100, height
                	// 20 and a new sourceY of 80 gives y 80, height 20.
                	int preTop = y - height;
                	if(!(y == -65535)){
                    	int shift = sourceY - preTop;
                    	height = y - preTop + shift;
                    	y = preTop - shift;
                	}else{
                		height = partHeight;
                		y = sourceY;
                	}
                	
                    // The large start values make the first tile take its own position.
                    int x = 65535;
                	int width = 65535;
	                for(int countX = 0;countX<this.tilesX;countX++){
	                	float xCurF = (this.positionX+countX*sourcePartTextureW) * viewScale;
	                	int partWidth = (int)(partTextureW+(xCurF%1));
	                	int xCur = (int)(xCurF + xOrientation + positionX);
	                	
	                	// If the previous tile ended before this one starts, this tile starts at
	                	// that end and grows by 1: previous x 0, width 10, xCur 11 gives x 10,
	                	// width partWidth + 1.
	                	if(x+width<xCur){
	                		x += width;
	                		width = partWidth+1;
	                	} else {
		                	width = partWidth;
	                		x = xCur;
	                	}
	                    
                    	((GL11Ext) gl).glDrawTexiOES(x, y, 0, width, height);
	                }

                }
            }
            
            // Reset the tint
            if (tinted || this.alpha < 1f) {
                // Restores opaque white so later drawing is not tinted or dimmed.
                gl.glColor4f(1f, 1f, 1f, 1f);
            }
        }
    }

    /**
     * 横方向タイル数を返す
     * 
     * @return 横方向タイル数
     */
    public int getTilesX() {
        return tilesX;
    }

    /**
     * 縦方向タイル数を返す
     * 
     * @return 縦方向タイル数
     */
    public int getTilesY() {
        return tilesY;
    }
}
