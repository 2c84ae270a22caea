/*
 * Stage 1 layout: all data comes from TileTableBase, built with background number 1.
 */
package jp.eltebex.bluestcresttrialbase.config.data;

import jp.eltebex.bluestcresttrialbase.data.TileTableBase;

/**
 * ステージ1の配置データ
 */
public class Stage1TileTable extends TileTableBase {
	public Stage1TileTable() {
		super(1);
	}
}
