package jp.eltebex.bluestcresttrialbase;

/**
 * ビルド設定
 */
public class AppConfig {
	/** true ならサーバー状態の更新をしない */
	public static final boolean skipStatusUpdate = false;
}
