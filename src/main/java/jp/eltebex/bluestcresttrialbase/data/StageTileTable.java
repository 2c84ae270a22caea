/*
 * Stage 4 layout: TileTableBase, built with background number 4, supplies all its data.
 */
package jp.eltebex.bluestcresttrialbase.data;

/**
 * ステージ4の配置データ
 */
public class StageTileTable extends TileTableBase {
	public StageTileTable() {
		super(4);
	}
}
