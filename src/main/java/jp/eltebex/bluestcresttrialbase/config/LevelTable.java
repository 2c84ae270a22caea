/*
 * Per-attack level data: every attack number from 0 to 115 gets the same 18-value row.
 */
package jp.eltebex.bluestcresttrialbase.config;

import java.util.Arrays;

/**
 * 攻撃ごとのレベル情報（列の意味は shot2/Sprite.attackOthers の表のとおり）
 * 攻撃データが無いので、どの攻撃も同じ値。
 */
public class LevelTable {
	/** 攻撃番号の数（敵・自キャラのスクリプトが使う攻撃番号は 1..115） */
	private static final int ATTACK_COUNT = 116;

	/** [攻撃番号][情報の種類] */
	public static final int[][] levels = new int[ATTACK_COUNT][];

	static {
		// One array fills every slot, so writing into any row changes all of them.
		Arrays.fill(levels, new int[] {
			100, 0, 40, 20, 0, 20, 0, 1, 10, 0, 1, 1, 0, 5, 0, 1, 1, 1
		});
	}
}
