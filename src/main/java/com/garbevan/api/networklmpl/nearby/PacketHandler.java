/*
 * Routes incoming Bluetooth packets, delivered as Android messages, to one method per packet type;
 * each method decodes the JSON payload, replies over the sender's socket from
 * connectionManager.btSockets, or reports to connectionManager.listener. For joining, the host
 * answers Join with the member list. The guest then connects to the other members and sends Finish
 * Connect back to the host, which notifies the listener and broadcasts a Report to all members.
 * For pairing, Pair is answered with Pair Ack and starts the game-start timer; Pair Acks are
 * counted until pairing is finished, then Game Start is sent. The hasReceivedJoinAck and
 * hasReceivedGameStart flags on the manager record progress.
 */
package com.garbevan.api.networklmpl.nearby;

import android.os.Handler;
import android.os.Message;

import com.garbevan.GarbevanController;
import com.garbevan.User;
import com.garbevan.api.networklmpl.bluetooth.AsyncBluetoothSocket;
import com.garbevan.api.networklmpl.bluetooth.BluetoothController;
import com.garbevan.api.networklmpl.bluetooth.BluetoothPacket;
import com.garbevan.api.networklmpl.http.models.UserModel;
import com.garbevan.api.util.JSONUtil;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PacketHandler {

	ConnectionManager connectionManager = null;

	// Packet handler
	private final Handler messageHandler = new Handler() {
		// Only messages with what == 1 are handled, and their obj must be a BluetoothPacket; any
		// other what value is ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					BluetoothPacket packet = (BluetoothPacket)msg.obj;

					// Packet types not listed here fall through silently.
					switch ( packet.getPacketType() ) {
					case TYPE_JOIN:
						onReceiveJoin(packet);
						break;
					case TYPE_JOIN_ACK:
						onReceiveJoinAck(packet);
						break;
					case TYPE_FINISH_CONNECT:
						onReceiveFinishConnect(packet);
						break;
					case TYPE_REPORT:
						onReceiveReport(packet);
						break;
					case TYPE_PAIR:
						onReceivePair(packet);
						break;
					case TYPE_PAIR_ACK:
						onReceivePairAck(packet);
						break;
					case TYPE_GAME_START:
						onReceiveGameStart(packet);
						break;
					case TYPE_DATA:
						onReceiveData(packet);
						break;
					case TYPE_LEAVE:
						onReceiveLeave(packet);
						break;
					case TYPE_HOST_LEAVE:
						onReceiveHostLeave(packet);
						break;
					case TYPE_ROOM_NAME:
						onReceiveRoomName(packet);
						break;
					}
				} catch (JSONException e) {
					// A JSONException thrown by a handler drops that packet but keeps the message
					// loop running.
					e.printStackTrace();
					PNLog.e( e.getMessage() );
				}
				break;
			}
		}
	};

	public PacketHandler(ConnectionManager connectionManager) {
		this.connectionManager = connectionManager;
	}

	/*
	 * Received a Report packet.
	 */
	final void onReceiveReport(BluetoothPacket packet) throws JSONException {
		// The payload bytes are decoded with the platform default charset.
		JSONObject json = new JSONObject(new String(packet.getData()));
		NearbyRoomInfomation roomInfo = new NearbyRoomInfomation(this);
		roomInfo.maxNum = json.getInt("room_max");
		roomInfo.minNum = json.getInt("room_min");
		JSONArray members = json.getJSONArray("members");
		for (int i=0; i < members.length(); i++) {
			JSONObject member = members.getJSONObject(i);
			User user = new User(new UserModel(member));
			NearbyManager.NearbyPeer peer = new NearbyManager.NearbyPeer();
			peer.setUser(user);
			// optString yields an empty string when mac_address is absent, so the equals check
			// below cannot throw.
			peer.setAddress( member.optString("mac_address") );
			// The member whose address matches the Report's sender is flagged as owner. For
			// example, a Report from AA listing AA and BB marks only AA.
			if ( peer.getAddress().equals(packet.getAddress()) ) {
				peer.setIsOwer(true);
			}
			roomInfo.member.add(peer);
		}
		connectionManager.listener.onUpdateRoom(roomInfo.minNum, roomInfo.maxNum, roomInfo.member);
	}
	
	/*
	 * Received a Join packet. (For Host)
	 */
	final void onReceiveJoin(BluetoothPacket packet) throws JSONException {
		// The guest's socket is found by the sender address; if none is registered, no Join Ack is
		// sent.
		AsyncBluetoothSocket target = connectionManager.btSockets.get(packet.getAddress());
		if (target != null) {
			// Contains members in JSONArray.
			byte data[] = connectionManager.getRoomMembersJson().toString().getBytes();
			// The guest reads members, room_min and room_max from this payload in
			// onReceiveJoinAck.
			target.send( BluetoothPacket.getJoinAckPacket(data) );
		} else {
			// Socket is not found..!
			PNLog.w("Target socket is not found.");
		}
	}

	/*
	 * Received a Join Ack packet. (For Guest)
	 */
	final void onReceiveJoinAck(final BluetoothPacket packet) {
		PNLog.d ( LogFilter.LOCAL_MATCH, "Receive JOIN ACK" );
		// Try a connection to other members.
		connectionManager.hasReceivedJoinAck = true;
		ArrayList<String> members = new ArrayList<String>();
		try {
			JSONObject json = new JSONObject(new String(packet.getData()));
			JSONArray jmembers = json.getJSONArray("members");
			for (int i=0; i < jmembers.length(); i++) {
				JSONObject member = jmembers.getJSONObject(i);
				members.add(member.optString("mac_address"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed Join Ack fails the join locally without sending Finish Connect to the
			// host.
			connectionManager.listener.onRoomJoinFailed();
			return;
		}
		// Removes this device and the host, so only the other guests are dialed. Guest G1
		// receiving [H, G1, G2] connects to [G2]. remove(Object) drops only the first match.
		members.remove( BluetoothController.getDeviceAddress() );
		members.remove( packet.getAddress() );
		connectionManager.connectDevices(members, new ConnectionManager.ConnectDevicesListener() {
			// The host socket is looked up once, when the listener is created, and reused by both
			// callbacks.
			AsyncBluetoothSocket hostSocket = connectionManager.btSockets.get(packet.getAddress());
			@Override
			public void onFailure() {
				// An empty payload tells the host that this guest's connections failed.
				BluetoothPacket p = BluetoothPacket.getFinishConnectPacket( "".getBytes() );
				hostSocket.send(p);
				connectionManager.listener.onRoomJoinFailed();
			}

			@Override
			public void onSuccess() {
				JSONObject json = JSONUtil.getUserJson(GarbevanController
					.getInstance().getCurrentUser());
				// The host decodes this user JSON into a UserModel in onReceiveFinishConnect.
				BluetoothPacket p = BluetoothPacket.getFinishConnectPacket( json.toString().getBytes() );
				hostSocket.send(p);
				try {
					JSONObject roomInfo = new JSONObject(new String(packet.getData()));
					// The member count is the length of the members array as the host sent it.
					connectionManager.listener.onRoomJoinSuccess( roomInfo.getJSONArray("members").length(),
							roomInfo.getInt("room_min"), roomInfo.getInt("room_max") );
				} catch (JSONException e) {
					e.printStackTrace();
					connectionManager.listener.onRoomJoinFailed();
				}
			}
		});
	}

	/*
	 * Received a Finish Connect packet.
	 */
	final void onReceiveFinishConnect(BluetoothPacket packet) throws JSONException {
		PNLog.d ( LogFilter.LOCAL_MATCH, "Receive Finish Connect Packet." );
		// A null payload is only logged: no listener call and no Report follow.
		if (packet.getData() == null) {
			PNLog.w(packet.getAddress() + " was failed connect process.");
		} else {
			UserModel userModel = new UserModel( new JSONObject( new String(packet.getData()) ));
			User user = new User(userModel);

			// After the new member is announced, a Report is broadcast so every member rebuilds
			// its room view in onReceiveReport.
			connectionManager.listener.onJoinedMember( user, packet.getAddress() );
			
			// Send a report packet to the members
			connectionManager.sendReportPacket();
		}
	}

	/*
	 * Received a Pair packet.
	 * Send Pair Ack.
	 */
	final void onReceivePair(BluetoothPacket packet) {
		PNLog.d ( LogFilter.LOCAL_MATCH, "Receive Pair Packet. " + packet.getAddress() );
		
		AsyncBluetoothSocket socket = connectionManager.btSockets.get(packet.getAddress());
		if (socket != null) {
			socket.send( BluetoothPacket.getPairAckPacket() );
		} else {
			PNLog.e("Host's AsyncBluetoothSocket isn't found.");
		}
		// The timer starts even when no socket was found for the ack.
		connectionManager.startGameStartPacketTimer();
	}
	
	/**
	 * Received Pair Ack Packet.
	 */
	final void onReceivePairAck(BluetoothPacket packet) {
		PNLog.d ( LogFilter.LOCAL_MATCH, "Receive Pair Ack Packet from " + packet.getAddress() );
		// The sender's ack is recorded first, so the last outstanding Pair Ack triggers Game
		// Start.
		connectionManager.receivePairAck(packet.getAddress());
		if ( connectionManager.isFinishedPairing() ) {
			connectionManager.sendGameStartPacket();
		}
	}

	/**
	 * Received Game Start Packet. Notify the listener.
	 */
	final void onReceiveGameStart(BluetoothPacket packet) {
		PNLog.d(LogFilter.LOCAL_PAIRING, "Receive Game Start Packet from " + packet.getAddress() );
		// The flag is set before the listener is notified.
		connectionManager.hasReceivedGameStart = true;
		connectionManager.listener.onGameStartSuccess();
	}

	/*
	 * Received a Leave packet.
	 */
	final void onReceiveLeave(BluetoothPacket packet) {
		PNLog.d(LogFilter.LOCAL_MATCH, "Receive Leave Packet. " + packet.getAddress() );
		connectionManager.listener.onLeave( packet.getAddress() );
	}
	
	/*
	 * Received a Host Leave packet.
	 */
	final void onReceiveHostLeave(BluetoothPacket packet) {
		PNLog.d(LogFilter.LOCAL_MATCH, "Receive Host Leave Packet. " + packet.getAddress() );
		connectionManager.listener.onHostLeave();
	}
	
	/*
	 * Received a room name packet.
	 */
	final void onReceiveRoomName(BluetoothPacket packet) {
		PNLog.d(LogFilter.LOCAL_PAIRING, "Receive Room Name Packet. " + packet.getAddress() );
		
		String roomName = connectionManager.getRoomName();
		AsyncBluetoothSocket socket = connectionManager.btSockets.get(packet.getAddress());
		if (socket != null) {
			// If encoding fails, the empty array is kept and an empty Room Name Ack is still sent.
			byte[] bytes = new byte[0];
			try {
				bytes = roomName.getBytes("UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			socket.send( BluetoothPacket.getRoomNameAckPacket(bytes) );
		} else {
			PNLog.e("Target socket isn't found.");
		}
	}

	/*
	 * Received Data packet. Call a callback.
	 */
	final void onReceiveData(BluetoothPacket packet) {
		// Data payloads are passed to the listener as raw bytes, without decoding.
		connectionManager.listener.onReceiveData( packet.getAddress(), packet.getData() );
	}

	public Handler getMessageHandler() {
		return messageHandler;
	}

}
