/*
 * Finds nearby Bluetooth devices that advertise the match UUID and collects the room names they
 * host. startFindRoom resets the state and starts discovery. The shared FindRoomReceiver then asks
 * each found device for its UUIDs. On a match it records the device and asks NearbyManager for its
 * room name, and each name found is passed to the listener on the main thread. Discovery restarts
 * each time it finishes until stopFindRoom clears isFinding.
 */
package com.garbevan.api.networklmpl.nearby;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.garbevan.GarbevanController;
import com.garbevan.api.networklmpl.bluetooth.BluetoothController;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.util.ArrayList;
import java.util.HashMap;

public class NearbyMatchFindRoomManager {

	// ======================================================
	//  Constant (static)
	// ======================================================
	private static final String ACTION_UUID_OVER_LEVEL_15  = "android.bluetooth.device.action.UUID";
	private static final String ACTION_UUID_UNDER_LEVEL_15 = "android.bleutooth.device.action.UUID";
	private static final String EXTRA_UUID = "android.bluetooth.device.extra.UUID";

	// ======================================================
	//  Member
	// ======================================================
	BluetoothAdapter btAdapter = null;
	private final BroadcastReceiver receiver = new FindRoomReceiver(this);
	
    NearbyMatchFindRoomManagerListener mListener;

	/**
	 * roomNames maps a room name to a device address, and devices maps a device address to its
	 * BluetoothDevice; getDevice chains the two lookups.
	 */
	HashMap roomNames = new HashMap();
	HashMap devices   = new HashMap();

	private boolean isFinding        = false;
	/**
	 * Set when a start finds Bluetooth off, so the next startFindRoom gets past the guard that
	 * ignores an already running search.
	 */
	private boolean isWaitingForEnable = false;

	// ======================================================
	//  Initialize
	// ======================================================
	public NearbyMatchFindRoomManager() {	
		btAdapter = BluetoothController.getBluetoothAdapter();
		isFinding = false;
		isWaitingForEnable = false;
	}

	// ======================================================
	//  Motion
	// ======================================================
	final synchronized void StartFindRoomImpl() {
		// Bluetooth - check that the adapter is enabled.
		PNLog.d(LogFilter.LOCAL_MATCH,"BluetoothAdapter should be enabled. "+btAdapter.isEnabled());
		// When Bluetooth is off, this only asks for it to be enabled and returns with isFinding
		// still true. Discovery begins only when startFindRoom is called again.
		if (!btAdapter.isEnabled()) {
			GarbevanController.getInstance().getIntentManager().ensureBluetoothEnabled();		
			isWaitingForEnable = true;
			return;
		}

		// Find matching devices.
		cancelDiscovery(btAdapter);
		Context context = GarbevanController.getInstance().getAppContext();
		// A single receiver handles found devices, both UUID action strings and the end of
		// discovery.
		context.registerReceiver(receiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
		context.registerReceiver(receiver, new IntentFilter(ACTION_UUID_OVER_LEVEL_15));
		context.registerReceiver(receiver, new IntentFilter(ACTION_UUID_UNDER_LEVEL_15));
		context.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
		btAdapter.startDiscovery();
	}
	
	// ======================================================
	/** Cancels Bluetooth discovery if it is running. */
	final void cancelDiscovery(BluetoothAdapter adapter) {
		if (adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
		else {
			PNLog.w("BluetoothAdapter isn't discovering.");
		}
	}
	
	final synchronized void fetchUuidsWithSdp(BluetoothDevice device) {
		try {
			// Devices already recorded, keyed by address, are skipped, so their UUIDs are not fetched
			// again during the same search.
			if (device != null && !devices.containsKey(device.getAddress())) {
				// Calls BluetoothDevice.fetchUuidsWithSdp through reflection. A true result only
				// means the request started; the UUIDs arrive later in the UUID broadcast. Any
				// reflection failure is caught and logged.
				if ((Boolean)Class.forName("android.bluetooth.BluetoothDevice").getMethod("fetchUuidsWithSdp").invoke(device)) {
					PNLog.i(LogFilter.LOCAL_MATCH, "[Fetch] " + device.getName() + "'s UUIDs.");
				}
				else {
					PNLog.w("Failed fetchUuidsWithSdp.");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	final void getRoomName(BluetoothDevice device) {
		final NearbyManager nearbyManager = GarbevanController.getInstance().getNearbyManager();

		nearbyManager.getRoomNameFromDevice(device, new NearbyManager.GetRoomNameFromDeviceListener() {
			@Override
			public void onSuccess(BluetoothDevice device, String roomName) {
				PNLog.d(LogFilter.LOCAL_PAIRING,"onSuccess is called in getRoomName. " + roomName); 
				// A second device with the same room name overwrites the first entry.
				synchronized (NearbyMatchFindRoomManager.this) { roomNames.put(roomName, device.getAddress()); }

				// Add found room to UI.
				nearbyManager.mainThreadHandler.post(new Runnable() {
					@Override
					public void run() {
                        ArrayList rooms;
                        synchronized (NearbyMatchFindRoomManager.this) { rooms = new ArrayList(roomNames.keySet()); }
                        mListener.onUpdateFindRooms(rooms);
					}
				});
			}

			@Override
			public void onFailure(BluetoothDevice device) {
				PNLog.d(LogFilter.LOCAL_PAIRING,"onFailure is called in getRoomName.");
				// Removing the device lets a later UUID broadcast for it try the room-name lookup
				// again.
				devices.remove(device.getAddress());
			}
		});
	}

	// ======================================================
	final void printBluetoothDevice(BluetoothDevice device) {
		if (LogFilter.LOCAL_MATCH.IsEnabled()) {
			StringBuffer log = new StringBuffer();
			log.append("## Device found");

			if (device.getBondState() == BluetoothDevice.BOND_NONE) {
				log.append("(NONE) : ");
			}
			else if (device.getBondState() == BluetoothDevice.BOND_BONDING) {
				log.append("(BONDING) : ");
			}
			else if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
				log.append("(BONDED) : ");
			}

			log.append(device.getName());        		
			PNLog.d(LogFilter.LOCAL_MATCH, log.toString());
		}
	}

	public BluetoothDevice getDevice(String roomName) {
		// Returns null when the room name is unknown or its device has been removed.
		return (BluetoothDevice)devices.get(roomNames.get(roomName));
	}

	public boolean isFinding() {
		return isFinding;
	}
	
    public void setNearbyMatchFindRoomManagerListener(NearbyMatchFindRoomManagerListener listener) {
    	mListener = listener;
    }

	public synchronized void startFindRoom() {
		{
			StringBuffer debugLog = new StringBuffer();
			debugLog.append("isFindRoom should be false. ").append(isFinding()).append("\n");
			debugLog.append("isWaitingForEnable should be true. ").append(isWaitingForEnable);
			PNLog.d(LogFilter.LOCAL_MATCH, debugLog.toString());
		}

		// Repeated calls during a search are ignored. The one exception is a search that stopped
		// to wait for Bluetooth to be enabled.
		if (isFinding() && !isWaitingForEnable) {
			return;
		}

		// Initialize finding data.
		roomNames.clear();
		devices.clear();
		isFinding          = true;
		isWaitingForEnable = false;

		// Start finding.
		StartFindRoomImpl();
	}

	public void stopFindRoom() {
		PNLog.d(LogFilter.LOCAL_MATCH, "Stop Discovery.");
		try {
			// Unregistering a receiver that is not registered throws. That exception is caught and
			// logged, so discovery is still cancelled when stop is called twice or before any
			// start.
			GarbevanController.getInstance().getAppContext().unregisterReceiver(receiver);
		}
		catch (Exception ex) {
			PNLog.w(ex.getMessage());
		}
		cancelDiscovery(btAdapter);		


		// Stop finding.
		isFinding = false;
	}
}
