/*
 * Keeps one AsyncBluetoothSocket per peer Bluetooth address and runs the local match handshakes
 * over them: room name query, join, pairing, game start, data and finish. Sockets come either from
 * accepting incoming connections once startAccept has stored a room (owner side) or from outgoing
 * ConnectThreads. Each socket gets a BluetoothPacketReceiver that tracks how recently the peer was
 * heard from, reacts to a few packet types itself and forwards every valid packet to the
 * PacketHandler's message handler. Acknowledgement waits are delayed checks on a private Looper
 * thread; each fails its step if the flag or pending list it reads still shows a missing reply.
 * Outcomes go to the ConnectionManagerListener given at construction.
 */
package com.garbevan.api.networklmpl.nearby;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import com.garbevan.api.networklmpl.bluetooth.AsyncBluetoothSocket;
import com.garbevan.api.networklmpl.bluetooth.AsyncBluetoothSocketListener;
import com.garbevan.api.networklmpl.bluetooth.BluetoothController;
import com.garbevan.api.networklmpl.bluetooth.BluetoothPacket;
import com.garbevan.api.networklmpl.bluetooth.PacketType;
import com.garbevan.api.networklmpl.nearby.ConnectionTasks.AcceptThreadListener;
import com.garbevan.api.networklmpl.nearby.ConnectionTasks.ConnectThread;
import com.garbevan.api.networklmpl.nearby.ConnectionTasks.ConnectThreadListener;
import com.garbevan.api.networklmpl.nearby.NearbyManager.NearbyPeer;
import com.garbevan.api.networklmpl.nearby.NearbyManager.NearbyRoom;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a manager class that manages connection with other devices.
 */
public class ConnectionManager {
	/**
	 * Receives every outcome, from the delayed checks on the private thread and from the per-peer
	 * receivers and timers.
	 */
	protected ConnectionManagerListener listener = null;
	/**
	 * Keyed by peer MAC address; putting a socket for an address that is already present replaces
	 * the earlier entry.
	 */
	protected HashMap<String, AsyncBluetoothSocket> btSockets = new HashMap<String, AsyncBluetoothSocket>();
	
	/**
	 * Reset to false by startJoin; the join timeout reports onRoomJoinFailed if it is still false
	 * when the check runs.
	 */
	protected boolean hasReceivedJoinAck = false;

	/**
	 * Reset to false by startGameStartPacketTimer; the check reports onGameStartFailed if it is
	 * still false after GAME_START_WAIT_TIME_MILLIS.
	 */
	protected boolean hasReceivedGameStart = false;

	/**
	 * Every valid packet from any peer is posted here with what 1, so packet handling runs on this
	 * handler's thread.
	 */
	Handler packetDividerHandler = null;
	
	/**
	 * @brief Store this device's matching informations.
	 */
	private NearbyRoom room = null;
	/**
	 * Addresses still awaiting a pair ack; null until startSynchronization first runs, so
	 * isFinishedPairing and receivePairAck treat that case as not started.
	 */
	ArrayList notFinishSyncList = null;
	
	/**
	 * Only one room name request is tracked at a time: a new startGetRoomName overwrites it, and
	 * it is cleared after the first ack or failure, so later TYPE_ROOM_NAME_ACK packets are
	 * ignored.
	 */
	StartGetRoomNameListener startGetRoomNameListener = null;
	
	/**
	 * onSuccess gets the ack payload decoded as UTF-8; onFailure covers a failed connection or a
	 * failed decode.
	 */
	public interface StartGetRoomNameListener {
		public void onSuccess(BluetoothDevice bd, String roomName);
		public void onFailure(BluetoothDevice bd);
	}
	
	private PrivateThread privateThread = null;
	/**
	 * Assigned on privateThread after its Looper is prepared, not in the constructor, so the
	 * methods that post delayed checks rely on that thread having started its loop.
	 */
	Handler privateHandler = null;
	
	/**
	 * Runs a Looper that never quits, so every delayed check posted through privateHandler runs
	 * here one at a time, off the caller's thread.
	 */
	class PrivateThread extends Thread {
		@Override
		public void run() {
			Looper.prepare();
			privateHandler = new Handler();
			Looper.loop();
		}
	}
	
	/**
	 * The packet handler is created before any socket exists, so packetDividerHandler is ready
	 * when the first receiver forwards a packet.
	 */
	public ConnectionManager(ConnectionManagerListener listener) {
		this.listener = listener;
		PacketHandler packetHandler = new PacketHandler(this);
		packetDividerHandler = packetHandler.getMessageHandler();
		
		privateThread = new PrivateThread();
		privateThread.start();
	}
	
	/**
	 * @brief (only Owner's Device) Returns addresses of peers, which are in this room.
	 * @return Array of peers' addresses.
	 */
	private Set getRoomMemberAddress() {
		if (room == null) {
			throw new IllegalStateException("Can't call this method when isn't owner.");
		}
		return room.getPeers().keySet();
	}
	
	
	/**
	 * @brief (only Owner's Device) Starts a synchronization.
	 * @param addresses Addresses, that you want to synchronize with.
	 */
	private void startSynchronization(ArrayList addresses) {
		
		// Copied so that receivePairAck removes entries from this list rather than from the
		// caller's.
		notFinishSyncList = new ArrayList(addresses);
		
		BluetoothPacket packet = BluetoothPacket.getPairPacket();
		
		// Send pairing packets to all addresses.
		for(int i=0; i<addresses.size(); i++) {
			String address = (String) addresses.get(i);
			if (btSockets.containsKey(address)) {
				// Send pairing packets.
				((AsyncBluetoothSocket) btSockets.get(address)).send(packet);
			} else {
				PNLog.w(address + " isn't found.");
			}
			
		}
		
		// Only failure is reported here; when every ack arrived in time nothing is called, and
		// callers can poll isFinishedPairing.
		privateHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				PNLog.d(LogFilter.LOCAL_MATCH, "Check PairAddressCounter. " + notFinishSyncList.size());
				if (notFinishSyncList.size() != 0) {
					// Logs the whole remaining list once per remaining entry.
					for (int i=0; i<notFinishSyncList.size(); i++) {
						PNLog.d(LogFilter.LOCAL_MATCH, "Response didn't receive from " + notFinishSyncList);
					}
					listener.onGameStartFailed();
				}
				
			}
		}, PAIR_ACK_WAIT_TIME_MILLIS);
		
	}
	
	public interface ConnectDevicesListener {
		public void onSuccess();
		public void onFailure();
	}
	
	/**
	 * Shared by all connect callbacks of one connectDevices call: count is the number of attempts
	 * still pending, and isSuccess turns false on the first failure and stays false.
	 */
	class ConnectDevicesResult {
		public boolean isSuccess = true;
		public int count = 0;
		public ConnectDevicesResult(int count) {
			this.count = count;
		}
	}
	
	/**
	 * Starts one ConnectThread per address; the callback that brings count to zero runs
	 * finalization. Example: three addresses, two connect and one fails, so count reaches 0 with
	 * isSuccess false and onFailure is called; the two connected sockets are then neither wrapped
	 * nor stored. The listener parameter shadows the field here.
	 */
	protected void connectDevices(ArrayList deviceList, final ConnectDevicesListener listener) {
		// Handles an empty list at once, since no callback would ever bring count to zero.
		if (deviceList.size() == 0) {
			listener.onSuccess();
			return;
		}
		
		final ConnectDevicesResult result = new ConnectDevicesResult(deviceList.size());
		final ArrayList sockets = new ArrayList();
		Iterator it = deviceList.iterator();
		while(it.hasNext()) {
			String address = (String) it.next();
			BluetoothDevice bd = BluetoothController.getBluetoothAdapter().getRemoteDevice(address);
			
			ConnectThread ct = ConnectionTasks.getInstance().new ConnectThread(
					bd, 
					new ConnectThreadListener() {
				
						// Runs exactly once per connectDevices call, inside the lock on result,
						// after every attempt has reported.
						private void finalization() {
							if (result.isSuccess) {			
								Iterator it = sockets.iterator();
								while(it.hasNext()) {
									BluetoothSocket socket = (BluetoothSocket) it.next();
									String address = socket.getRemoteDevice().getAddress();
									
									AsyncBluetoothSocket abt = new AsyncBluetoothSocket(
											socket,
					    					new BluetoothPacketReceiver(socket.getRemoteDevice())
					    					);
				
									btSockets.put(address, abt);
									
									PNLog.i(LogFilter.LOCAL_MATCH, "Connected. " + address);
								}
								listener.onSuccess();
							} else {
								listener.onFailure();
							}
						}
						
						@Override
						public void onFailure() {
							// Locked because the callbacks may arrive from several ConnectThreads
							// at once, and count and sockets are shared.
							synchronized (result) {
								result.count--;
								result.isSuccess = false;
								if (result.count == 0)
									finalization();
							}
						}
		
						@Override
						public void onSuccess(BluetoothSocket socket) {
							synchronized (result) {
								result.count--;
								sockets.add(socket);
								if (result.count == 0)
									finalization();
							}
						}
					});
			ct.start();
		}
	}
	
	/**
	 * Stops the peer's timeout timer before closing so the timer cannot report a disconnect
	 * afterwards; the entry stays in btSockets.
	 */
	protected void finish(String address) {
		// Stop timer.
		AsyncBluetoothSocket socket = (AsyncBluetoothSocket) btSockets.get(address);
		if (socket != null){
			((BluetoothPacketReceiver)socket.getAsyncBluetoothSocketListener()).stopTimeoutDetector();
			socket.close();
		} else {
			PNLog.w(address + " isn't found.");
		}
	}
	
	/**
	 * Same as finish for every socket in the pool, with no warning for an empty pool.
	 */
	protected void finishAll() {
		// Stop timer and close all sockets.
		Iterator it = btSockets.values().iterator();
		while(it.hasNext()) {
			AsyncBluetoothSocket socket = (AsyncBluetoothSocket) it.next();
			((BluetoothPacketReceiver)socket.getAsyncBluetoothSocketListener()).stopTimeoutDetector();
			socket.close();
		}
	}
	
	/**
	 * @brief Returns JSONObject of room informations and room members.
	 * 	If this device isn't owner, throws IllegalStateException.
	 * @return JSONObject with "room_max", "room_min" and "members" (username and mac_address of each peer).
	 * @throws JSONException 
	 */
	protected JSONObject getRoomMembersJson() throws JSONException {
		
		if (room == null) {
			throw new IllegalStateException("Can't call this method when isn't owner.");
		}
			
		// Members appear in the room map's iteration order, so their order in the array is not
		// fixed.
		JSONArray jmemberList = new JSONArray();
		
		HashMap peers = room.getPeers();
		Iterator it = peers.entrySet().iterator();
		while(it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			JSONObject jmember = new JSONObject();
			NearbyPeer tmp = (NearbyPeer) entry.getValue();
			jmember.put("username", tmp.getUser().getUsername());
			jmember.put("mac_address", entry.getKey());
			jmemberList.put(jmember);
		}
		JSONObject jroom = new JSONObject();
		// accumulate on a new key stores the plain value, the same as put.
		jroom.accumulate("room_max", room.getMaxMemberNum());
		jroom.accumulate("room_min", room.getMinMemberNum());
		jroom.put("members", jmemberList);
		
		if (LogFilter.LOCAL_MATCH.IsEnabled())
			PNLog.d(LogFilter.LOCAL_MATCH, jroom.toString());
		
		return jroom;
	}
	
	protected String getRoomName() {
		if (room == null) {
			throw new IllegalStateException("Can't call this method when isn't owner.");
		}
		return room.getRoomName();
	}
	
	protected String getSelfAddress() {
		return BluetoothController.getDeviceAddress();
	}
	
	/**
	 * False both before any synchronization (list null) and while any pair ack is still missing.
	 */
	protected boolean isFinishedPairing() {
		return notFinishSyncList != null && notFinishSyncList.size() <= 0;
	}
	
	/**
	 * Removes the address from the pending list; an ack from an address that is not pending, or
	 * that arrives before synchronization, is only logged.
	 */
	protected void receivePairAck(String address) {
		if (notFinishSyncList!= null && notFinishSyncList.contains(address)) {
			notFinishSyncList.remove(address);
		} else {
			PNLog.w("Received Pair ack packet from unknown peer.");
		}
	}
	
	
	/**
	 * @brief Sends message packet to all peers except this device.
	 * @param data
	 * @param sendingAddresses
	 * @return Always true.
	 */
	protected boolean sendDataPacket(byte[] data, ArrayList sendingAddresses) {
		BluetoothPacket packet = BluetoothPacket.getDataPacket(data);
		
		Iterator it = sendingAddresses.iterator();
		while(it.hasNext()) {
			String address = (String) it.next();
			if (!BluetoothController.getDeviceAddress().equals(address)) {
				((AsyncBluetoothSocket) btSockets.get(address)).send(packet);
			}			
		}
		return true;
	}
	
	
	/**
	 * Sends to every socket in the pool, including ones already closed by finish.
	 */
	protected boolean sendFinishPacket() {
		BluetoothPacket packet = BluetoothPacket.getFinishPacket();
		Iterator it = btSockets.values().iterator();
		while (it.hasNext()) {
			AsyncBluetoothSocket socket = (AsyncBluetoothSocket) it.next();
			socket.send(packet);
		}
		return true;
	}
	
	/**
	 * Success is reported GAME_START_DELAY_MILLIS after sending, without waiting for any reply
	 * from the peers.
	 */
	protected void sendGameStartPacket() {
		BluetoothPacket packet = BluetoothPacket.getGameStartPacket();
		Iterator it = btSockets.values().iterator();
		while (it.hasNext()) {
			AsyncBluetoothSocket socket = (AsyncBluetoothSocket) it.next();
			socket.send(packet);
		}

		privateHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listener.onGameStartSuccess();
			}
		}, GAME_START_DELAY_MILLIS);
	}
	
	
	/**
	 * @brief Sends room summary to all members.
	 * @throws JSONException
	 */
	protected void sendReportPacket() throws JSONException {
		
		JSONObject jsonRoom = getRoomMembersJson();
		
		BluetoothPacket packet = BluetoothPacket.getReportPacket(jsonRoom.toString().getBytes());
		
		Set addresses = getRoomMemberAddress();
		
		Iterator i = addresses.iterator();
		while (i.hasNext())
		{
			String address = (String) i.next();

			if (btSockets.containsKey(address)) {
				AsyncBluetoothSocket socket = (AsyncBluetoothSocket) btSockets.get(address);
				PNLog.d(LogFilter.LOCAL_MATCH, "Telling " + address);
				socket.send(packet);
			} else {
				PNLog.e(address + " doesn't exist in socket pool.");
			}
		}	
	}
	
	/**
	 * @brief Starts accepting in the BluetoothServerSocket.
	 * @param sdpUUid UUID for SDP.
	 * @param room The information about this device's matching room
	 */
	protected void startAccept(UUID sdpUUid, NearbyRoom room) throws IOException {
		this.room = room;
		PNLog.d(LogFilter.LOCAL_MATCH, "Start Accept.");
		ConnectionTasks.getInstance().startAccept(sdpUUid, new AcceptThreadListener() {
			@Override
			public void onAccepted(BluetoothSocket socket) {
				String address = socket.getRemoteDevice().getAddress();
				
				AsyncBluetoothSocket abt = new AsyncBluetoothSocket(
						socket,
        				new BluetoothPacketReceiver(socket.getRemoteDevice())
        				);

				btSockets.put(address, abt);
				PNLog.i(LogFilter.LOCAL_MATCH, "Accepted. " + address);
			}
		});
	}
	

	
	/**
	 * @brief Starts a timer waiting for a GAME_START packet. 
	 */
	protected void startGameStartPacketTimer() {
		hasReceivedGameStart = false;
		
		privateHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!hasReceivedGameStart) {
					PNLog.w("Connection Manager hasn't received TYPE_GAME_START packet.");
					listener.onGameStartFailed();				
				}
			}
		}, GAME_START_WAIT_TIME_MILLIS);
	}
	
	/**
	 * @brief Starts getting room name thread.
	 */
	protected void startGetRoomName(final BluetoothDevice device, StartGetRoomNameListener listener) {
		startGetRoomNameListener = listener;
		final ConnectThread ct = ConnectionTasks.getInstance().new ConnectThread(
				device, 
				new ConnectThreadListener() {
					@Override
					public void onSuccess(BluetoothSocket socket) {
										
						AsyncBluetoothSocket abt = 
								new AsyncBluetoothSocket(socket, 
										new BluetoothPacketReceiver(device)
										);
						
						btSockets.put(device.getAddress(), abt);
						
						// Write Room name request packet...
						abt.send(BluetoothPacket.getRoomNamePacket());
						PNLog.i(LogFilter.LOCAL_PAIRING, "Send [TYPE_ROOM_NAME] packet to " + device.getAddress());
						
					}
					@Override
					public void onFailure() {
						PNLog.w("Failed to connection with " + device.getAddress());
						startGetRoomNameListener.onFailure(device);
						startGetRoomNameListener = null;
					}
				});
		ct.start();

		
	}

	
	/**
	 * @brief Starts joining a match.
	 * @param device
	 */
	protected void startJoin(BluetoothDevice device) {
		final AsyncBluetoothSocket socket = (AsyncBluetoothSocket) 
				btSockets.get(device.getAddress());
		if (socket != null) {
			
			privateHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					BluetoothPacket packet = BluetoothPacket.getJoinPacket();
					socket.send(packet);
				}
			}, SEND_JOIN_DELAY_MILLIS);
			

			hasReceivedJoinAck = false;
			privateHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!hasReceivedJoinAck) {
						PNLog.w("Timed out join process.");
						listener.onRoomJoinFailed();
					}
				}
			}, JOIN_ACK_WAIT_TIME_MILLIS);
		}
	}
	
	protected void startMatch(ArrayList addresses) {
		startSynchronization(addresses);
	}
	
	/**
	 * @brief Stops accepting.
	 */
	protected void stopAccept() {
		PNLog.d(LogFilter.LOCAL_MATCH, "Stop Accept.");
		ConnectionTasks.getInstance().stopAccept();
	}
	

	
	/* Listeners */
	
	class BluetoothPacketReceiver implements AsyncBluetoothSocketListener {
		
		/**
		 * A peer silent for more than this, counted only from DATA, HEARTBEAT, PAIR or PAIR_ACK
		 * packets, is treated as disconnected.
		 */
		private static final long TIMEOUT_MILLIS = 8000;
		
		private static final long SCHEDULE_WAIT_TIME_MILLIS = 1000;
		private TimerTask timerTask;
		private BluetoothDevice bluetoothDevice = null;
		
		String address = null;
		/**
		 * Zero means no tracked packet has arrived yet, so the timeout is not armed until the
		 * first one.
		 */
		long receivingTimestamp = 0;
		Timer timer = new Timer(true);

		public BluetoothPacketReceiver(BluetoothDevice peer) {
			this.bluetoothDevice = peer;
			this.address = this.bluetoothDevice.getAddress();
			
			timerTask = new TimerTask() {
				@Override
				public void run() {
					// Example: last tracked packet at t and a check at t+9000 gives 9000 > 8000,
					// so the timer is cancelled and disconnectedPeer runs once.
					long interval = System.currentTimeMillis() - receivingTimestamp;
					if (receivingTimestamp != 0) {
						if (interval > TIMEOUT_MILLIS) {
							PNLog.w(address + " has disconnected.");
							timer.cancel();
							disconnectedPeer();
						}
					}
				}
			};
			// First check runs at once, then every SCHEDULE_WAIT_TIME_MILLIS.
			timer.schedule(timerTask, 0, SCHEDULE_WAIT_TIME_MILLIS);
		}
		
		/**
		 * Called from the timer thread or from a socket failure; closes the socket and reports the
		 * address, but leaves the entry in btSockets.
		 */
		final void disconnectedPeer() {
			AsyncBluetoothSocket socket = 
					(AsyncBluetoothSocket) btSockets.get(address);
			if (socket != null) {
				socket.close();
				listener.onDisconnect(address);
			} else {
				PNLog.w(address + " was already removed from peer list.");
			}
		}
		
		@Override
		public void onFailure(Exception e, AsyncBluetoothSocket socket) {
			PNLog.e("BluetoothListener.onFailure(): " + e.getMessage());
			disconnectedPeer();
		}

		@Override
		public void onReceive(BluetoothPacket packet) {
			if (packet != null && packet.getPacketType() != null) {
				PacketType type = packet.getPacketType();
				// Acts only while a room name request is pending, and clears it afterwards, so
				// exactly one result is reported per request.
				if (type == PacketType.TYPE_ROOM_NAME_ACK && startGetRoomNameListener != null) {
					// Received room name ack.
					String roomName;
					try {
						roomName = new String(packet.getData(), "UTF-8");
						startGetRoomNameListener.onSuccess(bluetoothDevice, roomName);
					} catch (UnsupportedEncodingException e) {
						startGetRoomNameListener.onFailure(bluetoothDevice);
						e.printStackTrace();
					}
					
					startGetRoomNameListener = null;
				}
				
				// Only these types refresh the liveness timestamp; other packet types do not keep
				// a peer alive.
				if (type == PacketType.TYPE_DATA || type == PacketType.TYPE_HEARTBEAT || 
						type == PacketType.TYPE_PAIR || type == PacketType.TYPE_PAIR_ACK) {					
					receivingTimestamp = System.currentTimeMillis();
				}
				
				// onFinish is called here and the packet is still forwarded to the packet handler
				// below.
				if (type == PacketType.TYPE_FINISH) {
					listener.onFinish();
				}
				
				// Hand the packet over to the packet divider.
				packetDividerHandler.obtainMessage(1, packet).sendToTarget();
			} else {
				PNLog.e("Received BluetoothPacket. BluetoothPacket is invalid.");
			}
		}
		
		/**
		 * Cancelling a java.util.Timer more than once has no further effect, so finish after a
		 * timeout is harmless.
		 */
		public void stopTimeoutDetector() {
			timer.cancel();
		}
	}

	/**
	 * Each wait counts from the moment its check is posted on the private thread.
	 */
	private static final int PAIR_ACK_WAIT_TIME_MILLIS = 5000;
	private static final int JOIN_ACK_WAIT_TIME_MILLIS = 5000;
	
	private static final int GAME_START_WAIT_TIME_MILLIS = 5000;
	private static final int GAME_START_DELAY_MILLIS = 500;
	private static final int SEND_JOIN_DELAY_MILLIS = 200;
}
