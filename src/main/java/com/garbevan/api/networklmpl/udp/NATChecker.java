/*
 * Runs a STUN-style NAT check against the matching server over the shared UDP connection and
 * stores the server's verdict in the static natType string. startNatCheck sends a start request
 * once onAvailable has supplied the connection, and retries every second until it has one. Server
 * replies arrive as JSON through onReceiveFromServer and are dispatched on their "do" action. The
 * first ack fixes the public host and port and publishes them as the self peer, symmetric probes
 * echo that address back, and done stores the verdict and unregisters this listener.
 */
package com.garbevan.api.networklmpl.udp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.garbevan.GarbevanController;
import com.garbevan.GarbevanCore;
import com.garbevan.api.networklmpl.udp.lib.UDPPacket;
import com.garbevan.api.util.JSONUtil;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.json.JSONException;
import org.json.JSONObject;

public class NATChecker implements UDPConnectionServiceListener {

    /**
     * Set by onAvailable; while it is null, startNatCheck cannot send and schedules a retry
     * instead.
     */
    private UDPConnection udpService;

    private static final String PUNCH_MESSAGE_STUN_START = "stun.start";
    private static final String PUNCH_MESSAGE_STUN_ACK = "stun.ack";
    private static final String PUNCH_MESSAGE_STUN_DONE = "stun.done";
    private static final String PUNCH_MESSAGE_STUN_SYMMETRIC = "stun.symmetric";

    private static final String PUNCH_MESSAGE_TAG_DO = "do";
    private static final String PUNCH_MESSAGE_TAG_YOU = "you";
    private static final String PUNCH_MESSAGE_TAG_VERDICT = "verdict";
    
    private static final int STUN_DEFAULT_PACKET_TTL = 64;

    /**
     * Public address and port as reported in the first stun.ack; they are set once, later acks in
     * this class don't overwrite them, and stun.symmetric requests are ignored until they are set.
     */
    private InetAddress mNatHost;
    private int mNatPort;

    Handler handler;

    /**
     * Shared by all instances; starts as UNCHECKED and then takes the server's verdict text as
     * sent, or UNKNOWN when the done message has no verdict, so it need not match an enum
     * constant.
     */
    public static String natType = NatType.UNCHECKED.name();

    /**
     * Only UNCHECKED and UNKNOWN are used directly here, as the initial value and as the fallback
     * verdict.
     */
    enum NatType {
    	UNCHECKED,
    	UNKNOWN,
    	NO_NAT,
    	FULL_CONE,
    	RESTRICTED_CONE,
    	PORT_RESTRICTED_CONE,
    	SYMMETRIC
    }

    @Override
    public void onAvailable(UDPConnection service) {
    	PNLog.i(LogFilter.NAT, "onAvailable");
        udpService = service;
    }
    
    @Override
    public void onReceiveFromServer(UDPPacket received, UDPConnection service) {
        try {
            // Decodes only the received length as UTF-8, because the packet's data array can be
            // longer than the message; a body that isn't JSON ends in the JSONException handler
            // and the packet is dropped.
            JSONObject json = new JSONObject(new String(received.data, 0, received.length, "UTF-8"));
            // Messages without an OK status are ignored; a missing do tag becomes an empty action
            // that matches no branch.
            if (json != null && JSONUtil.isStatusOK(json)) {
                String action = json.optString(PUNCH_MESSAGE_TAG_DO, "");

                if (action.equals(PUNCH_MESSAGE_STUN_ACK)) {
                    
                    // Store NAT IP and port
                    if (mNatHost == null) {
                        // The you tag is expected as host:port; split[0] is resolved with
                        // InetAddress.getByName and split[1] is parsed as the port, so a value
                        // ending in :41234 gives port 41234.
                        String[] split = json.optString(PUNCH_MESSAGE_TAG_YOU, "").split(":");
                        if (split.length > 1) {
                            mNatHost = InetAddress.getByName(split[0]);
                            mNatPort = Integer.parseInt(split[1]);

                            // Set self peer to UDPController.
                            InternetMatchManager.InternetPeer natPeer = new InternetMatchManager.InternetPeer()
                                    .setUser(GarbevanController.getInstance().getCurrentUser());
                            natPeer.setAddress(mNatHost);
                            natPeer.setUdpPort(mNatPort);
                            UDPController.setSelfPeer(natPeer);
                            PNLog.i(LogFilter.NAT, "stun.ack(host:" + natPeer.getAddress() + ", port:" + natPeer.getUdpPort() + ")");
                        }
                        else {
                            // Invalid host and port sent from the server
                            PNLog.w("Host and Port is invalid.");
                            // Without a port part, the check is started again under the core's
                            // current session ID and mNatHost stays null, so the next ack is
                            // parsed again.
                            startNatCheck(GarbevanCore.getInstance().getSessionID());
                        }
                    }

                    // send pong
                    UDPConnectionService.getInstance().sendPacketToServer(
                            PUNCH_MESSAGE_STUN_ACK,
                            received.ipv4,
                            received.port,
                            STUN_DEFAULT_PACKET_TTL);
                }
                else if (action.equals(PUNCH_MESSAGE_STUN_SYMMETRIC) && mNatHost != null) {
                    // Send STUN NAT IP and port
                    udpService.sendMessageToServer(String.format(
                            PUNCH_MESSAGE_STUN_SYMMETRIC + " %s:%d",
                            mNatHost.getHostAddress(),
                            mNatPort));
                }
                else if (action.equals(PUNCH_MESSAGE_STUN_DONE)) {
                	// Keeps the verdict, then unregisters under this class's name so later server
                	// messages stop reaching this checker.
                	NATChecker.natType = json.optString(PUNCH_MESSAGE_TAG_VERDICT,
                	        NatType.UNKNOWN.name());
                	// complete NAT check
                	PNLog.i(LogFilter.NAT, "NAT Type : " + NATChecker.natType);
                	// unregister
                	UDPConnectionService.getInstance().unregisterListener(NATChecker.class.getName());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            // When the host in the you tag can't be resolved, the error is logged and the ack is
            // neither stored nor answered, because the exception skips the reply.
            PNLog.e(e.getMessage());
            PNLog.e(e);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceiveFromPeer(UDPPacket received, UDPConnection service) {
    }

    @Override
    public void onError(Exception inExp) {
        PNLog.e("onError(" + inExp + ")");
    }

    /**
     * Returns true when the start request was sent and false when a retry was scheduled instead.
     * The request is stun.start followed by the local IPv4 and port and then the session ID, e.g.
     * stun.start <ip>:5000 abc for port 5000 and session abc.
     */
    public boolean startNatCheck(String sessionId) {
        boolean result = true;
        
        if (udpService != null) {
            // ask the server to start the NAT check
            String str = String.format(PUNCH_MESSAGE_STUN_START + " %s:%d %s",
                    udpService.getLocalIPv4(), udpService.getLocalPort(), sessionId);
            udpService.sendMessageToServer(str);
        }
        else {
            if (handler == null) {
                // Created lazily once and bound to the main looper, so every retry runs on the
                // main thread whatever thread made the first call.
                handler = new Handler(Looper.getMainLooper());
            }
            handler.postDelayed(new Runnable() {
                public void run() {
                    // Retries only while the controller's session ID still equals the one this
                    // check was started for, repeating each second until onAvailable has set
                    // udpService; once the session changes the chain stops.
                    if (TextUtils.equals(GarbevanController.getSessionID(), sessionId)) {
                        startNatCheck(sessionId);
                    }
                    else {
                        PNLog.e("Failed to restart NAT check because session is old.");
                    }
                }
            }, 1000);
            result = false;
        }
        
        return result;
    }
}
