/*
 * Stage 3 layout: all data comes from TileTableBase, built with background number 3.
 */
package jp.eltebex.bluestcresttrialbase.config.data;

import jp.eltebex.bluestcresttrialbase.data.TileTableBase;

/**
 * ステージ3の配置データ
 */
public class Stage3TileTable extends TileTableBase {
	public Stage3TileTable() {
		super(3);
	}
}
