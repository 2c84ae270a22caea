package jp.eltebex.estive.android.connection;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/** Adapter of the paired devices; each row is the TextView of the given layout. */
public class DeviceListAdapter extends ArrayAdapter<DeviceInfo> {

    public DeviceListAdapter(Context context, int layout, List<DeviceInfo> devices) {
        super(context, layout, devices);
    }

}
