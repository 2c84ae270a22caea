/*
 * Abstract, serializable state for one session participant: its User, owner and rematch flags,
 * timing values, and maps of RTT samples, NTP timestamps and sync packets. Each setter returns
 * this so calls can be chained. The collection getters return the live maps and list, so changes a
 * caller makes through them alter this peer. Subclasses supply toStringAddress, which toString
 * puts first.
 */
package com.garbevan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 参加しているPeerの情報を保持する抽象クラス。
 */
public abstract class Peer implements Serializable {

	private static final long serialVersionUID = 1L;

	public long previousTimeMillis = 0;

	private User user;

	private int speedLevel;
	private long packetTimeStamp;
	private boolean isOwner;
	private boolean hasReceivedRematchMessage;
	private boolean isTryRematch;
	private long subDeviceTime;
	private int joinedNumber;

	private boolean isConnecting;

	/**
	 * These are raw collections. The setters put Integer serial numbers to long times here and in
	 * saved_NTPTimeStamps, and String serial numbers to String packets in syncPackets.
	 */
	private HashMap received_packets_for_rtt = new HashMap();
	private ArrayList saved_rtts = new ArrayList();
	private HashMap saved_NTPTimeStamps = new HashMap();
	private HashMap syncPackets = new HashMap(); // serialNo, Packet

	public int getJoinedNumber() {
		return joinedNumber;
	}

	public long getPacketTimeStamp() {
		return packetTimeStamp;
	}

	public HashMap getReceivedPacketsForRtt() {
		return received_packets_for_rtt;
	}

	public HashMap getSavedNTPTimeStamps() {
		return saved_NTPTimeStamps;
	}

	public ArrayList getSavedRtts() {
		return saved_rtts;
	}

	public int getSpeedLevel() {
		return speedLevel;
	}

	public long getSubDeviceTime() {
		return subDeviceTime;
	}

	public HashMap getSyncPackets() {
		return syncPackets;
	}

	public User getUser() {
		return user;
	}

	public boolean hasReceivedRematchMessage() {
		return hasReceivedRematchMessage;
	}

	public boolean isConnecting() {
		return isConnecting;
	}

	public boolean isOwner() {
		return isOwner;
	}

	public boolean isTryRematch() {
		return isTryRematch;
	}

	public Peer setHasReceivedRematchMessage(boolean b) {
		this.hasReceivedRematchMessage = b;
		return this;
	}

	public Peer setIsConnecting(boolean b) {
		this.isConnecting = b;
		return this;
	}

	public Peer setIsOwer(boolean b) {
		this.isOwner = b;
		return this;
	}

	public Peer setIsTryRematch(boolean b) {
		this.isTryRematch = b;
		return this;
	}

	public Peer setJoinedNumber(int number) {
		joinedNumber = number;
		return this;
	}

	public Peer setPacketTimeStamp(long l) {
		this.packetTimeStamp = l;
		return this;
	}

	public Peer setReceivedPacketsForRtt(Integer serialNo, Long receivedTime) {
		// The map is recreated when null so a put never fails on a missing map; saved_rtts has no
		// such check.
		if (received_packets_for_rtt == null) {
			received_packets_for_rtt = new HashMap();
		}
		received_packets_for_rtt.put(serialNo, receivedTime);
		return this;
	}

	public Peer setSavedNTTPTimeStamps(Integer serialNo, long rtt) {
		if (saved_NTPTimeStamps == null) {
			saved_NTPTimeStamps = new HashMap();
		}
		// A repeated serialNo replaces the earlier value, as HashMap.put does.
		saved_NTPTimeStamps.put(serialNo, rtt);
		return this;
	}

	public Peer setSavedRtts(long rtt) {
		// Appends the value, keeping duplicates in call order.
		saved_rtts.add(rtt);
		return this;
	}

	public Peer setSpeedLevel(int l) {
		this.speedLevel = l;
		return this;
	}

	public Peer setSubDeviceTime(long deviceTime) {
		this.subDeviceTime = deviceTime;
		return this;
	}

	public Peer setSyncPackets(String serialNo, String packet) {
		if (syncPackets == null) {
			syncPackets = new HashMap();
		}
		syncPackets.put(serialNo, packet);
		return this;
	}

	public Peer setUser(User u) {
		this.user = u;
		return this;
	}

	public abstract String toStringAddress();

	@Override
	public String toString() {
		// user must be set before this is called, since user.toString() is invoked. Example:
		// address A on an owner peer gives "Address":"A","Type":"Owner","User":"..."; a non-owner
		// peer shows Common instead.
		return String.format("\"Address\":\"%s\"," + "\"Type\":\"%s\"," + "\"User\":\"%s\"", toStringAddress(),
				isOwner() ? "Owner" : "Common", user.toString()).toString();
	}

}
