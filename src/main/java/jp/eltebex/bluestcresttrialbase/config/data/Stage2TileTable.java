package jp.eltebex.bluestcresttrialbase.config.data;

import jp.eltebex.bluestcresttrialbase.data.TileTableBase;

/**
 * ステージ2の配置データ
 */
public class Stage2TileTable extends TileTableBase {
	public Stage2TileTable() {
		super(2);
	}
}
