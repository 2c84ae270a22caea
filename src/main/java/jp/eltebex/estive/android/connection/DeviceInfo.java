package jp.eltebex.estive.android.connection;

/** ペアリング済み端末の名前とアドレス。 */
public class DeviceInfo {

    public String name;
    public String address;

    /* The device list shows the name. */
    @Override
    public String toString() {
        return name;
    }

}
