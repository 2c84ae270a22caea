/*
 * Constants that copy two IDs from R.layout.
 */
package jp.eltebex.estive.android;

/**
 * Bluetooth対戦の端末選択画面と、その端末リストの行のレイアウト。
 */
public final class LayoutResources {

    public static final int bluetoothMatch = R.layout.activity_bluetooth_match;
    public static final int deviceListItem = R.layout.bluetooth_device_row;
}
