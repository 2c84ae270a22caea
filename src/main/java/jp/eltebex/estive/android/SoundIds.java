/*
 * Every field holds an R.string resource ID, not a sound, including those whose names suggest
 * buttons. The first six back the settings screen's links and labels; the rest are titles and
 * messages for the Bluetooth device picker and its connection states.
 */
package jp.eltebex.estive.android;

/**
 * エンジンが使う文字列のリソースID(設定画面のURLとBluetooth対戦の表示)。
 */
public final class SoundIds {

    public static final int infoButton = R.string.estla_url;
    public static final int settingsButton = R.string.eltebex_twitter;
    public static final int backButton = R.string.eltebex_facebock;
    public static final int bgmButton = R.string.bluestcresttrial;
    public static final int seButton = R.string.damdamomo;
    public static final int storeUrl = R.string.googleplay;

    /**
     * The paired and no-paired entries come as title and message pairs, one pair for each state of
     * the device list.
     */
    public static final int noPairedDevicesTitle = R.string.bluetooth_device_header_nolist;
    public static final int noPairedDevicesMessage = R.string.bluetooth_no_device;
    public static final int pairedDevicesTitle = R.string.bluetooth_device_header;
    public static final int pairedDevicesMessage = R.string.bluetooth_device_list;
    public static final int connecting = R.string.bluetooth_connecting;
    public static final int connectionCanceled = R.string.bluetooth_connectiong_interrupted;
    public static final int connectionFailed = R.string.bluetooth_connectiong_failed;
}
