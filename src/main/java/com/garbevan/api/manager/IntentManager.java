/*
 * Bluetooth enable and discoverable requests go through a helper activity, so their results can
 * start nearby-room actions. A public method builds the system intent. createActivityIntent nests
 * it with a request code inside an intent for IntentManagerActivity, and startActivity launches
 * that from the main activity. The helper's onCreate unwraps the nested intent and starts it for a
 * result. onActivityResult then picks the follow-up action by request code and finishes.
 */
package com.garbevan.api.manager;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.garbevan.GarbevanController;
import com.garbevan.devel.PNLog;

public class IntentManager {

	/**
	 * Request codes travel inside the helper intent, and onActivityResult switches on them to
	 * choose between startFindRoom and createRoom.
	 */
	static final int REQUEST_ENSURE_BT_ENABLED = 1;
	static final int REQUEST_ENSURE_BT_DISCOVERABLE = 2;

	static final String EXTRA_INTENT = "com.garbevan.api.manager.IntentManager.intent";
	static final String EXTRA_REQUEST_CODE = "com.garbevan.api.manager.IntentManager.requestCode";
	
	public void ensureBluetoothEnabled() {
		startActivityForResult(
				new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE),
				REQUEST_ENSURE_BT_ENABLED);
	}
	
	public void ensureBluetoothDiscoverable(int duration) {
		startActivityForResult(
                new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE)
                .putExtra(
                		BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, duration)
                , REQUEST_ENSURE_BT_DISCOVERABLE);
	}

    
    private Intent createActivityIntent(Intent intent, int requestCode) {
        return new Intent(GarbevanController.getInstance().getAppContext(), IntentManagerActivity.class)
        	.putExtra(EXTRA_INTENT, intent)
        	.putExtra(EXTRA_REQUEST_CODE, requestCode)
        ;
    }
    
    private void startActivity(Intent intent) {
    	// With no main activity the request is dropped without any callback.
    	if (GarbevanController.getMainActivity() != null) {
    		GarbevanController.getMainActivity().startActivity(intent);
    	}
	}

    // Launches the helper activity, which starts the wrapped intent and handles its result.
    private void startActivityForResult(Intent intent, int requestCode) {
    	startActivity(createActivityIntent(intent, requestCode));
    }
    
    public static class IntentManagerActivity extends Activity {
    	@Override
    	protected void onCreate(Bundle savedInstanceState) {
    		super.onCreate(savedInstanceState);

    		Intent intent = getIntent();
    		Parcelable opaqueIntent = intent.getParcelableExtra(EXTRA_INTENT);
    		// A missing extra is null and also fails this check, so the helper closes at once.
    		if (opaqueIntent instanceof Intent) {
    	    	startActivityForResult(
    	    			(Intent)opaqueIntent
    	    			, intent.getIntExtra(EXTRA_REQUEST_CODE, 0)
    	    		);
    		} else {
    			finish();
    		}
    	}
    	
    	@Override
    	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    		switch (requestCode) {
    		case REQUEST_ENSURE_BT_ENABLED:
    			if (resultCode == RESULT_OK) {
    				GarbevanController.getInstance().getNearbyMatchFindRoomManager().startFindRoom();
    			}
    			break;
    		case REQUEST_ENSURE_BT_DISCOVERABLE:
    			if (resultCode != RESULT_CANCELED) {
    				GarbevanController.getInstance().getNearbyManager().createRoom();
    			}
    			break;
    		default:
    			PNLog.e("Caught unknown request code.\n" +
    					"requestCode:" + requestCode +
    					" resultCode:" + resultCode + "\n" +
    					"data:" + data
    					);
    			break;
    		}
    		
    		// This runs for every request code, so the helper never stays open after its one
    		// request.
    		finish();
    	}
    }


}
