package jp.eltebex.bluestcresttrialbase.config;

/**
 * 地形の形状テーブル
 * 形状ごとに、列(60ドット)の各X位置での地面の高さ。形状データが無いので全形状とも平ら。
 */
public class StageTable {
	/** 形状ごとの高さ [形状][0..59] */
	public static final int[][] heights = new int[LookupTable.columnCount][60];

	/**
	 * 列の右端から次の列への高さの差（右端の傾きのまま1ドット進めた分）
	 * @param shape 形状
	 */
	public static int heightDelta(int shape) {
		return heights[shape][59] - heights[shape][58];
	}
}
