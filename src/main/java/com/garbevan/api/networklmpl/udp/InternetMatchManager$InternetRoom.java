/*
 * Room for internet matches that keeps three views of its players. Peers are held in insertion
 * order, keyed by a (port, address) pair. A pairing table is keyed by strings. A list of room
 * members is kept in join order. Server membership records and lists become InternetPeers that go
 * through the base helper into the member list, and the first member names the host.
 * deleteMembership removes a peer from both collections and hands ownership to the remaining peer
 * with the lowest join number. peerVerifier prunes peers whose user is missing from a supplied
 * user list.
 */
package com.garbevan.api.networklmpl.udp;

import android.util.Pair;

import com.garbevan.GameSession;
import com.garbevan.Membership;
import com.garbevan.Peer;
import com.garbevan.Room;
import com.garbevan.User;
import com.garbevan.api.networklmpl.http.models.MembershipModel;
import com.garbevan.api.networklmpl.http.models.RoomModel;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class InternetMatchManager$InternetRoom extends Room {

    /**
     * Keys are android.util.Pair objects with the port first and the address second. Pair equality
     * compares both parts, so every lookup must build the key in the same order.
     */
    private LinkedHashMap mPeers;
    private HashMap mPairingTable;
    /**
     * Peers added only when the base helper accepts them; element 0 is treated as the host in
     * setRoomModel.
     */
    private List mRoomMembers;

    public InternetMatchManager$InternetRoom(GameSession gameSession) {
        super( gameSession );
        this.mPeers = new LinkedHashMap();
        this.mPairingTable = new HashMap();
        int initialCapacity = 0;
        this.mRoomMembers = new ArrayList( initialCapacity );
    }

    /**
     * An IP that cannot be resolved is logged and the peer is still added, with a null address.
     */
    public void addMembershipFromList(List memberships) {
        Iterator iter = memberships.iterator();
		while(iter.hasNext()){
            Membership membership = (Membership)iter.next();
            User user = membership.getUser();
            InternetMatchManager$InternetPeer peer = new InternetMatchManager$InternetPeer().setUser(user);
            try {
            	InetAddress address = InetAddress.getByName(membership.getIp());
            	peer.setAddress(address);
            } catch (UnknownHostException e) {
            	PNLog.e(e.getMessage());
            	PNLog.e(e);
            }
            this.addMembershipFromPeer(peer);
        }
    }

    /**
     * A fresh User is built from the model, so the room's peer never shares the controller's
     * current user object.
     */
    public void addMembershipFromModel(MembershipModel membershipModel) {
        User user = new User();
        user.setPublicSessionId(membershipModel.id);
        user.updateFieldsFromUserModel(membershipModel.user);
        InternetMatchManager$InternetPeer peer = new InternetMatchManager$InternetPeer().setUser(user);
        try {
        	InetAddress address = InetAddress.getByName(membershipModel.ip);
        	peer.setAddress(address);
        } catch (UnknownHostException e) {
        	PNLog.e(e.getMessage());
        	PNLog.e(e);
        }
        this.addMembershipFromPeer(peer);
    	return;
    }

    /**
     * The member list grows only when the base helper returns true.
     */
    public void addMembershipFromPeer(InternetMatchManager$InternetPeer peer) {
        if(super.addMembershipFromPeerHelper(peer)) {
            this.mRoomMembers.add(peer);
        }
    	return;
    }

    public void addPeers(InetAddress address, int port, InternetMatchManager$InternetPeer peer) {
    	PNLog.i(LogFilter.ROOM, "addPeers \""+ address + "," + port + "\":{\"" + peer.toString() + "\"}");
    	// Key layout (port, address) must match removePeers and the unpacking in peerVerifier.
    	Pair<Integer, InetAddress> pair = Pair.create(port, address);
        this.mPeers.put(pair, peer);
    }

    public void clearPairingTable() {
    	PNLog.d( LogFilter.ROOM, "Clear PairingTable" );
    	this.mPairingTable.clear();
    }

    public void clearPeers() {
    	PNLog.i(LogFilter.ROOM, "ClearPeers " + mPeers);
        this.mPeers.clear();
    }

    public boolean containsKeyInPairingTable(String string) {
    	return this.mPairingTable.containsKey(string);
    }

    /**
     * Removes the peer from the peer map, the member list and the firewall list, marks it not
     * connecting, then re-elects an owner from whatever remains in the peer map.
     */
    public void deleteMembership(InternetMatchManager$InternetPeer peer) {
        InternetMatchManager$InternetPeer peer2 = null;
        PNLog.d(LogFilter.ROOM, "Start");
        PNLog.i(LogFilter.TCP, "-------------------remove------------------ " + peer.toString());
        this.removePeers(peer.getAddress(), peer.getUdpPort());
        // Only the member-list scan is synchronized on the room; the peer map updates are not.
        synchronized(this){
          Iterator iter = this.getRoomMembers().iterator();
          boolean loop = true;
          while(loop && iter.hasNext()) {
        	  InternetMatchManager$InternetPeer roomPeer = (InternetMatchManager$InternetPeer)iter.next();
        	  // Members are matched by port and address rather than by identity. The loop stops at
        	  // the first match, so a duplicate entry would stay.
        	  if(roomPeer.getUdpPort()==peer.getUdpPort()&&roomPeer.getAddress().equals(peer.getAddress())){
        		  iter.remove();
        		  loop = false;
        	  }
          }
        }

        peer.setIsConnecting(false);
        FireWall.removeCilentIP(peer.getAddress(), peer.getUdpPort());
        // The remaining peer that joined first becomes the owner
        Iterator iterPeers = this.mPeers.values().iterator();
    	// Example: with remaining join numbers 4 and 2, the peer with 2 becomes owner. Because the
    	// comparison is strict, a tie keeps the earlier peer in insertion order.
    	int index = Integer.MAX_VALUE;
		while(iterPeers.hasNext()) {
            InternetMatchManager$InternetPeer peerResponsible = (InternetMatchManager$InternetPeer)iterPeers.next();
            if(index>peerResponsible.getJoinedNumber()) {
            	index = peerResponsible.getJoinedNumber();
            	peer2 = peerResponsible;
            }
        }

        // With no peers left, no one is made owner and the room's owner flag is left as it was.
        if(peer2 == null) {
    	  return;
        }

        peer2.setIsOwer(true);
        // The room marks itself as owned only when the new owner is the local self peer, matched
        // by port and address.
        if (peer2.getUdpPort() == UDPController.getSelfPeer().getUdpPort() && peer2.getAddress().equals(UDPController.getSelfPeer().getAddress())) {
            this.setOwner(true);
        }

        return;
    }

    public Pairing getFromPairingTable(String string) {
        return (Pairing)this.mPairingTable.get(string);
    }

    public LinkedHashMap getPeers() {
        return this.mPeers;
    }

    public int getPeersNum() {
        return this.mPeers.size();
    }

    /**
     * Peer strings are appended back to back with no separator between them.
     */
    protected String getPeersString() {
    	StringBuffer ret = new StringBuffer()
    							.append("\"Peer\":{");
    	Iterator iter = this.getPeers().values().iterator();
		while(iter.hasNext()) {
    		Peer peer = (Peer)iter.next();
    		ret.append(peer.toString());
    	}

    	ret.append("}");
    	return ret.toString();
    }


    public List getRoomMembers() {
    	return this.mRoomMembers;
    }

    /**
     * Pruning runs only when the peer count differs from the user count. Equal counts with
     * different users are left untouched.
     */
    public void peerVerifier(List users) {
    	PNLog.i(LogFilter.ROOM, "Start");
    	int peerSize = this.getPeers().size();
        if(peerSize != users.size()) {
        	PNLog.w("Size is not same. Room.peers:"+peerSize+". users:"+users.size());
        	Set keySet = this.getPeers().keySet();
        	// Keys are collected first and removed afterwards, because removePeers modifies the
        	// map directly, which would break the keySet iterator.
        	List removeKeys = new ArrayList(peerSize);
        	Iterator iter = keySet.iterator();
            while(iter.hasNext()) {
            	Pair pair = (Pair)iter.next();
            	Peer peerI = (Peer)this.getPeers().get(pair);
            	int i = 0;
            	boolean hasPeerInUsers = false;
            	while(i<users.size()) {
                    User user = (User)users.get(i);
                    // A peer is kept if any user in the list has the same user id.
                    if(user.getUserId() == peerI.getUser().getUserId()) {
                    	hasPeerInUsers = true;
                    	break;
                    }

                    ++i;
                }
            	if(!hasPeerInUsers){
            		PNLog.w("Key:"+pair+ ". UserId:"+ peerI.getUser().getUserId()+ " not exist.");
            		removeKeys.add(pair);
            	}
            }
            iter = removeKeys.iterator();
            while(iter.hasNext()){
            	Pair removeKey = (Pair)iter.next();
            	// Pair.second holds the address and Pair.first holds the port, matching the key
            	// layout used in addPeers.
            	this.removePeers((InetAddress)removeKey.second,(Integer)removeKey.first);
            }
        }
    	return;
    }

    public void putToPairingTable(String prediction, Pairing pairing) {
    	PNLog.d( LogFilter.ROOM, "Put " + prediction + ":" + pairing + " to PairingTable." );
    	this.mPairingTable.put(prediction, pairing);
    }

    public void removeFromPairingTable(String key) {
    	PNLog.d( LogFilter.ROOM, "Remove " + key + " from PairingTable." );
    	this.mPairingTable.remove(key);
    }

    /**
     * Peers that are not InternetPeers have no endpoint key and are ignored.
     */
    public void removePeers(Peer peer) {
    	if(peer instanceof InternetMatchManager$InternetPeer){
    		InternetMatchManager$InternetPeer iPeer = (InternetMatchManager$InternetPeer)peer;
    		removePeers(iPeer.address, iPeer.udpPort);
    	}
    }

    public void removePeers(InetAddress address, int port) {
    	PNLog.i(LogFilter.ROOM, "removePeers \""+ address + "," + port  + "\"");
        Pair pair = Pair.create(port, address);
        this.mPeers.remove(pair);
        return;
    }

    /**
     * Copies the room attributes and then appends a peer for each membership. A null or empty
     * membership list adds nothing.
     */
    public void setRoomModel(RoomModel roomModel) {
        this.setRoomId(roomModel.id);
        this.setRoomName(roomModel.name);
        this.setMaxMemberNum(roomModel.max_members);
        this.setPublished(roomModel.is_public);
        this.setNeedPairingReqest(roomModel.is_pairing_requested);
        this.setLocked(roomModel.is_locked);
        if(roomModel.memberships != null) {
	        if (roomModel.memberships.size() > 0) {
	            for (Object membership : roomModel.memberships) {
	                MembershipModel membershipModel = (MembershipModel) membership;
	                this.addMembershipFromModel(membershipModel);
	            }
	        }
        }
        // The host name comes from the first member in the list, or is an empty string when there
        // are no members. Members are appended to the existing list, so an earlier member keeps
        // the host role.
        InternetMatchManager$InternetPeer roomMember = this.getRoomMembers().size() != 0?(InternetMatchManager$InternetPeer)this.getRoomMembers().get(0):null;
        String hostName = roomMember != null?roomMember.getUser().getUsername():"";
        this.setHostName(hostName);
        this.setMinVersion(roomModel.minVersion);
		this.setMaxVersion(roomModel.maxVersion);
        return;
    }

    public Collection valuesPairingTable() {
      return this.mPairingTable.values();
    }
}
