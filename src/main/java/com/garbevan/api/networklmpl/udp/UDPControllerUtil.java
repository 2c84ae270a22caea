/*
 * Builds the packets and messages the UDP controller sends, and finds peers by endpoint. Each
 * factory fills a P2PPacket with the target address, port, a fixed flag and the payload.
 * CreatePacket then serializes that P2PPacket into a pooled UDPPacket ready for the socket, while
 * the reliable, rematch and sync factories return the P2PPacket still unserialized. getPeer maps
 * an address and port back to a peer in a room's pairing table.
 */
package com.garbevan.api.networklmpl.udp;

import com.garbevan.api.networklmpl.udp.lib.UDPPacket;
import com.garbevan.api.util.ByteArrayPool;
import com.garbevan.devel.PNLog;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

class UDPControllerUtil {
    UDPControllerUtil() {
    }

    /**
     * Returns an object whose single key do is set to s; if put fails, the error is only logged
     * and the object comes back without that key.
     */
    static JSONObject BuildDoMessage(String s) {
        JSONObject jsonobject = new JSONObject();
        try {
            jsonobject.put("do", s);
        } catch (JSONException jsonexception) {
            PNLog.e(jsonexception);
        }
        return jsonobject;
    }

    static UDPPacket CreateHeartbeatPacket(byte bytes[], InetAddress inetaddress, int port) {
        return CreatePacket(bytes, inetaddress, port, 0x2010405);
    }

    /**
     * Serializes into the pooled array the new UDPPacket already holds, and takes length from the
     * buffer position after pack has written, so length covers only the bytes written.
     */
    static UDPPacket CreatePacket(byte bytes[], InetAddress inetaddress, int port, int flag) {
        P2PPacket p2ppacket = new P2PPacket();
        p2ppacket.address = inetaddress;
        p2ppacket.port = port;
        p2ppacket.theFlag = flag;
        p2ppacket.setData(bytes);
        UDPPacket udppacket = new UDPPacket();
        udppacket.ipv4 = inetaddress;
        udppacket.port = port;
        ByteBuffer bytebuffer = ByteArrayPool.getByteBuffer(udppacket.data);
        p2ppacket.pack(bytebuffer);
        udppacket.length = bytebuffer.position();
        return udppacket;
    }

    static UDPPacket CreatePairingPacket(String s, InetAddress inetaddress, int port) {
        return CreatePacket(s.getBytes(), inetaddress, port, 0x2010501);
    }

    /**
     * Returned as a P2PPacket rather than a UDPPacket, so serializing it is left to the caller, as
     * with the rematch and sync factories below.
     */
    static P2PPacket CreateReliableDataPacket(byte bytes[], InetAddress inetaddress, int port) {
        P2PPacket p2ppacket = new P2PPacket();
        p2ppacket.address = inetaddress;
        p2ppacket.port = port;
        p2ppacket.theFlag = 0x1020101;
        p2ppacket.setData(bytes);
        return p2ppacket;
    }

    static P2PPacket CreateRematchPacket(byte bytes[], InetAddress inetaddress, int port) {
        P2PPacket p2ppacket = new P2PPacket();
        p2ppacket.address = inetaddress;
        p2ppacket.port = port;
        p2ppacket.theFlag = android.R.attr.textAppearanceLargePopupMenu;
        p2ppacket.setData(bytes);
        return p2ppacket;
    }

    static P2PPacket CreateSyncPacket(SyncData syncdata, InetAddress inetaddress, int port) {
        P2PPacket p2ppacket = new P2PPacket();
        p2ppacket.address = inetaddress;
        p2ppacket.port = port;
        p2ppacket.setData(syncdata);
        p2ppacket.theFlag = android.R.attr.tileMode;
        return p2ppacket;
    }

    static UDPPacket CreateUnreliableDataPacket(byte bytes[], InetAddress inetaddress, int port) {
        return CreatePacket(bytes, inetaddress, port, 0x2020101);
    }

    /**
     * Scans the pairing table in order and returns the first peer whose address and UDP port both
     * match; a null room or no match gives null.
     */
    static InternetMatchManager.InternetPeer getPeer(InternetMatchManager.InternetRoom internetroom, InetAddress inetaddress, int port) {
        if (internetroom == null)
            return null;
        for (Iterator iterator = internetroom.valuesPairingTable().iterator(); iterator.hasNext();) {
            Pairing pairing = (Pairing) iterator.next();
            if (pairing.peer.getAddress().equals(inetaddress) && pairing.peer.getUdpPort() == port)
                return pairing.peer;
        }

        return null;
    }
}
