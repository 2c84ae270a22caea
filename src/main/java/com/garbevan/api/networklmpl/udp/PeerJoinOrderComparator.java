/*
 * Comparator that sorts peers ascending by joined number. For example, numbers 3 and 5 compare as
 * -1.
 */
package com.garbevan.api.networklmpl.udp;

import com.garbevan.Peer;

import java.util.Comparator;

// Orders peers by the order in which they joined.
class PeerJoinOrderComparator implements Comparator<Peer> {

	final InternetMatchManager internetMatchManager;

	PeerJoinOrderComparator(InternetMatchManager internetMatchManager) {
		this.internetMatchManager = internetMatchManager;
	}

	/**
	 * Explicit comparisons are used instead of subtracting the numbers, so extreme values cannot
	 * overflow. Equal join numbers return 0.
	 */
	public int compare(Peer peer1, Peer peer2) {
		int r = 0;
		if (peer1.getJoinedNumber() < peer2.getJoinedNumber()) {
			r = -1;
		}
		else if (peer1.getJoinedNumber() > peer2.getJoinedNumber()) {
			r = 1;
		}
		return r;
	}

}
