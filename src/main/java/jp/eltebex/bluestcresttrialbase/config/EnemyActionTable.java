package jp.eltebex.bluestcresttrialbase.config;

import java.util.Arrays;

/**
 * 敵の種類ごとの行動テーブル（battle/BattleControl が読む）
 * [種類][0] = {追跡X, 追跡Y, 攻撃距離X, 攻撃距離Y, 代替X, 代替Y, 余裕, 落下限界, 登り限界, 遠距離, ジャンプ, 連射, 突進}
 * [種類][1..] = {重み, 行動}
 * 行動データが無いので、どの種類も「近づいて攻撃」を繰り返す。
 */
public class EnemyActionTable {
	/** 種類の数（frameId 0..21） */
	private static final int KIND_COUNT = 22;

	/** 通常の敵レベル */
	public static final int[][][] levelStats = new int[KIND_COUNT][][];

	/** もう一方の敵レベル */
	public static final int[][][] levelStatsAlt = levelStats;

	static {
		Arrays.fill(levelStats, new int[][] {
			{ 400, 240, 60, 200, 60, 200, 10, -60, 60, 0, 0, 0, 0 },
			{ 30, 1 },
			{ 10, 10 }
		});
	}
}
