/*
 * Constants that copy view IDs from R.id, so engine code can find the device list, its header and
 * label, and the scan and close buttons in the match layout.
 */
package jp.eltebex.estive.android;

/**
 * Bluetooth対戦の端末選択画面(LayoutResources.bluetoothMatch)のビューID。
 */
public final class IdResources {

    public static final int deviceList = R.id.listViewDeviceList;
    public static final int scanButton = R.id.buttonBluetoothSetting;
    public static final int closeButton = R.id.buttonBluetoothClose;
    public static final int header = R.id.listHeaderTextView;
    public static final int searchingLabel = R.id.textViewAvailableDeviceList;
}
