/*
 * Keeps Bluetooth links alive by sending a heartbeat packet to each registered peer that has gone
 * more than a second without one. A daemon Timer runs this task every two seconds from
 * construction onward. Each target maps a device address to its last send time and its socket, and
 * each send refreshes that time.
 */
package com.garbevan.api.networklmpl.nearby;

import android.util.Pair;

import com.garbevan.api.networklmpl.bluetooth.AsyncBluetoothSocket;
import com.garbevan.api.networklmpl.bluetooth.BluetoothPacket;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class NearbyHeartbeatManager extends TimerTask {
	// ======================================================
	//  Constant (static)
	// ======================================================
	private static final long TIMER_INTERVAL_TIME_MILLIS   = 2000;
	private static final long PING_THRESHOLD_TIME_MILLIS = 1000;
	
	// ======================================================
	//  Member
	// ======================================================	
	private Timer timer = null;
	/**
	 * Keys are device addresses. Values are a Pair of the last send time in milliseconds and the
	 * socket to send on.
	 */
	private HashMap targetInformation = null;
	
	// ======================================================
	//  Initialize
	// ======================================================
	public NearbyHeartbeatManager() {
		timer = new Timer(true);		
		targetInformation = new HashMap();
		
		// Runs at once and then every 2000 ms. A TimerTask can be scheduled only once, so each
		// manager has its own timer.
		timer.schedule(this, 0, TIMER_INTERVAL_TIME_MILLIS);
	}
	
	// ======================================================
	//  Motion
	// ======================================================
	public synchronized void addTarget(String deviceAddress, AsyncBluetoothSocket socket) {
		if (deviceAddress == null || socket == null) {
			throw new IllegalArgumentException();
		}
		
		// A time of 0 is older than the threshold, so a new target gets a heartbeat on the next
		// tick. Adding the same address again replaces its socket and resets its time.
		targetInformation.put(deviceAddress, new Pair<Long,AsyncBluetoothSocket>(0L, socket));
	}
	
	public synchronized void clearTarget() {
		targetInformation.clear();
	}
	
	public synchronized void removeTarget(String deviceAddress) {
		if (deviceAddress == null) {
			throw new IllegalArgumentException();
		}
		
		targetInformation.remove(deviceAddress);
	}
	
	// ======================================================
	/** This method is called when the execution of the TimerTask is started */
	@Override
	public synchronized void run() {
		BluetoothPacket heartBeatPacket = BluetoothPacket.getHeartbeatPacket();
		
		// 各デバイスの最終送信時刻と「現在の時刻」を比較する
		// 既定のしきい値以上の時間が経過しているときに、パケットを送信する
		for (Map.Entry<String, Pair<Long, AsyncBluetoothSocket>> stackedInfo : (Set<Map.Entry<String, Pair<Long, AsyncBluetoothSocket>>>)targetInformation.entrySet() ) {
			long currentTime     = System.currentTimeMillis();
			// For example, a last send at 10 000 and a tick at 10 500 give 500, which is under the
			// 1000 ms threshold, so nothing is sent. The next tick at 12 500 gives 2500, and a
			// packet is sent.
			long differenceTime = currentTime - stackedInfo.getValue().first;
			
			if (differenceTime > PING_THRESHOLD_TIME_MILLIS) {
				stackedInfo.getValue().second.send(heartBeatPacket);
				updateSendingTimestamp(stackedInfo.getKey());
			}
		}
	}
	
	// ======================================================
	public synchronized void updateSendingTimestamp(String deviceAddress) {
		if (deviceAddress == null) {
			throw new IllegalArgumentException();
		}
		
		Pair<Long,AsyncBluetoothSocket> entry = (Pair<Long,AsyncBluetoothSocket>)targetInformation.get(deviceAddress);
		if (entry != null) {  // HashMap内に存在している場合にのみ
			// Pair is immutable, so a new pair replaces the old one. Addresses that are not
			// present are ignored rather than added.
			targetInformation.put(deviceAddress, new Pair<Long,AsyncBluetoothSocket>(System.currentTimeMillis(), entry.second));
		}
	}
	
}
