/*
 * Peer subclass for internet matches that adds a UDP endpoint (address and port) and a reliable
 * connector owned by the peer. Every setter, including the overrides of the base setters, returns
 * this peer typed as the subclass, so calls chain without casts, as in new peer then setUser(user)
 * then setAddress(a). setMembershipModel fills the endpoint and the remote user's data from a
 * server membership record.
 */
package com.garbevan.api.networklmpl.udp;

import com.garbevan.GarbevanController;
import com.garbevan.Peer;
import com.garbevan.User;
import com.garbevan.api.networklmpl.http.models.MembershipModel;
import com.garbevan.devel.PNLog;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class InternetMatchManager$InternetPeer extends Peer {

    /**
     * Together with udpPort this forms the endpoint that identifies the peer in the room's peer
     * map and in the firewall client list.
     */
    InetAddress address;
    int udpPort;
    /**
     * Created in the constructor for this peer and replaceable through setReliableConnector.
     */
    private ReliableConnector reliableConnector;
	private static final long serialVersionUID = 1L;

    /**
     * Every new peer starts with its own connector bound to itself, so a connector is available
     * before any address is set.
     */
    public InternetMatchManager$InternetPeer() {
      this.reliableConnector = new ReliableConnector(this);
    }

    public InetAddress getAddress() {
      return this.address;
    }

    public ReliableConnector getReliableConnector() {
      return this.reliableConnector;
    }

    public int getUdpPort() {
      return this.udpPort;
    }

    /**
     * Each override only delegates to the base setter and narrows the return type for chaining.
     */
    @Override
    public InternetMatchManager$InternetPeer setHasReceivedRematchMessage(boolean hasReceived) {
      super.setHasReceivedRematchMessage(hasReceived);
      return this;
    }

    @Override
    public InternetMatchManager$InternetPeer setIsConnecting(boolean isConnecting) {
      super.setIsConnecting(isConnecting);
      return this;
    }

    @Override
    public InternetMatchManager$InternetPeer setIsOwer(boolean isOwner) {
      super.setIsOwer(isOwner);
      return this;
    }

    @Override
    public InternetMatchManager$InternetPeer setIsTryRematch(boolean isTryRematch) {
      super.setIsTryRematch(isTryRematch);
      return this;
    }

    @Override
    public InternetMatchManager$InternetPeer setJoinedNumber(int joinedNumber) {
      super.setJoinedNumber(joinedNumber);
      return this;
    }

    public InternetMatchManager$InternetPeer setAddress(InetAddress address) {
      this.address = address;
      return this;
    }

    /**
     * A supplied address is used as is. Without one, model.ip is resolved by
     * InetAddress.getByName, which may block on a DNS lookup. If resolution fails, it is logged
     * and the previous address, possibly null, is kept.
     */
    public void setMembershipModel(MembershipModel model, InetAddress address) {
      if (address == null) {
        try {
          address = InetAddress.getByName(model.ip);
          this.address = address;
        }
        catch (UnknownHostException e) {
          PNLog.e(e.getMessage());
          PNLog.e(e);
        }
      }
      else {
        this.address = address;
      }
      User user = this.getUser();
      // The current user is compared by reference, so the local player's own User object is never
      // overwritten with server data; only other players' users get the session id and model
      // fields.
      if (user != GarbevanController.getInstance().getCurrentUser()) {
        user.setPublicSessionId(model.id);
        user.updateFieldsFromUserModel(model.user);
      }
    }

    @Override
    public InternetMatchManager$InternetPeer setPacketTimeStamp(long timeStamp) {
      super.setPacketTimeStamp(timeStamp);
      return this;
    }

    @Override
    public InternetMatchManager$InternetPeer setReceivedPacketsForRtt(Integer packetId, Long time) {
      super.setReceivedPacketsForRtt(packetId, time);
      return this;
    }

    public InternetMatchManager$InternetPeer setReliableConnector(ReliableConnector reliableConnector) {
      this.reliableConnector = reliableConnector;
      return this;
    }

    @Override
    public InternetMatchManager$InternetPeer setSavedNTTPTimeStamps(Integer packetId, long timeStamp) {
      super.setSavedNTTPTimeStamps(packetId, timeStamp);
      return this;
    }

    @Override
    public InternetMatchManager$InternetPeer setSavedRtts(long rtt) {
      super.setSavedRtts(rtt);
      return this;
    }

    @Override
    public InternetMatchManager$InternetPeer setSpeedLevel(int speedLevel) {
      super.setSpeedLevel(speedLevel);
      return this;
    }

    @Override
    public InternetMatchManager$InternetPeer setSubDeviceTime(long subDeviceTime) {
      super.setSubDeviceTime(subDeviceTime);
      return this;
    }

    @Override
    public InternetMatchManager$InternetPeer setSyncPackets(String key, String value) {
      super.setSyncPackets(key, value);
      return this;
    }

    public InternetMatchManager$InternetPeer setUdpPort(int udpPort) {
      this.udpPort = udpPort;
      return this;
    }

    @Override
    public InternetMatchManager$InternetPeer setUser(User user) {
      super.setUser(user);
      return this;
    }

    @Override
    public String toStringAddress() {
      // Address and port are joined with a colon. With no address set, this reads as null followed
      // by the port.
      return this.address + ":" + this.udpPort;
    }

}
