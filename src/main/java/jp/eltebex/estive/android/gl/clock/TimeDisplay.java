/*
 * Renders a duration in milliseconds as a row of glyphs cut from a texture laid out as a 5-by-3
 * grid of cells. A format, loaded from FORMATS by setTimeWithFormat and bounded by clampFields,
 * fixes how many digits hours, minutes, seconds and fraction take and whether leading zeros are
 * kept. setTime splits the time into those units, fills glyphIndices and glyphCount, and sets
 * width and height from the texture, so texture must be assigned before it runs. draw then binds
 * the texture and, for each stored glyph, sets a crop rectangle and draws it with the OES
 * draw-texture extension at a position from ViewportLayout.
 */
package jp.eltebex.estive.android.gl.clock;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

import jp.eltebex.estive.android.gl.ViewportLayout;
import jp.eltebex.estive.android.state.ByteUtils;

/**
 * 時間表示のクラス
 *
 */
public class TimeDisplay extends BaseSprite {
	/**
	 * Each row is read as hour digits, hour zero-pad flag, minute digits, minute zero-pad flag,
	 * second digits, second zero-pad flag and fraction digits; a flag counts as on only when it
	 * equals 1.
	 */
	private static final int[][] FORMATS;
	public Texture texture;
	private long time = 0;

	private int hourDigits;
	private boolean hourZeroPad;
	private int minuteDigits;
	private boolean minuteZeroPad;
	private int secondDigits;
	private boolean secondZeroPad;
	private int fractionDigits;

	/**
	 * Cell numbers into the 5-by-3 texture grid; with the clamped digit counts at most
	 * 4+1+4+1+4+1+3 = 18 entries are written, within the 20 allocated.
	 */
	private int[] glyphIndices;
	/**
	 * Number of leading glyphIndices entries that draw renders; written only by setTime.
	 */
	private int glyphCount;

	/**
	 * Reused by draw for every glyph as x, y, width and height of the source region given to
	 * GL_TEXTURE_CROP_RECT_OES.
	 */
	public int[] cropRect;

	/**
	 * When true, a time of exactly zero shows glyph 11 in every digit position instead of digits.
	 */
	public boolean showZeroes;

	/**
	 * Glyph and crop storage are allocated once here; the format fields stay zero until a format
	 * is loaded.
	 */
	public TimeDisplay() {
		super();
	    this.alpha = 1;
		this.glyphIndices = new int[20];
		this.cropRect = new int[4];
	    this.visible = true;
	    this.anchor = 0;
	    this.orientation = 0;
	}

	private void loadFormat(int formatIndex){
		this.hourDigits = FORMATS[formatIndex][0];
		this.hourZeroPad = (FORMATS[formatIndex][1] == 1) ? true : false;
		this.minuteDigits = FORMATS[formatIndex][2];
		this.minuteZeroPad = (FORMATS[formatIndex][3] == 1) ? true : false;
		this.secondDigits = FORMATS[formatIndex][4];
		this.secondZeroPad = (FORMATS[formatIndex][5] == 1) ? true : false;
		this.fractionDigits = FORMATS[formatIndex][6];
		clampFields();
	}

	@Override
	public void reset(){
		// Without a texture draw returns at once, and setTime needs one to size the sprite, so a
		// texture must be assigned again before use.
		this.texture = null;

		if(this.glyphIndices != null){
			for(int i=0; i<11; i++){
				this.glyphIndices[i] = 0;
			}
		}

		this.positionX = 0;
		this.positionY = 0;
		this.width = 0;
		this.height = 0;

		this.time = 0;
		this.hourDigits = 0;
		this.hourZeroPad = false;
		this.minuteDigits = 0;
		this.minuteZeroPad = false;
		this.secondDigits = 0;
		this.secondZeroPad = false;
		this.fractionDigits = 0;

		this.anchor = 0;
		this.orientation = 0;

		this.scale = 1.0f;
		this.offsetX = 0;
		this.offsetY = 0;
	}

	public void setTime(long time){
		this.time = time;

		int hours = 0;
		int minutes = 0;
		int seconds = 0;
		int fraction = 0;
		long timeCopy = time;

		// Only the largest shown unit is unbounded: with hours shown, 3723456 ms gives 1 h, 2 min,
		// 3 s and 456 ms, but with minutes as the top unit the same time gives 62 min.
		if (this.hourDigits > 0) {
			hours = (int) (timeCopy / 3600000);
			timeCopy = time % 3600000;
			minutes = (int) (timeCopy / 60000);
			timeCopy = timeCopy % 60000;
			seconds = (int) (timeCopy / 1000);
			fraction = (int) (timeCopy % 1000);
		} else if (this.minuteDigits > 0) {
			minutes = (int) (timeCopy / 60000);
			timeCopy = timeCopy % 60000;
			seconds = (int) (timeCopy / 1000);
			fraction = (int) (timeCopy % 1000);
		} else {
			seconds = (int) (timeCopy / 1000);
			fraction = (int) (timeCopy % 1000);
		}
		int hoursDigits = ByteUtils.countDigits(hours);
		int minutesDigits = ByteUtils.countDigits(minutes);
		int secondsDigits = ByteUtils.countDigits(seconds);
		int fractionalDigits = ByteUtils.countDigits(fraction);

		// If the top unit needs more digits than the format allows, every unit is pinned to its
		// maximum; 10000 hours in a 4-digit format becomes 9999 h, 59 min, 59 s and 999 ms.
		if (this.hourDigits > 0) {
			if (hoursDigits > this.hourDigits) {
				hours = (int) Math.pow(10, this.hourDigits) - 1;//10^^n=数字本体
				hoursDigits = this.hourDigits;
				minutes = 59;
				minutesDigits = 2;
				seconds = 59;
				secondsDigits = 2;
				fraction = 999;
				fractionalDigits = 3;
			}
		} else if (this.minuteDigits > 0) {
			if (minutesDigits > this.minuteDigits) {
				minutes = (int) Math.pow(10, this.minuteDigits) - 1;
				minutesDigits = this.minuteDigits;
				seconds = 59;
				secondsDigits = 2;
				fraction = 999;
				fractionalDigits = 3;
			}
		} else {
			if (secondsDigits > this.secondDigits) {
				seconds = (int) Math.pow(10, this.secondDigits) - 1;
				secondsDigits = this.secondDigits;
				fraction = 999;
				fractionalDigits = 3;
			}
		}

		int currentGlyphIndex = 0;

		//何を描画するか
		if (showZeroes && time == 0) {
			// The zero layout keeps the same separators as digits would (glyph 14 after hours and
			// minutes, glyph 13 before the fraction), so its glyph count matches the zero-padded
			// layout.
			if (this.hourDigits > 0) {
				for (int i=0; i<this.hourDigits; i++) {
					this.glyphIndices[currentGlyphIndex] = 11;
					currentGlyphIndex++;
				}
				this.glyphIndices[currentGlyphIndex] = 14;
				currentGlyphIndex++;
			}
			if (this.minuteDigits > 0) {
				for (int i=0; i<this.minuteDigits; i++) {
					this.glyphIndices[currentGlyphIndex] = 11;
					currentGlyphIndex++;
				}
				this.glyphIndices[currentGlyphIndex] = 14;
				currentGlyphIndex++;
			}
			if (this.secondDigits > 0) {
				for (int i=0; i<this.secondDigits; i++) {
					this.glyphIndices[currentGlyphIndex] = 11;
					currentGlyphIndex++;
				}
			}
			if(this.fractionDigits > 0){
				this.glyphIndices[currentGlyphIndex] = 13;
				currentGlyphIndex++;
				for (int i=0; i<this.fractionDigits; i++) {
					this.glyphIndices[currentGlyphIndex] = 11;
					currentGlyphIndex++;
				}
			}
		} else {
			if (this.hourDigits > 0) {
				// hourMod starts at the place value of the leading digit: for 42 hours it is
				// 10^2/10 = 10, so the loop emits 42/10 = 4, then 2/1 = 2. Positions above the
				// value's own digits emit 0 only with padding on; otherwise they add no glyph, so
				// 42 in four digits gives 0042 or 42.
				int hourMod = (int) Math.pow(10, hoursDigits) / 10;
				for (int i=this.hourDigits; i>0; i--) {
					if (i > hoursDigits) {
						if (this.hourZeroPad) {
							this.glyphIndices[currentGlyphIndex] = 0;
							currentGlyphIndex++;
						}
					} else {
						this.glyphIndices[currentGlyphIndex] = hours / hourMod;
						hours = hours % hourMod;
						hourMod /= 10;
						currentGlyphIndex++;
					}
				}
				this.glyphIndices[currentGlyphIndex] = 14;
				currentGlyphIndex++;
			}
			if (this.minuteDigits > 0) {
				// Same place-value extraction and padding rule as for hours.
				int minuteMod = (int) Math.pow(10, minutesDigits) / 10;
				for (int i=this.minuteDigits; i>0; i--) {
					if (i > minutesDigits) {
						if (this.minuteZeroPad) {
							this.glyphIndices[currentGlyphIndex] = 0;
							currentGlyphIndex++;
						}
					} else {
						this.glyphIndices[currentGlyphIndex] = minutes / minuteMod;
						minutes = minutes % minuteMod;
						minuteMod /= 10;
						currentGlyphIndex++;
					}
				}
				this.glyphIndices[currentGlyphIndex] = 14;
				currentGlyphIndex++;
			}
			if (this.secondDigits > 0) {
				// Seconds get no trailing separator; only the fraction, if any, adds one.
				int secondMod = (int) Math.pow(10, secondsDigits) / 10;
				for (int i=this.secondDigits; i>0; i--) {
					if (i > secondsDigits) {
						if (this.secondZeroPad) {
							this.glyphIndices[currentGlyphIndex] = 0;
							currentGlyphIndex++;
						}
					} else {
						this.glyphIndices[currentGlyphIndex] = seconds / secondMod;
						seconds = seconds % secondMod;
						secondMod /= 10;
						currentGlyphIndex++;
					}
				}
			}
			if(this.fractionDigits > 0){
				this.glyphIndices[currentGlyphIndex] = 13;
				currentGlyphIndex++;

				// The fraction always has three decimal places and is cut to fractionDigits from
				// the left, with leading zeros kept: 45 ms with three digits runs i=3 to 0, i=2 to
				// 45/10 = 4, i=1 to 5, giving 045, and with two digits stops at 04.
				int fractionMod = 3 - fractionDigits;
				int n = 100;
				for (int i=3; i>fractionMod; i--) {
					if (i > fractionalDigits) {
						this.glyphIndices[currentGlyphIndex] = 0;
						fraction = fraction % n;
						n /= 10;
						currentGlyphIndex++;
					} else {
						this.glyphIndices[currentGlyphIndex] = fraction / n;
						fraction = fraction % n;
						n /= 10;
						currentGlyphIndex++;
					}
				}
			}
		}

		this.glyphCount = currentGlyphIndex;

		// Layout width uses a pitch of (texture width - 10)/5 per glyph and height (texture height
		// - 6)/3, which need not equal the w and h that draw steps by.
		int sw = this.texture.width - 10;
		int sh = this.texture.height - 6;

		int gw = sw / 5;
		int gh = sh / 3;

		this.width = gw * glyphCount;//スーパークラスのboundingboxの計算用
		this.height = gh;
	}

	public void setTimeWithFormat(long time, int formatIndex){
		// The format must be loaded first, since setTime reads the digit counts to split and lay
		// out the time.
		loadFormat(formatIndex);
		setTime(time);
	}

	@Override
	public void draw(GL10 gl) {

	    if(this.texture == null || !this.texture.loaded || this.alpha == 0){
	      return;
	    }

	    gl.glBindTexture(GL10.GL_TEXTURE_2D, this.texture.glTextureId);

	    // All four color components are set to alpha, and are reset to opaque white after the loop
	    // so later sprites are not tinted.
	    if(this.alpha < 1)
	      gl.glColor4f(this.alpha, this.alpha, this.alpha, this.alpha);

	    int glyphWidth = this.texture.width / 5;
	    int glyphHeight = this.texture.height / 3;
	    // Each cell is inset by one pixel on every side, so the crop is 2 pixels smaller than the
	    // cell in each dimension.
	    int w = glyphWidth - 2;
	    int h = glyphHeight - 2;

	    /*拡大率や表示位置の計算をする。*/
	    int offsetY = -h - this.positionY;
	    int offsetX = 0;

	    int correctedX = offsetX + ViewportLayout.signedOffset(orientation, width);
	    int correctedY = offsetY + ViewportLayout.clampOffset(orientation, h);

	    float targetScale = ViewportLayout.getScale();
	    int positionX = ViewportLayout.getPositionX(anchor);
	    int positionY = ViewportLayout.getPositionY(anchor);
	    int screenHeight = ViewportLayout.getScreenHeight();

	    int targetWidth = (int) (w * targetScale);
	    int targetHeight = (int) (h * targetScale);
	    // glDrawTexiOES takes window coordinates with y counted from the bottom, so the scaled
	    // downward offset is added to screenHeight.
	    int d = (int) (correctedY * targetScale + screenHeight);

	    this.cropRect[2] = w;
	    // A negative height makes the crop read upward from the cell's last row, which is set per
	    // glyph below.
	    this.cropRect[3] = -h;

	    for (int i=0; i<glyphCount; i++) {
	      // Glyph number to grid cell: 14 goes to column 4, row 2; 7 to column 2, row 1.
	      int x = glyphIndices[i] % 5;
	      int y = glyphIndices[i] / 5;
	      this.cropRect[0] = x * glyphWidth + 1;
	      this.cropRect[1] = y * glyphHeight + glyphHeight - 1;
	      ((GL11)gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, this.cropRect, 0);
	      // this.positionX is the sprite field, while the local positionX shadows it and holds the
	      // anchor's screen x; glyphs step by the cropped width w.
	      int imgX = (int)((this.positionX + correctedX + i * w) * targetScale);
	      ((GL11Ext)gl).glDrawTexiOES(imgX + (int)positionX, d - positionY, 0, targetWidth, targetHeight);
	    }

	    if(this.alpha < 1)
	      gl.glColor4f(1, 1, 1, 1);
	}

	/**
	 * Bounds hour, minute and second digits to 0..4 and fraction digits to 0..3, which is what
	 * keeps setTime within the glyph array.
	 */
	public void clampFields(){
		if(hourDigits > 4){
			hourDigits = 4;
		}else if(hourDigits < 0){
			hourDigits = 0;
		}
		if(minuteDigits > 4){
			minuteDigits = 4;
		}else if(minuteDigits < 0){
			minuteDigits = 0;
		}
		if(secondDigits > 4){
			secondDigits = 4;
		}else if(secondDigits < 0){
			secondDigits = 0;
		}
		if(fractionDigits > 3){
			fractionDigits = 3;
		}else if(fractionDigits < 0){
			fractionDigits = 0;
		}
	}

	static {
		// Row 1, {4,1,2,1,2,1,3}, means four zero-padded hour digits, two minute and two second
		// digits and three fraction digits; all-zero rows turn every part off, so setTime writes
		// no glyphs and width becomes 0.
		FORMATS = new int[][] {
		    { },
		    { 4,1,2,1,2,1,3 },
		    { 4,0,2,1,2,1,3 },
		    { 4,1,2,1,2,1,2 },
		    { 4,0,2,1,2,1,2 },
		    { 4,1,2,1,2,1,0 },
		    { 4,0,2,1,2,1,0 },
		    { 0,0,0,0,0,0,0 },
		    { 0,0,0,0,0,0,0 },
		    { 0,0,0,0,0,0,0 },
		    { 0,0,0,0,0,0,0 },
		    { 2,1,2,1,2,1,3 },
		    { 2,0,2,1,2,1,3 },
		    { 2,1,2,1,2,1,2 },
		    { 2,0,2,1,2,1,2 },
		    { 2,1,2,1,2,1,0 },
		    { 2,0,2,1,2,1,0 },
		    { 0,0,0,0,0,0,0 },
		    { 0,0,0,0,0,0,0 },
		    { 0,0,0,0,0,0,0 },
		    { 0,0,0,0,0,0,0 },
		    { 0,0,4,1,2,1,3 },
		    { 0,0,4,1,2,1,2 },
		    { 0,0,4,1,2,1,0 },
		    { 0,0,3,1,2,1,3 },
		    { 0,0,3,1,2,1,2 },
		    { 0,0,3,1,2,1,0 },
		    { 0,0,2,1,2,1,3 },
		    { 0,0,2,1,2,1,2 },
		    { 0,0,2,1,2,1,0 },
		    { 0,0,0,0,0,0,0 },
		    { 0,0,0,0,3,1,3 },
		    { 0,0,0,0,3,1,2 },
		    { 0,0,0,0,3,1,0 },
		    { 0,0,0,0,2,1,3 },
		    { 0,0,0,0,2,1,2 },
		    { 0,0,0,0,2,1,0 },
		    { 0,0,0,0,0,0,0 },
		    { 0,0,0,0,0,0,0 },
		    { 0,0,0,0,0,0,0 },
		    { 0,0,0,0,0,0,0 },
		};
	}
}
