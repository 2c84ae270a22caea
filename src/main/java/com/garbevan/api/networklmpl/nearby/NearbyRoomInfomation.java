/*
 * Holds one room snapshot decoded from a Report packet: minimum and maximum member counts plus a
 * peer list, starting at zero and empty.
 */
package com.garbevan.api.networklmpl.nearby;

import java.util.ArrayList;

class NearbyRoomInfomation {
	final PacketHandler handler;
	public int maxNum;
	public int minNum;
	@SuppressWarnings("rawtypes")
	public ArrayList member;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	NearbyRoomInfomation(PacketHandler handler) {
		this.handler = handler;
		maxNum = 0;
		minNum = 0;
		member = new ArrayList();
	}
}
