/*
 * Device-selection screen for a Bluetooth match. It asks for Bluetooth to be turned on when
 * needed, lists paired devices, and listens as a server while the user may pick a device to
 * connect to as a client. It works through the static manager set before launch, attaching itself
 * and a callback handler so the threads' results reach this screen. The listeners and the callback
 * call the progress-dialog and result-toast helpers. Leaving the screen for any reason other than
 * a rotation tells the manager to drop unfinished links.
 */
package jp.eltebex.estive.android.connection;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import jp.eltebex.estive.android.IdResources;
import jp.eltebex.estive.android.LayoutResources;
import jp.eltebex.estive.android.SoundIds;
import jp.eltebex.estive.android.state.AppState;

public class BluetoothMatchActivity extends Activity {

    /**
     * Must be set before the activity is created, as startMatch does, because onCreate uses it
     * immediately.
     */
    static BluetoothManager manager;
    private Toast toast;

    /* Array Adapter for bonded devices */
    private DeviceListAdapter deviceAdapter;

    /* ProgressDialog while bluetooth connection is trying. */
    private ProgressDialog progressDialog;
    private boolean finishRequested;

    /* Receiver that registered to unlock device */
    DeviceReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConnectionCallback handler = new ConnectionCallback(this);
        receiver = new DeviceReceiver(this, this);

        List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
        deviceAdapter = new DeviceListAdapter(this,
                LayoutResources.deviceListItem,
                devices);
        // Attached before any thread is started from this screen, so the manager's handler and
        // matchActivity are in place when connection callbacks post to them.
        manager.attachActivity(this, handler);

        setContentView(LayoutResources.bluetoothMatch);

        ((ListView) findViewById(IdResources.deviceList)).setAdapter(deviceAdapter);

        ((Button) findViewById(IdResources.scanButton))
                .setOnClickListener(new ScanButtonListener(this));

        ((Button) findViewById(IdResources.closeButton))
                .setOnClickListener(new CloseButtonListener(this));

        ListView deviceListView = (ListView) findViewById(IdResources.deviceList);
        deviceListView.setOnItemClickListener(
                new DeviceClickListener(this, deviceListView));
    }

    @Override
    protected void onResume() {
        super.onResume();
        toast = null;
        finishRequested = false;

        // Runs on every resume, so a change to Bluetooth state made while the screen was away is
        // picked up.
        manager.refreshBluetoothState();

        // When Bluetooth is present but off, the system enable request is shown instead; the list
        // is built on the resume that follows it.
        if (BluetoothManager.isBluetoothAvailable()
                && !BluetoothManager.isBluetoothEnabled()) {

            Intent intent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 1 /* REQUEST_ENABLE_BT */);
        } else {
            manager.populateDeviceList(deviceAdapter);

            TextView header = (TextView) findViewById(IdResources.header);
            TextView searchingLabel = (TextView) findViewById(
                    IdResources.searchingLabel);

            if (deviceAdapter.getCount() == 0) {
                header.setText(SoundIds.noPairedDevicesTitle);
                searchingLabel.setText(SoundIds.noPairedDevicesMessage);
            } else {
                header.setText(SoundIds.pairedDevicesTitle);
                searchingLabel.setText(SoundIds.pairedDevicesMessage);
            }
            header.invalidate();

            KeyguardManager keyguard = (KeyguardManager) getSystemService(
                    KEYGUARD_SERVICE);

            // While the screen is locked, the server is not started; the receiver is registered
            // for user-present broadcasts instead and is unregistered in onPause.
            if (keyguard.inKeyguardRestrictedInputMode()) {
                AppState.keyguardLocked = true;
                IntentFilter filter = new IntentFilter(
                        Intent.ACTION_USER_PRESENT);
                registerReceiver(receiver, filter);
            } else {
                AppState.keyguardLocked = false;

                // Starts no second server while one is listening or a client attempt is running;
                // if the server socket cannot be opened, the screen closes.
                if (!manager.isListening() && !manager.isConnecting()) {
                    if (!manager.startServer()) {
                        finish();
                    }
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 /* REQUEST_ENABLE_BT */) {
            // Declining the enable request closes the screen.
            if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }

        if (requestCode == 2) {
            if (resultCode == RESULT_CANCELED) {
                // A cancelled result for request 2 restarts listening.
                manager.startServer();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver was not
            // registered, which is the case whenever the keyguard was not locked on resume.
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (progressDialog != null) {
            removeDialog(1);
        }

        // A rotation recreates the activity, so the manager is told of a stop only for other
        // reasons, and links survive a turn of the device.
        if ((getChangingConfigurations() & ActivityInfo.CONFIG_ORIENTATION) != ActivityInfo.CONFIG_ORIENTATION) {
            /* Not an orientation change: notify the manager that the activity stopped. */
            manager.onActivityStopped();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = super.onCreateDialog(id);
        switch (id) {
        case 1:
            ProgressDialog proDialog = new ProgressDialog(this);
            proDialog.setMessage(getResources().getText(SoundIds.connecting));
            proDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Can be cancelled with the back key but not by touching outside; a cancel goes to
            // ProgressCancelListener.
            proDialog.setCancelable(true);
            proDialog.setCanceledOnTouchOutside(false);
            proDialog.setOnCancelListener(new ProgressCancelListener(this));
            progressDialog = proDialog;
            dialog = proDialog;
            break;

        default:
            break;
        }
        return dialog;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_DOWN)
                && (event.getKeyCode() == KeyEvent.KEYCODE_MENU)) {
            Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
            startActivity(intent);
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Hides a result toast that is still showing before the dialog appears.
     */
    final void showProgressDialog() {
        if (toast != null) {
            toast.cancel();
        }
        showDialog(1);
    }

    final void showResultAndFinish() {
        /* If the progressDialog is present, remove current dialog. */
        if (progressDialog != null) {
            removeDialog(1);
        }

        /* If failed to connect or fail of restart server, we terminate. */
        if (finishRequested || manager.startServer()) {
            int displayMessageId;

            // Chooses the cancelled message when the dialog was cancelled, then clears the flag so
            // the next failure shows the failure message.
            if (manager.pendingEnable) {
                displayMessageId = SoundIds.connectionCanceled;
                manager.pendingEnable = false;
            } else {
                displayMessageId = SoundIds.connectionFailed;
            }

            toast = Toast.makeText(getApplicationContext(),
                    getResources().getText(displayMessageId),
                    Toast.LENGTH_SHORT);
            toast.show();

            /* Re-enable list forcely. */
            ((ListView) findViewById(IdResources.deviceList)).setEnabled(true);
        } else {
            finish();
        }
    }

    /**
     * Stops the back key from cancelling the progress dialog from this point on.
     */
    final void lockProgressDialog() {
        if (progressDialog != null) {
            progressDialog.setCancelable(false);
        }
    }

}
