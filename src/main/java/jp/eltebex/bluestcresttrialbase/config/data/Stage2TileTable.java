/*
 * Stage 2 layout: all data comes from TileTableBase; only the background number passed to it
 * differs.
 */
package jp.eltebex.bluestcresttrialbase.config.data;

import jp.eltebex.bluestcresttrialbase.data.TileTableBase;

/**
 * ステージ2の配置データ
 */
public class Stage2TileTable extends TileTableBase {
	public Stage2TileTable() {
		// 背景2は StageBackground.loadStage に無いので、ある背景6
		super(6);
	}
}
