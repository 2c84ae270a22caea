package jp.eltebex.estive.android;

/**
 * エンジンが使う文字列のリソースID(設定画面のURLとBluetooth対戦の表示)。
 */
public final class SoundIds {

    public static final int infoButton = R.string.engine_info_url;
    public static final int settingsButton = R.string.engine_settings_url;
    public static final int backButton = R.string.engine_back_url;
    public static final int bgmButton = R.string.engine_bgm_url;
    public static final int seButton = R.string.engine_se_url;
    public static final int storeUrl = R.string.engine_store_url;

    public static final int noPairedDevicesTitle = R.string.engine_no_paired_devices_title;
    public static final int noPairedDevicesMessage = R.string.engine_no_paired_devices_message;
    public static final int pairedDevicesTitle = R.string.engine_paired_devices_title;
    public static final int pairedDevicesMessage = R.string.engine_paired_devices_message;
    public static final int connecting = R.string.engine_connecting;
    public static final int connectionCanceled = R.string.engine_connection_canceled;
    public static final int connectionFailed = R.string.engine_connection_failed;
}
