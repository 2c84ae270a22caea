/*
 * Sends periodic ping packets to registered hosts and reports room peers that have gone silent.
 * The constructor starts the thread, whose run only posts two self-repeating runnables to a
 * main-looper handler, so both then execute on the main thread. HeartbeatRunnable ticks every
 * second over a copy of the target list and sends a ping once a target's accumulated ticks reach
 * its interval, but only after onAvailable has supplied a connection. onReceiveFromPeer stamps the
 * receive time on the matching room peer, and MonitoringRunnable uses those stamps to stop
 * heartbeats to silent peers and post onDisconnect on the main looper.
 */
package com.garbevan.api.networklmpl.udp;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.garbevan.GarbevanController;
import com.garbevan.Peer;
import com.garbevan.api.networklmpl.udp.InternetMatchManager.InternetPeer;
import com.garbevan.api.networklmpl.udp.lib.UDPPacket;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;

public class HeartbeatManager extends Thread implements UDPConnectionServiceListener {
	
	/**
	 * A peer whose last received packet is older than this, as checked by the two-second
	 * monitoring tick, is treated as disconnected.
	 */
	private static final int HEARTBEAT_TIMEOUT_MILLIS = 8000;
	
	UDPConnection udpConnection = null;
	ArrayList<TargetInformation> targetList = new ArrayList<TargetInformation>();
	Handler heartbeatHandler = null;
	Handler mainHandler = null;
	
	HeartbeatManagerListener listener = null;
	
	public HeartbeatManager() {
		super();
		// start() runs before mainHandler is assigned, which is why MonitoringRunnable checks
		// mainHandler for null before posting.
		start();
		mainHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public void onAvailable(UDPConnection connection) {
		udpConnection = connection;
	}

	@Override
	public void onError(Exception e) {
		// do nothing
	}

	@Override
	public void onReceiveFromPeer(UDPPacket packet, UDPConnection connection) {
		if(GarbevanController.getInstance().getInternetMatchManager().currentRoom == null) {
			return;
		}
		// Peers are keyed by a Pair of port then address, so a packet from an address that is in
		// the room but on a different port finds no peer and is ignored.
		Peer peer = (Peer) GarbevanController.getInstance().getInternetMatchManager().currentRoom.getPeers().get(Pair.create(packet.port, packet.ipv4));
		if(peer == null) {
			return;
		}
		
		peer.previousTimeMillis = System.currentTimeMillis();
	}

	@Override
	public void onReceiveFromServer(UDPPacket packet, UDPConnection connection) {
		// do nothing
	}

	public void registerHeartbeatManagerListener(HeartbeatManagerListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		// The thread ends right after posting; it does no work of its own.
		heartbeatHandler = new Handler(Looper.getMainLooper());
		heartbeatHandler.post(new MonitoringRunnable(this));
		heartbeatHandler.post(new HeartbeatRunnable(this));
	}

	/**
	 * Start heartbeats with the default ttl of 64.
	 */
	public void startHeartBeatWithHost(InetAddress ipv4, int port, int intervalMillis) {
		startHeartBeatWithHost(ipv4, port, 64, intervalMillis);
	}

	/**
	 * Start to send a Heartbeat UDP packet 
	 * to the specified IP address and Port.
	 *
	 * @param ipv4 Ip
	 * @param port Port
	 * @param ttl time to live
	 * @param intervalMillis interval time(millisecond) to send packets
	 */
	public synchronized void startHeartBeatWithHost(InetAddress ipv4, int port, int ttl, int intervalMillis) {
		PNLog.d(LogFilter.HEARTBEAT,ipv4 + ":" + port + " ttl:" + ttl);
		// Duplicates are not checked, so registering the same host twice adds two entries and each
		// will send its own pings.
		if (ipv4 == null || port < 1) {
			throw new IllegalArgumentException();
		}
		targetList.add(new TargetInformation(ipv4, port, ttl, intervalMillis));
	}

	/**
	 * Stop all heart beats initiated by this class.
	 * Heart beats initiated by other objects will still continue.
	 */
	public synchronized void stopAllHeartBeat() {
		PNLog.d(LogFilter.HEARTBEAT,"Stop All Heartbeat. Length:" + targetList.size());
		targetList.clear();
	}

	
	/**
	 * Stop the heart beat sent by this class to the specified IP address and Port.
	 * If this does not exists, the method simply does nothing.
	 *
	 * @param ipv4 Ip
	 * @param port Port
	 */
	public synchronized void stopHeartBeatWithHost(InetAddress ipv4, int port) {
		int registeredPort;
		InetAddress registeredAddress;
  
		if (ipv4 == null || port < 1) {
			throw new  IllegalArgumentException();
		}

		// Only the first matching entry is removed; the break also avoids continuing with shifted
		// indices after removal.
		for (int i = 0; i < targetList.size(); i++) {
			registeredPort = targetList.get(i).port;
			registeredAddress = targetList.get(i).address;
			if (registeredPort == port && registeredAddress.equals(ipv4)) {
				targetList.remove(i);
				break;
			}
		}
	}

	public interface HeartbeatManagerListener {
		public void onDisconnect(InternetPeer peer);
	}

	static class HeartbeatRunnable implements Runnable {
		private static final long RUNNABLE_INTERVAL_MILLIS = 1000;

		final HeartbeatManager manager;

		private final byte[] message;
		
		HeartbeatRunnable(HeartbeatManager manager) {
			super();
			this.manager = manager;
			
			// Create message byte array:
			message = UDPControllerUtil.BuildDoMessage("p2p.punch.ping").toString().getBytes();
		}

		@Override
		public void run() {
			if(manager.udpConnection != null) {
				ArrayList<TargetInformation> targets;
				// Copying under the manager's lock keeps start and stop calls from altering the
				// list mid-iteration; the copied TargetInformation objects are the same instances,
				// so counter updates persist.
				synchronized (manager) {
					targets = new ArrayList<TargetInformation>(manager.targetList);
				}
				for (TargetInformation info:targets) {
					if(LogFilter.HEARTBEAT.IsEnabled()) {
						PNLog.d(LogFilter.HEARTBEAT,info.address + ":" + info.port + " " + info.currentMillis + "/" + info.intervalMillis + "(ms)");
					}
					// With an interval of 3000, the counter goes 1000, 2000, 3000, then a ping is
					// sent and it resets to 0; an interval of 2500 also sends at 3000, and any
					// interval up to 1000 sends every tick.
					info.currentMillis += RUNNABLE_INTERVAL_MILLIS;
					if (info.currentMillis >= info.intervalMillis) {
						
						UDPPacket packet = UDPControllerUtil.CreateHeartbeatPacket(message, info.address, info.port);
						info.currentMillis = 0;
						if(LogFilter.HEARTBEAT.IsEnabled()) {
							PNLog.d(LogFilter.HEARTBEAT,"send ping message to " + packet.ipv4 + ":" + packet.port + " ttl:" + info.ttl);
						}
						manager.udpConnection.sendUDPPacket(packet, info.ttl);

					}
				}
			}
			
			//update heartbeat handler:
			manager.heartbeatHandler.postDelayed(this, RUNNABLE_INTERVAL_MILLIS);
		}
	}

	static class MonitoringRunnable implements Runnable {
		private static final long DELAY_MILLIS_OF_MANAGER_IS_NULL = 10000;
		private static final long DELAY_MILLIS_OF_GARBEVAN_IS_NULL = 20000;
		private static final long DELAY_MILLIS_OF_ROOM_IS_NULL = 5000;
		private static final long DELAY_MILLIS_OF_MONITORING = 2000;
		
		final HeartbeatManager manager;

		MonitoringRunnable(HeartbeatManager manager) {
			this.manager = manager;
		}
		
		@Override
		public void run() {
			// Each missing prerequisite retries with its own delay, and monitoring resumes once a
			// room exists.
			if(GarbevanController.getInstance()==null) {
				manager.heartbeatHandler.postDelayed(this, DELAY_MILLIS_OF_GARBEVAN_IS_NULL);
				return;
			}
			if(GarbevanController.getInstance().getInternetMatchManager()==null) {
				manager.heartbeatHandler.postDelayed(this, DELAY_MILLIS_OF_MANAGER_IS_NULL);
				return;
			}
			if(GarbevanController.getInstance().getInternetMatchManager().currentRoom == null) {
				manager.heartbeatHandler.postDelayed(this, DELAY_MILLIS_OF_ROOM_IS_NULL);
				return;
			}
			
			Collection<InternetPeer> values = GarbevanController.getInstance().getInternetMatchManager().currentRoom.getPeers().values();
			long time = System.currentTimeMillis();
			for(final InternetPeer peer:values) {
				// A zero stamp means no packet has arrived since the peer was created or last
				// timed out, so such peers are skipped.
				if(peer.previousTimeMillis != 0 && time - peer.previousTimeMillis > HEARTBEAT_TIMEOUT_MILLIS) {
					//timeout
					PNLog.w(peer.getAddress() + ":" + peer.getUdpPort() +" was timed out.");
					// Resetting to zero makes each timeout report only once until the peer sends
					// again.
					peer.previousTimeMillis = 0;
					manager.stopHeartBeatWithHost(peer.getAddress(), peer.getUdpPort());
					if(manager.listener != null) {
						if(manager.mainHandler != null) {
							// onDisconnect is posted rather than called directly, so it runs after
							// this monitoring pass completes.
							manager.mainHandler.post(new Runnable() {
								@Override
								public void run() {
									manager.listener.onDisconnect(peer);
								}
							});
						}
					}
				}
			}
			
			//update heartbeat handler:
			manager.heartbeatHandler.postDelayed(this, DELAY_MILLIS_OF_MONITORING);
		}
	}

	/**
	 * Per-target state shared between the registering methods and HeartbeatRunnable; currentMillis
	 * counts milliseconds since the last ping sent to this target.
	 */
	class TargetInformation {
		
		// variables to keep information
		public long currentMillis;
		public InetAddress address;	//255.255.255.255
		public int port;				// 0 - 65535
		public int ttl;					// 0 - 255
		public long intervalMillis;

		public TargetInformation(InetAddress ip, int port, int ttl, int intervalMillis) {
			this.currentMillis = 0;
			this.address = ip;
			this.port = port;
			this.ttl = ttl;
			this.intervalMillis = intervalMillis;
		}
	}
}
