/*
 * Pairs room members over UDP. It asks a matching server to pair two sessions, punches through NAT
 * toward the endpoint the server returns, measures round-trip times with numbered request and
 * response packets, and reports the averaged result back to the server. Server messages arrive as
 * UTF-8 JSON in onReceiveFromServer and peer packets arrive in onReceiveFromPeer, and both route
 * on a "do" or "for" verb. Shared state is held in the current room's pairing table, keyed by
 * public session ID, and in each peer's RTT and timestamp collections. onAvailable must run first,
 * because it supplies the connection and the main-looper handler that the punch timeline and the
 * listener notifications are posted to.
 */
package com.garbevan.api.networklmpl.udp;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.garbevan.Config;
import com.garbevan.GameSessionListener;
import com.garbevan.GarbevanController;
import com.garbevan.GarbevanCore;
import com.garbevan.Peer;
import com.garbevan.User;
import com.garbevan.api.networklmpl.udp.InternetMatchManager.InternetPeer;
import com.garbevan.api.networklmpl.udp.lib.UDPPacket;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives the connection service callbacks and keeps the connection and handler they supply for
 * later sends and posts.
 */
public class UDPController implements UDPConnectionServiceListener {


    private static final String TAG = "UDPController";

    /**
     * Number of punch requests. It is also reused below as a count of seconds, so the pair report
     * goes out 8 seconds after punching starts.
     */
    private static final int NUM_OF_REQUEST_PACKET_TO_SEND = 8;
    private static final int INTERVAL_OF_REQUEST_PACKET_TO_SEND = 300;      // [ms]
    /**
     * Delay in milliseconds between each pairing start and the firing of its timeout runnable.
     */
    private static final int PAIRING_TIMEOUT_TIME = 15000;

    private static final String P2P_SYMMETRIC_INITIATE = "p2p.symmetric.initiate";
    private static final String P2P_SYMMETRIC_RESPOND  = "p2p.symmetric.respond";
    private static final String P2P_PUNCH_START        = "p2p.punch.start";
    private static final String P2P_PUNCH_REQUEST      = "p2p.punch.request";
    private static final String P2P_PUNCH_RESPONSE     = "p2p.punch.response";
    private static final String P2P_PUNCH_JAB          = "p2p.punch.jab";

    private static final String PAIR_START  = "pair.start";
    private static final String PAIR_FAIL   = "pair.fail";
    private static final String PAIR_DONE   = "pair.done";
    private static final String PAIR_REPORT = "pair.report";
    private static final String PAIR_DELETE = "pair.delete";

    private static final int INTERVAL_HEARTBEAT = 1000; // [msec]

    /**
     * Static, so every controller shares one value and each constructor overwrites it. An average
     * RTT in milliseconds below this value is reported as "ok", anything else as "ng".
     */
    private static int mPermissibleSpeed = 500; // [ms]

    /**
     * Static self peer shared by every controller. Punch requests from peers are answered only
     * after it has been set.
     */
    private static InternetMatchManager.InternetPeer mSelfPeer;

    PairingListener mPairingListener;
    /**
     * Set back to true at each pairing start, before that start's timeout runnable is posted.
     */
    boolean mIsPairingTimeout = true;

    private Handler mHandler;

    UDPConnection mUDPConnection;

    /**
     * Copies the configured RTT threshold into the shared static limit, replacing any value an
     * earlier instance set.
     */
    public UDPController(Config config) {
        mPermissibleSpeed = config.mRTTThreshold;
    }

    public static InternetMatchManager.InternetPeer getSelfPeer() {
        return mSelfPeer;
    }

    /**
     * Private session ID of self peer instance
     * 自身のPeerインスタンスのPrivateセッションID
     * @param selfPeer 自身のPeer
     */
    public static void setSelfPeer(InternetMatchManager.InternetPeer selfPeer) {
        mSelfPeer = selfPeer;
        // The peer's public session ID is overwritten with the core's session ID, the same ID that
        // startPairing sends as the private session in pair.start.
        mSelfPeer.getUser().publicSessionId = GarbevanCore.getInstance().getSessionID();
    }

    @Override
    public void onAvailable(UDPConnection setMe) {
        PNLog.i(LogFilter.PAIRING, TAG + ":onAvailable");
        // The connection is replaced on every call, but the handler is created only once and kept.
        // Methods that post to mHandler depend on this having run at least once.
        mUDPConnection = setMe;
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
    }

    @Override
    public void onError(Exception whatHappened) {
        PNLog.i(LogFilter.PAIRING, TAG + ":onError");
        whatHappened.printStackTrace();
    }

    @Override
    public void onReceiveFromServer(UDPPacket data, UDPConnection replyHere) {
        try {
            // Decodes only the first data.length bytes, since the packet buffer can be longer than
            // the message it carries.
            JSONObject detail = new JSONObject(new String(data.data, 0, data.length,"UTF-8"));
            if (LogFilter.PAIRING.IsEnabled())
            PNLog.i(LogFilter.PAIRING, "onReceiveFromServer:" + detail.toString().substring(0, data.length));

            // optString with a null default returns null for a missing key, and the branches below
            // test for exactly that.
            String doVerb = detail.optString("do", null);
            String forVerb = detail.optString("for", null);

            // A "do" verb takes precedence, so a message carrying both keys is routed by "do"
            // alone, and an unrecognised "do" value is silently ignored.
            if(doVerb != null) {
                if (doVerb.equals(P2P_PUNCH_START)) {
                    onReceivePunchStartFromServer(detail);
                }
                else if(doVerb.equals(PAIR_FAIL)) {
                    onReceivePairFailFromServer(detail);
                }   
                else if(doVerb.equals(PAIR_DONE)) {
                    onReceivePairDoneFromServer(detail);
                }
            }
            else if(forVerb != null) {
                if(forVerb.equals(PAIR_DELETE)) {
                    onReceivePairDeleteFromServer(detail);
                }
            }
            else if(doVerb == null && forVerb == null) {
                PNLog.e("onReceiveFromServer. Invalid message. detail is \"" + detail.optString("detail", "none") + "\"");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void onReceivePunchStartFromServer(JSONObject detail) {

        JSONObject opponent = null;
        String endPoint     = null;
        String pair         = null;
        String session      = null;
        try {
            // Expects {"opponent":{"endpoint":"host:port","session":...},"pair":...}. A missing
            // key is only printed, which leaves that field and every later one null.
            opponent          = detail.getJSONObject("opponent");
            endPoint          = opponent.getString("endpoint");
            session           = opponent.getString("session");
            pair              = detail.getString("pair");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        PNLog.d(LogFilter.PAIRING, "Session:"+session+" endPoint:"+endPoint+" Pair:"+pair+" Opp:"+opponent.toString());

        // The endpoint is split on its colon, so "host:40000" gives addr[0] = "host" and addr[1] =
        // "40000".
        String addr[]= endPoint.split(":");   // 0...IPV4   1...PORT

        InetAddress iAddr = null;
        try {
            iAddr = InetAddress.getByName(addr[0]);
        } catch (UnknownHostException e1) {
            PNLog.e(e1.getMessage());
            PNLog.e(e1);
        }
        int mPort = Integer.valueOf(addr[1]);

        // Registers the opponent's endpoint with FireWall before any punch packet is sent toward
        // it.
        FireWall.registerClientAddress(iAddr, mPort);

        // A pairing exists under this session only if this side sent pair.start. The responding
        // side has none, so it builds a new peer and pairing from the endpoint the server sent.
        Pairing p = GarbevanController.getInstance().getInternetMatchManager().currentRoom.getFromPairingTable(session);

        if (p == null) {
            PNLog.i(LogFilter.PAIRING, "You are not client. Create a new Peer instance.");
            InternetPeer del = new InternetPeer();
            del.setUser(new User());
            del.setAddress(iAddr);
            del.setUdpPort(mPort);
            del.getUser().publicSessionId = session;
            Pairing pairing = new Pairing();
            pairing.peer = del;
            p = pairing;
            GarbevanController.getInstance().getInternetMatchManager().currentRoom.putToPairingTable(session, p);
            PNLog.i(LogFilter.PAIRING, "onReceiveFromServer : pairingTable put  key = " + session);
        } else {
            // The initiating side keeps its existing peer but adopts the address and port the
            // server sent, because punching must target that endpoint.
            p.peer.setAddress(iAddr);
            p.peer.setUdpPort(mPort);
        }
        // The server's pair ID is stored so that the later pair.report and pair.delete messages
        // can name this pairing.
        p.pairingID = pair;
        startPunch(p, mUDPConnection, mHandler);

        // The start notification is posted to the main-looper handler, so it runs on the main
        // thread after this method has returned.
        mHandler.post(new NotifyStartPairingRunnable(this));

    }

    private void onReceivePairFailFromServer(JSONObject detail) {
        PNLog.w("Failed... " + detail.toString());

        try {
            // Removes the failed pairing from the table under the session ID given in "with".
            GarbevanController.getInstance().getInternetMatchManager().currentRoom.removeFromPairingTable(detail.getString("with"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mHandler.post(new NotifyPairFailRunnable(this));
    }

    private void onReceivePairDeleteFromServer(JSONObject detail) {
        // A missing "with" becomes an empty string, and the search below compares each peer
        // against that value.
        String opponentSessionId = detail.optString("with", "");

        PNLog.d(LogFilter.UDP, "opponent Public Session ID : " + opponentSessionId);

        Pair<Integer, InetAddress> targetKey = null;

        if(GarbevanController.getInstance().getInternetMatchManager().currentRoom != null) {
            // Holds the room's monitor for the whole scan and removal, so the lookup and the
            // delete act on one consistent peer map.
            synchronized (GarbevanController.getInstance().getInternetMatchManager().currentRoom) {
                Set<Pair<Integer, InetAddress>> keys = GarbevanController.getInstance().getInternetMatchManager().currentRoom.getPeers().keySet();
                // Linear search for the first peer whose public session ID equals the opponent's.
                // Peer keys are (port, address) pairs.
                for(Pair<Integer, InetAddress> k: keys) {
                    if(((Peer) GarbevanController.getInstance().getInternetMatchManager().currentRoom.getPeers().get(k)).getUser().publicSessionId.equals(opponentSessionId)) {
                        targetKey = k;
                        break;
                    }
                }

                // When no peer matches, every known session ID is logged so it can be compared
                // with the one the server sent.
                if (targetKey == null) {
                    PNLog.w("Received Pair.Delete. But didn't find " + opponentSessionId);
                    StringBuffer buf = new StringBuffer();
                    for (Peer peer : (Collection<Peer>) GarbevanController.getInstance().getInternetMatchManager().currentRoom.getPeers()
                            .values()) {
                        buf.append(peer.getUser().publicSessionId + ". ");
                    }
                    PNLog.w("has public session IDs " + buf.toString());

                } else {
                    // UDPHolePunchLib側の対向中継ノード情報削除
                    InternetPeer peer = (InternetPeer) GarbevanController.getInstance().getInternetMatchManager().currentRoom.getPeers().get(targetKey);
                    PNLog.d(LogFilter.UDP, "Received Pair.Delete. " + opponentSessionId + ". So delete peer " + peer.toString());
                    // The key's first element is the port and its second the address, so the two
                    // are passed in swapped order to removePeers(address, port).
                    GarbevanController.getInstance().getInternetMatchManager().currentRoom.removePeers(((InetAddress)targetKey.second), ((Integer)targetKey.first).intValue());
                    // Lobbyにいるメンバーリストから対向の中継ノード削除
                    GarbevanController.getInstance().getInternetMatchManager().currentRoom.deleteMembership(peer);
                    // Heartbeatのclear
                    clearPreviousTime(peer);
                }

            }
        } else {
            PNLog.w("Available room has not existed in UDPController.");
        }
    }

    private void onReceivePairDoneFromServer(JSONObject detail) {

        String opponentSessionId = detail.optString("with", "");

        PNLog.d(LogFilter.PAIRING, "opponent Public Session ID : " + opponentSessionId);

        mHandler.post(new PairDoneRunnable(this, opponentSessionId));

    }

    final void requestPunchMessage(final Pairing pair, final UDPConnection udp, final Handler h, final int count, final int interval) {
        PNLog.d(LogFilter.PAIRING, String.valueOf(pair.toString())+" Counter:"+count+" Delay:"+interval);
        // A count of zero ends the chain. Each call sends one request numbered by count and then
        // hands the next step to the repeat runnable.
        if (count == 0)
            return;

        InternetPeer peer = pair.peer;

        String message = null;
        JSONObject options = UDPControllerUtil.BuildDoMessage(P2P_PUNCH_REQUEST);
        try {
            options.put("number", count);
            options.put("status", "ok");

            // The send time is stored under the request number. A response echoes that number, so
            // its arrival time minus this value is the RTT: request 5 stored at 1000 ms and
            // answered at 1060 ms gives 60 ms.
            pair.peer.getReceivedPacketsForRtt().put(count, System.currentTimeMillis());
        } catch (JSONException e) {
            PNLog.e(e);
        }
        message = options.toString();

        PNLog.d(LogFilter.PAIRING, "" + message.toString());
        udp.sendUDPPacket(UDPControllerUtil.CreatePairingPacket(message, peer.getAddress(), peer.getUdpPort()));

        // The repeat runnable receives this call's count and interval and is posted interval
        // milliseconds later.
        h.postDelayed(new RepeatPunchRequestRunnable(this, pair, udp, h, count, interval), interval);     // requestパケットを複数回送信

    }

    final void sendReportToUDPServer(final Pairing pair, final UDPConnection connection, final Handler h) {
        PNLog.d(LogFilter.PAIRING, "Start. Pair:" + pair.peer.toString() );
        InternetPeer peer = pair.peer;

        // The peer is added to the room's peer map under its address and port before the report is
        // built, whether the result turns out ok or not.
        GarbevanController.getInstance().getInternetMatchManager().currentRoom.addPeers(peer.getAddress(), peer.getUdpPort(), peer);

        // 平均のRTTを算出
        long average_rtt = peer.getSavedRtts().size() == 0 ? -1 : 0;

        if (average_rtt != -1) {
            for (Long rtt : (List<Long>) peer.getSavedRtts()) {
                average_rtt += rtt;
            }
            average_rtt = average_rtt / peer.getSavedRtts().size();
        }

        // 平均のサブデバイスの時刻
        long average_time = 0;
        // The saved values are clock offsets computed in onReceiveFromPeer. Their mean becomes the
        // sub-device time, and when none were saved that time is left unchanged.
        if (peer.getSavedNTPTimeStamps().size() != 0) {
            for (Long time : (Collection<Long>) peer.getSavedNTPTimeStamps().values()) {
                average_time += time;
            }
            peer.setSubDeviceTime(average_time / peer.getSavedNTPTimeStamps().size());
        }

        // The reliable connector's rtt and rto both start at the average RTT, which is -1 when
        // nothing was measured.
        ReliableConnector reliable = peer.getReliableConnector();
        peer.getReliableConnector().rtt = average_rtt;
        reliable.rto = average_rtt;

        String privateID = pair.pairingID;
        // The address is formatted with InetAddress.toString, so it may begin with a host-name
        // part before the slash, and the port follows the colon.
        String withAddress = String.format("%s:%d", pair.peer.getAddress(), pair.peer.getUdpPort());

        String status = (average_rtt < mPermissibleSpeed) ?  "ok" : "ng";

        JSONObject payload = new JSONObject();
        try {
            payload.put("status", status);
            payload.put("with", withAddress);
            // The RTT is sent to the server in seconds, so 60 ms goes out as 0.06.
            payload.put("rtt", average_rtt / 1000.);
            payload.put("count", peer.getSavedRtts().size());
            payload.put("pair", privateID);
            payload.put("session", GarbevanController.getSessionID());
        } catch (JSONException e) {
            PNLog.e(e);
        }

        // The server message is the verb, one space, then the JSON payload, as in "pair.report
        // {...}".
        String message = String.format("%s %s", PAIR_REPORT, payload.toString());
        PNLog.i(LogFilter.PAIRING, "send report to server = " + message.toString());
        connection.sendMessageToServer(message.toString());

        final int finalRTT = (int) average_rtt;
        // The result notification is posted before the failure runnable, so on "ng" the listener
        // receives the result first and onFailure after it.
        h.post(new NotifyPairingResultRunnable(this, pair, finalRTT));
        if(status.equals("ng")) {
            h.post(new Runnable() {
                @Override
                public void run() {
                    // Locks the controller, as setPairingListener does, so the listener cannot be
                    // replaced between the null check and the call.
                    synchronized(UDPController.this) {
                        if(mPairingListener != null)
                            mPairingListener.onFailure("Connection speed is too late.");

                    }
                }
            });
        }
    }


    @Override
    /**
     * ソケット経由でピアからデータ(P2Pホールパンチ、Heartbeat、切断通知など)を受け取ったときに起動する
     * @param data 受信したパケット
     * @param connection 返信に使うUDP接続
     */
    public void onReceiveFromPeer(UDPPacket data, final UDPConnection connection) {

        P2PPacket packet = null;

        // Any Throwable raised while parsing or handling is caught and logged here and is not
        // passed back to the caller.
        try {

            // reliableパケットはここでは扱わない
            if(P2PPacket.isBlock(data.data, data.length)) {
                PNLog.i(LogFilter.PAIRING, "Packet type is reliable.");
                return;
            }

            // とりあえず、パケットとして変換する
            packet = P2PPacket.unpack(data.data, data.length);

            // パケットの種類を判断　今は、eventBuild（P2P関連）のみで、それ以外は無視する
            int buildType = P2PPacket.getFlag(packet.theFlag, 2);
            int eventBuild = P2PPacket.getFlag(packet.theFlag, 1);
            int toNext = P2PPacket.getFlag(packet.theFlag, 0);

            // パケットの種類判断
            if(buildType == 65536)
            {
                if(eventBuild == 1024)
                {
                    if (LogFilter.PAIRING.IsEnabled())
                    PNLog.d(LogFilter.PAIRING, "Received heartbeat from " + data.ipv4 + ":" + data.port);
                }
                else if(eventBuild == 1280)
                {
                    PNLog.i(LogFilter.PAIRING, "UDPController:onReceiveFromPeer. Method Pairing.");

                    // The payload bytes are decoded as UTF-8 JSON, the same encoding used for
                    // server messages.
                    String payload = new String(packet.getData(), 0, packet.getLength(), "UTF-8");
                    JSONObject jsonLoaded = new JSONObject(payload);

                    String doValue = jsonLoaded.optString("do", null);
                    if (doValue == null) {
                        PNLog.i(LogFilter.PAIRING, "Invalid message.");
                        return;
                    }
                    if (LogFilter.PAIRING.IsEnabled())
                    PNLog.i(LogFilter.PAIRING, "Do message from Peer:" + doValue + ":p2p.punch.start");

                    // do message.
                    if(doValue.equals(P2P_SYMMETRIC_RESPOND) || doValue.equals(P2P_SYMMETRIC_INITIATE)) {
                        // nothing
                    }
                    else if(doValue.equals(P2P_PUNCH_REQUEST)) {
                        PNLog.i(LogFilter.PAIRING, "Received p2p.punch.request message.");

                        // Replies only once the self peer is set. The response echoes the request
                        // number so the sender can match it to its stored send time, and it also
                        // carries this device's clock and its owner flag.
                        if(getSelfPeer() != null) {
                            JSONObject responseJson = UDPControllerUtil.BuildDoMessage(P2P_PUNCH_RESPONSE);
                            responseJson.put("number", jsonLoaded.get("number")); // RequestのIDをそのまま流用
                            responseJson.put("name", getSelfPeer().getUser().getUsername());
                            responseJson.put("deviceTime", System.currentTimeMillis());
                            responseJson.put("isOwner", GarbevanController.getInstance().getInternetMatchManager().currentRoom.isOwner());
                            responseJson.put("status", "ok");
                            String message = responseJson.toString();
                            PNLog.i(LogFilter.PAIRING, "Response = " + message);
                            // The reply goes straight to the packet's source address and port,
                            // without a lookup in the pairing table.
                            connection.sendUDPPacket(UDPControllerUtil.CreatePairingPacket(message, data.ipv4, data.port));
                        }
                        else {
                            PNLog.w("Received p2p.punch.request. But self peer is null.");
                        }
                    }
                    else if(doValue.equals(P2P_PUNCH_RESPONSE)) {
                        PNLog.i(LogFilter.PAIRING, "Received p2p.punch.response message.");
                        int number = jsonLoaded.getInt("number");

                        Pairing targetPairing;
                        InternetPeer target = null;
                        // The sender is found by matching its address and port against the
                        // pairings. A response from an endpoint not in the table, or one carrying
                        // a number that was never sent, is dropped.
                        Collection<Pairing> pairings = GarbevanController.getInstance().getInternetMatchManager().currentRoom.valuesPairingTable();
                        Iterator<Pairing> it = pairings.iterator();
                        while(it.hasNext()) {
                            targetPairing = (Pairing)it.next();
                            if(targetPairing.peer.getAddress().equals(data.ipv4) && targetPairing.peer.getUdpPort() == (data.port)) {
                                target = targetPairing.peer;
                                break;
                            }
                        }
                        if (target == null) {
                            PNLog.w("Received p2p.punch.response from unknown peer " + data.ipv4 + ":" + data.port);
                            return;
                        }
                        Long requestTime = (Long) target.getReceivedPacketsForRtt().get(number);
                        if (requestTime == null) {
                            PNLog.w("Received p2p.punch.response with unknown number " + number);
                            return;
                        }
                        long rtt = System.currentTimeMillis() - requestTime;


                        // One RTT is appended for every response received, so a duplicated
                        // response adds a second sample.
                        target.getSavedRtts().add(rtt);
                        // Only non-owners compute a clock offset: the peer's deviceTime plus half
                        // the RTT, minus local now. For deviceTime 10000, RTT 40 and now 10050,
                        // the offset is 10000 + 20 - 10050 = -30.
                        if(GarbevanController.getInstance().getInternetMatchManager().currentRoom.isOwner() == false) {
                            // ownerでないなら、ownerとの時刻差を計算
                            long currentTime = System.currentTimeMillis();
                            long prevTime = jsonLoaded.getLong("deviceTime");
                            long dt = prevTime + rtt / 2 - currentTime;
                            // 送られてきた逆パケットのタイムスタンプを基に更新
                            target.getSavedNTPTimeStamps().put(number, dt);
                            target.setIsOwer(jsonLoaded.getBoolean("isOwner"));
                        }
                    }
                    else if(doValue.equals(P2P_PUNCH_JAB)) {

                        // Jabs are sent on the assumption that they will not arrive, so receiving
                        // one is only logged as a warning.
                        PNLog.w("Received p2p.punch.jab message.");

                        // このタイミングで、反対からのパケットが届く場合、TTLを正常に設定していないと思われる
                        PNLog.w("Warning. Check 'Time to live' value or network path.");

                    }
                    else {
                        PNLog.e("Invalid P2P message.");
                    }

                }
                else if(eventBuild == 1536)
                {
                    if(toNext == 4) {
                        // ピア切断のとき受け取る
                        PNLog.w("Received kFin message. From " + data.ipv4 + ":" + data.port);
                        InternetPeer disconnectPeer = UDPControllerUtil.getPeer(GarbevanController.getInstance().getInternetMatchManager().currentRoom, data.ipv4, data.port);
                        // isConnecting is cleared before the listeners are notified, so repeated
                        // disconnect packets from the same peer notify them only once.
                        if(disconnectPeer.isConnecting() == true) {
                            disconnectPeer.setIsConnecting(false);
                            Collection<GameSessionListener> listeners = GarbevanController.getInstance().getInternetMatchManager().getGameSessionListeners();
                            for (GameSessionListener l : listeners) {
                                l.onDisconnect(GarbevanController.getInstance().getInternetMatchManager(), disconnectPeer);
                            }
                        }

                    }

                }

            }
        } catch(Throwable t) {
            PNLog.e(t);
        } finally {
            // Recycling happens in finally, so once a packet has been unpacked it is released on
            // every path, including early returns and exceptions.
            if(packet != null) {
                // パケットを解放
                packet.recycle();
            }
        }
    }

    /**
     * Synchronised with the failure callback in sendReportToUDPServer, which reads the listener
     * under the same lock.
     */
    public synchronized void setPairingListener(PairingListener listener) {
        this.mPairingListener = listener;
    }


    /**
     * Stops heartbeats to this peer's address and port and zeroes previousTimeMillis. It is called
     * when the server deletes the pair.
     */
    public void clearPreviousTime(InternetPeer peer) {
        PNLog.i(LogFilter.HEARTBEAT, "Start");
        //通信がある相手ならheartbeatのを一応停止
        GarbevanController.getInstance().getHeartBeatManager().stopHeartBeatWithHost(peer.getAddress(), peer.getUdpPort());
        peer.previousTimeMillis = 0;
    }

    /**
     * Removes the member from the room before asking the match manager to disconnect it. The
     * method returns true on every path.
     */
    public boolean removePeer(InternetPeer peer) {
        // Currentroom 削除
        GarbevanController.getInstance().getInternetMatchManager().currentRoom.deleteMembership(peer);
        // Peerの接続する必要なくなったことを明示的に伝える
        GarbevanController.getInstance().getInternetMatchManager().disconnectPeer(peer);

        return true;
    }

    /*
     * ルーム内の自分以外の各メンバーとのPairingを開始する
     */
    public boolean startPairing(PairingListener listener) {

        GarbevanController instance = GarbevanController.getInstance();
        InternetMatchManager.InternetRoom cRoom = instance.getInternetMatchManager().currentRoom;
        // Clearing first drops pairings from any earlier round, so p2p.punch.start messages are
        // matched only against this round's peers.
        cRoom.clearPairingTable();//PairingTableのクリア


        boolean result = true;
        PNLog.d(LogFilter.PAIRING,"StartPairing. Current Member num : "+cRoom.getRoomMembers().size());
        List<InternetMatchManager.InternetPeer> peers_to_loop = cRoom.getRoomMembers();
        for(InternetMatchManager.InternetPeer peer: peers_to_loop) {
            PNLog.d(LogFilter.PAIRING,"StartPairing. Curent Member Id : "+peer.getUser().getUserId());
            // P2Pの通信できる相手はuidが自分とかぶっていない人すべて
            if(instance.getCurrentUser().getUserId() != peer.getUser().getUserId()) {
                if(startPairing(GarbevanCore.getInstance().getSessionID() ,peer) == false) {
                    // 一人でもPairingを開始できなければ失敗
                    result = false;
                }
            }
        }
        return result;
    }

    private boolean startPairing(String privateSessionID, InternetPeer peer) {

        boolean result = true;
        PNLog.i(LogFilter.PAIRING, "UDPController:startPairing");

        // All three are required: the connection to send pair.start, the room for its pairing
        // table, and the listener for results. Each missing one is logged before the method
        // returns false.
        if (mUDPConnection == null || GarbevanController.getInstance().getInternetMatchManager().currentRoom == null || mPairingListener == null) {
            if(mUDPConnection == null)
                PNLog.e("UDP connection is not available.");
            if(GarbevanController.getInstance().getInternetMatchManager().currentRoom == null)
                PNLog.e("Room instance is not setted.");
            if(mPairingListener == null)
                PNLog.e("Listener instance is not setted.");
            return false;
        }

        // Pairingまでの時間を管理するFlag
        mIsPairingTimeout = true;

        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one. The timeout fires 15000 ms later.
        Handler localHandler = new Handler();
        localHandler.postDelayed(new PairingTimeoutRunnable(this), PAIRING_TIMEOUT_TIME);

        Pairing p = new Pairing();
        p.peer = peer;
        // The pairing is keyed by the peer's public session ID, which is the same key that
        // p2p.punch.start carries in opponent.session.
        GarbevanController.getInstance().getInternetMatchManager().currentRoom.putToPairingTable(p.peer.getUser().publicSessionId, p);
        PNLog.i(LogFilter.PAIRING, "startPairing : pairingTable put  key = " + p.peer.getUser().publicSessionId);
        // Sends "pair.start <private session> <peer public session>", with the fields separated by
        // single spaces.
        String message = String.format("%s %s %s", PAIR_START, privateSessionID, p.peer.getUser().publicSessionId);
        mUDPConnection.sendMessageToServer(message);
        StringBuffer sb = new StringBuffer();
        sb.append("private session = " + privateSessionID);
        sb.append(": public session = " + p.peer.getUser().publicSessionId);
        sb.append(": address = " + p.peer.getAddress());
        sb.append(": port = " + p.peer.getUdpPort());

        PNLog.i(LogFilter.PAIRING, sb.toString());

        // Once the preconditions hold, the method returns true.
        return result;
    }

    /**
     * Sets the punch timeline for one pairing, with every step posted on handler h: jabs are sent
     * now, requests start at 2000 ms, and the report is sent at 8000 ms.
     */
    private void startPunch(final Pairing p, final UDPConnection udp, final Handler h) {

        PNLog.i(LogFilter.PAIRING, "UDPController:startPunch");

        // do p2p.punch.jab.
        // 届かないことを想定しているので、async
        // これらをしないとNATで穴あけ不可能
        String jabPacket = null;
        JSONObject options = UDPControllerUtil.BuildDoMessage(P2P_PUNCH_JAB);
        try {
            options.put("status",  "ok");
        } catch (JSONException e) {
            PNLog.e(e);
        }
        jabPacket = options.toString();

        PNLog.i(LogFilter.PAIRING, "jab = " + jabPacket.toString());

        // jabパケットを3回送る
        udp.sendUDPPacket(UDPControllerUtil.CreatePairingPacket(jabPacket, p.peer.getAddress(), p.peer.getUdpPort()), 3);

        // 2秒後に　ホールパンチ開始
        // do p2p.punch.request. (複数)
        // リクエストパケットを複数回送ることで、低遅延のものを取得する
        h.postDelayed(new StartPunchRequestsRunnable(this, p, udp, h), 2 * 1000);

        // 8秒後にサーバへ結果を報告
        h.postDelayed(new SendPairReportRunnable(this, p, udp, h), TimeUnit.MILLISECONDS.convert(NUM_OF_REQUEST_PACKET_TO_SEND, TimeUnit.SECONDS));
    }

    /**
     * Sends every pairing ID in the table to the server in one pair.delete message, as in
     * "pair.delete S p1 p2", then sends the same message again 500 ms later on mHandler. Pairings
     * without an ID are left out, and nothing is sent if no pairing has one.
     */
    public void deletePairing(String privateSessionID) {

        PNLog.i(LogFilter.PAIRING, "UDPController:deletePairing");

        boolean needNotify = false;

        Collection<Pairing> collection = GarbevanController.getInstance().getInternetMatchManager().currentRoom.valuesPairingTable();
        if (mUDPConnection != null) {
            StringBuffer sb = new StringBuffer();
            Iterator<Pairing> it = collection.iterator();

            while (it.hasNext()) {

                Pairing p = it.next();

                if ( p.pairingID != null) {
                    sb.append(" " + p.pairingID);
                    needNotify = true;
                }
            }

            if (needNotify == true) {

                final String message = String.format("%s %s%s", PAIR_DELETE, privateSessionID, sb.toString());

                mUDPConnection.sendMessageToServer(message);

                mHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mUDPConnection.sendMessageToServer(message);
                    }

                }, 500);
            }
        }

        // The collection returned by valuesPairingTable is cleared even when there is no
        // connection and nothing was sent.
        collection.clear();

        return ;
    }
}
