/*
 * Stage 0 layout: TileTableBase, built with background number 0, supplies all its data.
 */
package jp.eltebex.bluestcresttrialbase.data;

/**
 * ステージ0の配置データ
 */
public class ParamTable extends TileTableBase {
	public ParamTable() {
		super(0);
	}
}
