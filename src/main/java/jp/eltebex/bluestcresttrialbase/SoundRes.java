/*
 * Names the raw audio resources the game plays, copying each R.raw ID into a constant so that game
 * code reaches sounds through this class.
 */
package jp.eltebex.bluestcresttrialbase;

/**
 * サウンドリソースID。各IDは res/raw の短い無音の仮音源を指す。
 */
public class SoundRes {
	/**
	 * Sound effect IDs, named by the number in their file names. These numbers are not indexes,
	 * and nothing here makes the IDs consecutive, so look up each sound by its field rather than
	 * computing one ID from another.
	 */
	public static final int se01 = R.raw.se01;
	public static final int se02 = R.raw.se02;
	public static final int se03 = R.raw.se03;
	public static final int se04 = R.raw.se04;
	public static final int se05 = R.raw.se05;
	public static final int se06 = R.raw.se06;
	public static final int se07 = R.raw.se07;
	public static final int se08 = R.raw.se08;
	public static final int se09 = R.raw.se09;
	public static final int se10 = R.raw.se10;
	public static final int se11 = R.raw.se11;
	public static final int se12 = R.raw.se12;
	public static final int se13 = R.raw.se13;
	public static final int se14 = R.raw.se14;
	public static final int se15 = R.raw.se15;
	public static final int se16 = R.raw.se16;
	public static final int se17 = R.raw.se17;
	public static final int se18 = R.raw.se18;
	public static final int se19 = R.raw.se19;
	public static final int se20 = R.raw.se20;
	public static final int se21 = R.raw.se21;
	public static final int se22 = R.raw.se22;
	public static final int se23 = R.raw.se23;
	public static final int se24 = R.raw.se24;
	public static final int se25 = R.raw.se25;
	public static final int se26 = R.raw.se26;
	public static final int se27 = R.raw.se27;
	public static final int se28 = R.raw.se28;
	public static final int se29 = R.raw.se29;
	public static final int se30 = R.raw.se30;
	public static final int se31 = R.raw.se31;
	public static final int se32 = R.raw.se32;
	public static final int se33 = R.raw.se33;
	public static final int se34 = R.raw.se34;
	public static final int se35 = R.raw.se35;
	public static final int se37 = R.raw.se37;
	public static final int se38 = R.raw.se38;
	public static final int se39 = R.raw.se39;
	public static final int se40 = R.raw.se40;
	public static final int se41 = R.raw.se41;
	public static final int se42 = R.raw.se42;
	public static final int se43 = R.raw.se43;
	public static final int se44 = R.raw.se44;
	public static final int se45 = R.raw.se45;
	public static final int se46 = R.raw.se46;
	/**
	 * Background music IDs; each field is its file name in camel case, so bgmEventSpecial is
	 * res/raw/bgm_event_special.
	 */
	public static final int bgmTitle = R.raw.bgm_title;
	public static final int bgmStart = R.raw.bgm_start;
	public static final int bgmAlert = R.raw.bgm_alert;
	public static final int bgmEvent = R.raw.bgm_event;
	public static final int bgmEventSpecial = R.raw.bgm_event_special;
}
