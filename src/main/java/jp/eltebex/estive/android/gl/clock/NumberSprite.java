/*
 * Renders an integer as a row of glyphs cut from a texture laid out as a grid of 5 columns by 3
 * rows, drawn with the OpenGL ES draw_texture extension. setDisplay checks the layout options and
 * encodes the value into digitCells as grid cell indices. Digits 0 to 9 use their own index, 13
 * marks a decimal point, and 10, 11 or 12 mark a sign, stored least significant first. It then
 * derives width and height from the texture, so texture must be set before it runs. setValue
 * reruns setDisplay with the stored options, and draw walks digitCells from index 0 at the right
 * edge leftwards, setting one crop rectangle per glyph.
 */
package jp.eltebex.estive.android.gl.clock;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;
import jp.eltebex.estive.android.gl.ViewportLayout;

/**
 * 数字を表示するクラス
 * <p>
 * テンキーみたいな表示のテクスチャで、設定された数字を描画します。
 * </p>
 * 
 */

public class NumberSprite extends BaseSprite {

    // 各種メンバ変数

    public Texture texture;					// テクスチャ
    
    /**
     * When false, draw skips every cell at or past digitCount; when true, it draws all
     * visibleCount cells, so unused cells show as 0.
     */
    private boolean     padded;				// 桁数を固定にするか。falseのときは、実データの桁数分だけ表示します。
    public boolean      centered;			// 中央表示
    private boolean     showSign;			// 符号を表示するか
    
    /**
     * After setDisplay this also counts the decimal point, leading zeros and the sign cell.
     */
    private int digitCount;					// 2桁の66などを表示する時は、digitCount 2, visibleCount 2
    /**
     * setDisplay keeps this within 0 to 9; 0 means the displayed width follows the value.
     */
    private int fixedDigits;				// 表示上の桁数行データに設定された桁数
    private int visibleCount;				// 表示している桁数
    /**
     * Cell index of the decimal point counted from the rightmost cell; 0 means no point, and
     * setDisplay keeps it within 0 to 8.
     */
    private int decimalIndex;
    private int value;
    
    /**
     * Grid cell index for each glyph, index 0 being the rightmost one drawn.
     */
    private int[] digitCells;
    /**
     * Reused crop rectangle (x, y, width, height) handed to the texture before each glyph is
     * drawn.
     */
    private int[] cropRect;

    /**
     * コンストラクタ
     */
    public NumberSprite() {
        this.alpha		= 1.0f;
        this.digitCells = new int[12];
        this.cropRect   = new int[4];
        this.useViewportScale = true;
        this.anchor		= 0;
        this.orientation= 0;
    }

    @Override
    public void reset() {
        this.value      = 0;
        this.digitCount = 0;
        this.visibleCount = 0;
        this.fixedDigits = 0;
        this.texture    = null;
        if (digitCells != null) {
            for (int i = 0; i < 11; i++) {
                digitCells[i] = 0;
            }
        }
        this.padded 	= false;
        this.showSign   = false;
        decimalIndex = 0;
        
        this.positionX      = 0;
        this.positionY      = 0;
        this.width          = 0;
        this.height         = 0;
        
        // 回転/移動とスケーリング
        this.anchor			= 0;
        this.orientation	= 0;
        this.scale			= 1.0f;
        this.offsetX 		= 0;
        this.offsetY 		= 0;
    }

    /**
     * 表示数値設定<br>
     * 
     * @param  value  表示数値
     */
    public void setValue(int value) {
        // A negative value without showSign is stored as 0, so passing the same negative again
        // still recomputes.
        if (value != this.value) {
            setDisplay(value, this.fixedDigits, decimalIndex, this.padded, this.showSign, this.centered);
        }
    }

    /**
     * 表示定義<br>
     * 
     * @param value						数値
     * @param fixedDigits				表示上の桁数行データに設定された桁数
     * @param decimalIndex				小数点位置。ない場合は、0
     * @param padded					桁数を固定にするか。falseのときは、実データの桁数分だけ表示します。
     * @param showSign					プラスの符号も表示する必要があるか
     * @param centered					中央表示か。
     */
    public void setDisplay(int value, int fixedDigits, int decimalIndex, boolean padded, boolean showSign, boolean centered) {
    	this.value = value;
    	this.fixedDigits = fixedDigits;
    	this.decimalIndex = decimalIndex;
    	this.padded = padded;
    	this.showSign = showSign;
    	this.centered = centered;

    	for (int i = 0; i < digitCells.length; i++) {
            digitCells[i] = 0;
        }
        if (this.fixedDigits < 0 || this.fixedDigits > 9) {
            this.fixedDigits = 0;
        }
        if (this.decimalIndex < 0 || this.decimalIndex > 8) {
            this.decimalIndex = 0;
        }
        // With no sign cell a minus cannot be shown, so negatives display as 0.
        if (!this.showSign && this.value < 0) {
            this.value = 0;
        }
        // Counts the decimal digits of the magnitude, e.g. 4096 gives 4; zero still takes one
        // cell.
        if (this.value != 0) {
    		int valueForPurpose = Math.abs(value);
            int count = 1;
            while(valueForPurpose >= 10) {
            	valueForPurpose /= 10;
            	count++;
            }
            this.digitCount = count;
        } else {
            this.digitCount = 1;
        }

        // Digits left for the number once the sign cell and the point cell are taken from
        // fixedDigits. Example: fixedDigits 4 with sign and decimalIndex 2 leaves 2, which is not
        // more than 2, so the fallback drops point and sign and gives all 4 cells to digits.
        int fixedDigitsWithoutNumberSign = 0;
        if (this.fixedDigits != 0) {
            fixedDigitsWithoutNumberSign = this.fixedDigits;
            if (this.showSign) {
            	--fixedDigitsWithoutNumberSign;
            }
            if (decimalIndex != 0 && --fixedDigitsWithoutNumberSign <= decimalIndex) {
            	fixedDigitsWithoutNumberSign = 0;
            }
            if (fixedDigitsWithoutNumberSign <= 0) {
            	this.decimalIndex = 0;
            	this.showSign = false;
            	fixedDigitsWithoutNumberSign = this.fixedDigits;
            }
        }
        
        
        // Populate with digits initially
        int valueForPurpose   = this.value;
        int rawDigitCount     = digitCount;
        // If the value has no more digits than the point position, zeros are added up to the cell
        // left of the point, and the loop runs one more time once it writes the point. Example:
        // value 5 with decimalIndex 2 fills [5, 0, 13, 0], drawn right to left as 0.05.
        int decimalDigitCount = (rawDigitCount <= this.decimalIndex) ? this.decimalIndex + 1 : rawDigitCount;
        for (int i = 0; i < decimalDigitCount; i++) {
            // If it's the decimal point
            if (this.decimalIndex != 0 && this.decimalIndex == i) {
                digitCells[i] = 13;
                decimalDigitCount++;
            } else {
                digitCells[i] = Math.abs(valueForPurpose % 10);
                valueForPurpose /= 10;
            }
        }
        
        int actualDigitCount = digitCount;
        // Brings digitCount up to include the point and any leading zeros: 5 with decimalIndex 2
        // becomes 4 cells, and 123 with decimalIndex 1 also becomes 4.
        if (this.decimalIndex >= digitCount) {
            digitCount = decimalIndex + 2;
            actualDigitCount = digitCount;
        } else if (this.decimalIndex != 0) {
            digitCount++;
            actualDigitCount = digitCount;
        }

        // 符号をセットする
        if (this.showSign) {
        	int signIndex;
        	// Padded layouts place the sign at cell fixedDigits; otherwise it goes just left of
        	// the last filled cell, pulled back to fixedDigits - 1 to stay inside a fixed width.
        	if (this.padded) {
        		signIndex = this.fixedDigits;
        	} else {
        		if (actualDigitCount >= this.fixedDigits && this.fixedDigits != 0) {
        			actualDigitCount = this.fixedDigits - 1;
        		}
        		signIndex = actualDigitCount;
        	}
            // Tests the argument, not the possibly clamped stored value.
            if (value > 0) {
                digitCells[signIndex] = 10;
            } else if (value < 0) {
                digitCells[signIndex] = 11;
            } else {
                digitCells[signIndex] = 12;
            }
            digitCount++;
        }
        
        // 指定された桁数に収まらない場合は9で埋める
        if(this.fixedDigits != 0) {
            // When the number has more digits than fit, every filled cell becomes 9 and the point
            // stays in place. Example: fixedDigits 2 and value 123 give [9, 9, 9], of which 2 are
            // visible, showing 99.
            if (fixedDigitsWithoutNumberSign < rawDigitCount) {
                for (int i = 0; i < actualDigitCount; i++) {
                    // If it's the decimal point
                    if (this.decimalIndex != 0 && decimalIndex == i) {
                        digitCells[i] = 13;
                    } else {
                        digitCells[i] = 9;
                    }
                }
            }
        }

        if (this.fixedDigits != 0) {
        	visibleCount = this.fixedDigits;
        } else {
        	visibleCount = this.digitCount;
        }
        
        /** 実際の画像での間隔の幅 **/
        int imageWidth = (this.texture.width - 10);
        int imageHeight = (this.texture.height - 6);
        int symbolWidth = imageWidth/5;
        int symbolHeight = imageHeight/3;
        
        this.width = symbolWidth*visibleCount;
        this.height = symbolHeight;
    }
    
    @Override
	public void draw(GL10 gl) {
        // Draws nothing until the texture is present and loaded, or when fully transparent.
        if (this.texture != null && this.texture.loaded && this.alpha != 0f) {
            
            gl.glBindTexture(GL10.GL_TEXTURE_2D, this.texture.glTextureId);

        
        /** テクスチャ上の1文字分のサイズ **/
            int initialTextureW = this.texture.width;
            int initialTextureH = this.texture.height;
    		int symbolWidth = initialTextureW / 5;
    		int symbolHeight = initialTextureH / 3;
    		// Glyph size inside each cell after a 1-pixel inset on every side.
    		int numberSymbolWidth = symbolWidth - 2;
    		int numberSymbolHeight = symbolHeight - 2;
            
            /** 表示物準備 **/

            float viewScale      = ViewportLayout.getScale();
            int positionX   = ViewportLayout.getPositionX(anchor);
            int positionY	= ViewportLayout.getPositionY(anchor);
            
            // Screen height turns top-down y into the bottom-up window coordinates glDrawTexiOES
            // uses.
            int rotateLimitX= ViewportLayout.getScreenHeight();


            /** 文字ごとに描画していく **/
            

            /** 透明度設定 **/
            if (this.alpha < 1f) {
            	// All four channels take alpha; opaque white is restored after the glyphs so later
            	// drawing is not dimmed.
            	gl.glColor4f(this.alpha, this.alpha, this.alpha, this.alpha);
            }

            if (this.scale != 1.0f) {
            	

            	/** 各文字の切り出し位置 **/
            	

        		int scaledWidth = (int) (numberSymbolWidth * this.scale);
        		int scaledTotalWidth = (int) (this.width * this.scale);
        		int sourceCellY = (int)(-this.height * this.scale - this.positionY);
        		// Scaling offsetX by 1 - scale keeps the point at offsetX fixed while the sprite
        		// scales: offsetX 100 at scale 0.5 gives 50. Orientations 0 and 3 reverse its
        		// direction.
        		int offsetX = (int)(this.offsetX - (this.offsetX*this.scale));
        		if(this.orientation == 0 || this.orientation == 3){
        			offsetX = -offsetX;
        		}
        		int offsetY = (int)(this.offsetY - (this.offsetY*this.scale));
            	float shiftX = 0;
            	
            	if(this.centered) {
            		// Shifts left by half the width so the number is centred on positionX.
            		shiftX = (this.width + ViewportLayout.signedOffset(orientation, this.width)*2)/2.0f;
            	}
        		int sourceCellX = scaledTotalWidth + ViewportLayout.signedOffset(orientation, scaledTotalWidth);
        		int sourceCellYResult = sourceCellY + ViewportLayout.clampOffset(orientation, numberSymbolHeight);
            	int heightResult = (int) (numberSymbolHeight * this.scale * viewScale);
            	int widthResult = ((int) (scaledWidth * viewScale));
        		sourceCellY = (int)((sourceCellYResult - offsetY) * viewScale + rotateLimitX);

        		cropRect[2] = numberSymbolWidth;
                cropRect[3] = -numberSymbolHeight;
            	for (int i = 0; i < this.visibleCount; i++)	{
                    if ((!this.padded) && i >= this.digitCount) {
                        continue;
                    }
                    int digit = digitCells[i];
                    // A glyph sits at column digit % 5 and row digit / 5. The rectangle starts 1
                    // pixel inside the cell's lower edge and has a negative height. Example: digit
                    // 7 with 32-pixel cells gives x 65, y 63.
                    cropRect[0] = ((digit % 5) * symbolWidth)+1;
                    cropRect[1] = ((digit / 5) * symbolHeight)+symbolHeight-1;
                    // Set the texture crop rectangle

                    ((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, cropRect, 0);
                    
                    // Each later index steps one scaled glyph further left of the right edge.
                    float fXPos = this.positionX + sourceCellX - scaledWidth*(i+1) - shiftX;

        			fXPos -= offsetX;
        			
    				fXPos *= viewScale;
    				
            		((GL11Ext) gl).glDrawTexiOES((int)fXPos + positionX, sourceCellY - positionY, 0, widthResult, heightResult);
                }
            } else {
        		int x = ViewportLayout.signedOffset(orientation, this.width);
        		// Right edge of the number; glyphs are laid out leftwards from here.
        		int rX = (int) (this.positionX + this.width + x);

                int y = (int)((-numberSymbolHeight - this.positionY));
        		y += ViewportLayout.clampOffset(orientation, numberSymbolHeight);
        		int height = (int) (numberSymbolHeight * viewScale);
                int rY = (int) (rotateLimitX + y * viewScale);
            	
            	float shiftX = 0;
            	
            	if(this.centered) {
            		shiftX = (this.width + x*2)/2.0f;
            	}
            	
        		cropRect[2] = numberSymbolWidth;
                cropRect[3] = -numberSymbolHeight;
                for (int i = 0; i < this.visibleCount; i++)
                {
                    if ((!padded) && i >= this.digitCount) {
                        continue;
                    }
                    int digit = digitCells[i];

                    cropRect[0] = ((digit % 5) * symbolWidth)+1;
                    cropRect[1] = ((digit / 5) * symbolHeight)+symbolHeight-1;
                    // Set the texture crop rectangle

                    ((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, cropRect, 0);

                    // Index 0 ends at the right edge; index i starts i + 1 glyph widths left of
                    // it.
                    float fXPos = rX - (i+1)*numberSymbolWidth - shiftX;
    				fXPos *= viewScale;
    				
                    // Draw at the appropriate position
            		((GL11Ext) gl).glDrawTexiOES((int)fXPos + positionX, rY - positionY, 0, (int) (numberSymbolWidth * viewScale), height);
                }
            }
            
            if (this.alpha < 1f) {
                gl.glColor4f(1f, 1f, 1f, 1f);
            }
        }
	}
}
