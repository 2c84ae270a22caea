/*
 * Routes Bluetooth broadcasts for NearbyMatchFindRoomManager. A found device gets a UUID fetch,
 * and a UUID result that contains the match UUID starts a room-name lookup. When discovery
 * finishes, the search either restarts or ends through the listener. The receiver reads and writes
 * the manager's devices map directly.
 */
package com.garbevan.api.networklmpl.nearby;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

class FindRoomReceiver extends BroadcastReceiver {
		
		// ======================================================
		//  Member
		// ======================================================
		final NearbyMatchFindRoomManager manager;
		
		// ======================================================
		//  Initialize
		// ======================================================
		public FindRoomReceiver(NearbyMatchFindRoomManager manager) {
			this.manager = manager;
		}

		// =========================================================================
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// When discovery finds a device
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// Get the BluetoothDevice object from the Intent
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				// Debug
				manager.printBluetoothDevice(device);

				// fetchUuidsWithSdp : related UUIDs.
				manager.fetchUuidsWithSdp(device);
			} 

			// When fetchUuidsWithSdp finds matching device.
			// Both spellings of the UUID action are listened for.
			else if ("android.bluetooth.device.action.UUID".equals(action) || "android.bleutooth.device.action.UUID".equals(action)) {
				// Fetch : UUIDs.
				BluetoothDevice device  = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				Parcelable[]    uuidObj = intent.getParcelableArrayExtra("android.bluetooth.device.extra.UUID");
				// Skips devices already recorded, so repeated UUID broadcasts for one device start
				// only one lookup.
				if (device != null && !manager.devices.containsKey(device.getAddress()) && uuidObj != null) {
					for (Parcelable uuid : uuidObj) {
						// Compared through toString because the array holds Parcelables, not UUID
						// objects. The device is stored before the lookup so that the guard above
						// skips any later broadcasts for it.
						if (uuid.toString().equals(NearbyManager.myUUID.toString())) {
							PNLog.d(LogFilter.LOCAL_PAIRING, "Start getRoomNameThread.");
							manager.devices.put(device.getAddress(), device);
							manager.getRoomName(device);
							break;
						}
					}
				}
			} 

			// When discovery is finished
			else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				PNLog.d(LogFilter.LOCAL_MATCH, "Discovery finished");
				manager.cancelDiscovery(manager.btAdapter);

				// While isFinding is true, discovery keeps restarting and the search runs until
				// stopFindRoom. onEndFindRoom is called only when a finish broadcast arrives after
				// finding has stopped.
				if (manager.isFinding()) {
					manager.StartFindRoomImpl();
				}
				else {
					manager.mListener.onEndFindRoom();
				}
			}
		}
	}
