package jp.eltebex.bluestcresttrialbase;

/**
 * ビルド設定
 */
public class AppConfig {
	/** true ならサーバー状態の更新をしない */
	public static final boolean skipStatusUpdate = false;
	/** 時刻サーバーのURL（現在時刻を秒で返す） */
	public static String timeServerUrl = "http://timeserver.example/bluest/timeinfo.php";
	/** セール情報のURLの基底（saleinfo.txt、英語は saleinfoen.txt） */
	public static String saleInfoBase = "http://sales.example/app/";
}
