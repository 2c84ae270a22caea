/*
 * Numeric codes for packet kinds: getIntValue gives a kind's code, and valueOf(int) scans every
 * constant to map a code back, returning null for any unlisted code such as 12.
 */
package com.garbevan.api.networklmpl.bluetooth;

/**
 * Packet Types.
 */
public enum PacketType {

	TYPE_JOIN(0),
	TYPE_JOIN_ACK(1),
	TYPE_FINISH_CONNECT(2),
	TYPE_REPORT(3),
	TYPE_PAIR(4),
	TYPE_PAIR_ACK(5),
	TYPE_GAME_START(6),
	TYPE_DATA(7),
	TYPE_HEARTBEAT(8),
	TYPE_LEAVE(9),
	TYPE_HOST_LEAVE(10),
	TYPE_FINISH(11),	
	TYPE_ROOM_NAME(16),
	TYPE_ROOM_NAME_ACK(17);
	
	private int intValue;
	private PacketType(int intValue) {
		this.intValue = intValue;
	}

	public static PacketType valueOf(int value) {
		for (PacketType t : PacketType.values())
			if (t.getIntValue() == value)
				return t;

		return null;
	}
	
	public int getIntValue() {
		return intValue;
	}
}
