package jp.eltebex.bluestcresttrialbase.data;

/**
 * ステージの配置データ
 * getLayer(0) は {背景番号, 幕1の条件, 幕1の報酬, 幕2の条件, 幕2の報酬, 幕3の条件, 幕3の報酬}、
 * getLayer(幕) は {列ごとの形状, 仕掛けA, 仕掛けAの高さ, 仕掛けB, 仕掛けBの高さ,
 * 配置の種類, 配置X, 配置Y, 配置の格}。
 * 配置データが無いので、どの幕も平らな地面に自キャラと敵3体、最後の列の手前の地面にゴール。
 */
public class TileTableBase {
	/** 列の数 */
	private static final int COLUMN_COUNT = 40;
	/** 地面の高さ */
	private static final int GROUND_Y = 300;
	/** ゴールの仕掛け（SkillDispatcher.useSkill） */
	private static final int GOAL = 16;

	/** 背景番号 */
	private final int background;

	protected TileTableBase(int background) {
		this.background = background;
	}

	public int[][] getLayer(int act) {
		if (act == 0) {
			return new int[][] { { background, 0, 0, 0, 0, 0, 0 } };
		}
		int[] empty = new int[COLUMN_COUNT];
		int[] goal = new int[COLUMN_COUNT];
		goal[COLUMN_COUNT - 2] = GOAL;
		return new int[][] {
			empty, goal, empty, empty, empty,
			{ 1, 2, 2, 2 },
			{ 120, 900, 1500, 2100 },
			{ GROUND_Y, GROUND_Y, GROUND_Y, GROUND_Y },
			{ 0, 0, 0, 0 }
		};
	}
}
