/*
 * Maps each wall gimmick kind to drawable resource IDs. Row 0 is the blank image and rows 1 to 32
 * hold one image each, except kind 16, which has two. getImage always takes a row's first image,
 * while lookup picks a column by a count and clamps it to the row's last column.
 */
package jp.eltebex.bluestcresttrialbase.config;

import jp.eltebex.bluestcresttrialbase.ImageIds;
import jp.eltebex.bluestcresttrialbase.R;

/**
 * 仕掛け(壁)の種類ごとの画像
 */
public class ChipImagesB {
	/** [種類][状態] 種類16は残りアイテムの有無(0:なし 1:あり)で画像が変わる */
	private static final int[][] images = {
		{ImageIds.blank},
		{R.drawable.img_gimmick_01_0060_0060}, {R.drawable.img_gimmick_02_0060_0060},
		{R.drawable.img_gimmick_03_0060_0060}, {R.drawable.img_gimmick_04_0060_0060},
		{R.drawable.img_gimmick_05_0060_0060}, {R.drawable.img_gimmick_06_0060_0060},
		{R.drawable.img_gimmick_07_0060_0060}, {R.drawable.img_gimmick_08_0060_0060},
		{R.drawable.img_gimmick_09_0060_0060}, {R.drawable.img_gimmick_10_0060_0060},
		{R.drawable.img_gimmick_11_0060_0060}, {R.drawable.img_gimmick_12_0060_0060},
		{R.drawable.img_gimmick_13_0060_0060}, {R.drawable.img_gimmick_14_0060_0060},
		{R.drawable.img_gimmick_15_0060_0060},
		{R.drawable.img_gimmick_16_0060_0060, R.drawable.img_gimmick_16b_0060_0060},
		{R.drawable.img_gimmick_17_0060_0060}, {R.drawable.img_gimmick_18_0060_0060},
		{R.drawable.img_gimmick_19_0060_0060}, {R.drawable.img_gimmick_20_0060_0060},
		{R.drawable.img_gimmick_21_0060_0060}, {R.drawable.img_gimmick_22_0060_0060},
		{R.drawable.img_gimmick_23_0060_0060}, {R.drawable.img_gimmick_24_0060_0060},
		{R.drawable.img_gimmick_25_0060_0060}, {R.drawable.img_gimmick_26_0060_0060},
		{R.drawable.img_gimmick_27_0060_0060}, {R.drawable.img_gimmick_28_0060_0060},
		{R.drawable.img_gimmick_29_0060_0060}, {R.drawable.img_gimmick_30_0060_0060},
		{R.drawable.img_gimmick_31_0060_0060}, {R.drawable.img_gimmick_32_0060_0060}
	};

	/** 最後の種類 */
	public static final int lastIndex = images.length - 1;

	/**
	 * The type must be between 0 and lastIndex (32); any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int getImage(int type) {
		return images[type][0];
	}

	public static int lookup(int type, int count) {
		int[] row = images[type];
		// Clamping lets one call serve every kind: for kind 16, count 0 gives the first image and
		// count 5 gives min(5, 1) = 1, the second. Single-image rows always give column 0, and a
		// negative count throws.
		return row[Math.min(count, row.length - 1)];
	}
}
