/*
 * Runs one internet match over UDP: the current room's peer map, keyed by a Pair of UDP port and
 * address, is the shared state every method reads and changes. Outgoing data goes to every other
 * peer, either through that peer's reliable connector or straight through the UDPConnection.
 * Incoming datagrams are split into P2PPackets and either passed to the sender's reliable
 * connector or delivered to the listeners. onAvailable must supply the connection and the peers
 * must be in place before startGameSession starts the reliable loops and the synchronization,
 * which is bounded by a timeout. Rematches run in this order: waitForRematch snapshots the voters
 * and broadcasts a sync, sendRematchRequest broadcasts this side's vote, and checkResult counts
 * the votes once every voter has answered.
 */
package com.garbevan.api.networklmpl.udp;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.garbevan.GameSession;
import com.garbevan.GameSessionListener;
import com.garbevan.GameSet;
import com.garbevan.GarbevanController;
import com.garbevan.Membership;
import com.garbevan.Peer;
import com.garbevan.Room;
import com.garbevan.User;
import com.garbevan.api.networklmpl.http.models.MembershipModel;
import com.garbevan.api.networklmpl.http.models.RoomModel;
import com.garbevan.api.networklmpl.udp.lib.UDPPacket;
import com.garbevan.api.util.JSONUtil;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class InternetMatchManager extends GameSession implements UDPConnectionServiceListener {

	private final int SYNC_TIME_OUT = 13000;
    private final int CALL_ONSTART_DELAY = 1000;
    private final int SEND_SYNC_END_DELAY = 4000;
    
    /**
     * Chooses onRestart over onStart in the delayed start; it becomes true after the first start
     * and closeGameSession sets it back to false.
     */
    boolean mIsRestart;
    /**
     * Set by startGameSession; sync packets that arrive earlier wait for it.
     */
    boolean mSyncProcStarted = false;
    int mRoomPeersNum;
    int mReceivedSyncDoneCount;
    int mReceivedSyncDoneInitialValue;
    int mReceivedSyncEndCount;	
    /**
     * Source of the peer map; while it is null, getPeersMap hands out a fresh empty map, so writes
     * through it are lost.
     */
    public InternetRoom currentRoom;
    /**
     * Keyed by listener id, so registering a second listener under the same id replaces the first.
     */
    HashMap mGameSessionListeners;
    
    /**
     * Armed by waitForRematch and disarmed by checkResult once all cached voters have replied, so
     * the tally runs at most once per round.
     */
    private boolean mIsVotingTimeoutCheckNecessary;
    /**
     * Copy of the peer map taken when the rematch wait starts, so removals from the room map later
     * do not change the set of voters.
     */
    private HashMap mCachedPeersForRematch;
    private int mRematchCheckTransactionCounter;
    
    public RematchListener mRematchListener;
    /**
     * Peers that announced a rematch sync, keyed by the same port and address Pair as the peer
     * map; a repeat sender overwrites its own entry and is not counted twice.
     */
    public HashMap mRematchTable;
    
    /**
     * Supplied by onAvailable; unreliable sends go straight through it and startGameSession passes
     * it to every reliable loop.
     */
    private UDPConnection mUDPConnection;
	Handler mHandler;
	/**
	 * Stays 0 until the first delayed start, so before then getElapsedTimeMillis returns the raw
	 * current epoch time.
	 */
	long mMatchStartTime = 0;
	
	/**
	 * Reference to this session, used in the Runnables and listener calls so they hand listeners
	 * the session itself.
	 */
	GameSession mGameSession = this;
	
	/**
	 * One listener shared by every peer's reliable connector; onReceiveFromPeer attaches it again
	 * before each reliable packet is processed.
	 */
	private ReliableConnectorListenerImpl mRCListener = new ReliableConnectorListenerImpl(this);
	
    public InternetMatchManager() {
        mGameSessionListeners = new HashMap();
    }

    @Override
    public void setRematchListener(RematchListener listener) {
    	mRematchListener = listener;
    }
    
    @Override
    public void registerGameSessionListener(String listenerId, GameSessionListener listener) {
        mGameSessionListeners.put(listenerId, listener);
    }

    @Override
    public void removeListener(String listenerId) {
        mGameSessionListeners.remove(listenerId);
    }

    @Override
    public void removeAllListener() {
        mGameSessionListeners.clear();
    }
    
    @Override
    public Collection getGameSessionListeners() {
        return mGameSessionListeners.values();
    }

    /**
     * Sorts ascending by user id, with equal ids keeping map order because Collections.sort is
     * stable; for example, ids 42, 7 and 19 come back as 7, 19, 42.
     */
    @Override
    public List peerList() {
        List peers = new ArrayList(getPeersMap().values());
        Collections.sort(peers, new Comparator() {
			@Override
			public int compare(Object l, Object r) {
				Peer peerL = (Peer) l;
				Peer peerR = (Peer) r;
				return (peerL.getUser().getUserId() < peerR.getUser().getUserId()) ? -1 : 
					   (peerL.getUser().getUserId() > peerR.getUser().getUserId()) ? 1 : 0;
			}
        });
        return peers;
    }

    @Override
    public int getRematchTableSize() {
    	return mRematchTable.size();
    }

    @Override
    public List getPeers() {
        // Unsorted, in the peer map's insertion order.
        return new ArrayList(getPeersMap().values());
    }

    @Override
    public int getLobbyId() {
        // Returns -1 when there is no controller or no current lobby.
        if ((GarbevanController.getInstance() == null)
                || (GarbevanController.getInstance().getCurrentLobby() == null)) {
            return -1;
        }
        return GarbevanController.getInstance().getCurrentLobby().getId();
    }

    @Override
    public boolean isInternetMatch() {
        return true;
    }

    /**
     * Calls onStart on every registered listener, in the order the listener map iterates.
     */
    final void callGameSessionListenerOnStart(final GameSession session) {
        for (Iterator sessionListenerIt = getGameSessionListeners().iterator(); sessionListenerIt.hasNext();) {
            GameSessionListener eachListener = (GameSessionListener) sessionListenerIt.next();
            eachListener.onStart(session);
        }
    }
    
    final void callGameSessionListenerOnRestart(final GameSession session) {
        for (Iterator sessionListenerIt = getGameSessionListeners().iterator(); sessionListenerIt.hasNext();) {
            GameSessionListener eachListener = (GameSessionListener) sessionListenerIt.next();
            eachListener.onRestart(session);
        }
    }
    
    final void callGameSessionListenerOnAvailable(final GameSession session) {
        for (Iterator sessionListenerIt = getGameSessionListeners().iterator(); sessionListenerIt.hasNext();) {
            GameSessionListener eachListener = (GameSessionListener) sessionListenerIt.next();
            eachListener.onAvailable(session);
        }
    }
    
    /**
     * Posts to mHandler, which must be set by then, so listeners are called on that handler's
     * thread after the delay. The start time is stamped first. The first start after construction
     * or closeGameSession fires onStart; each later one fires onRestart, because the flag is set
     * after the dispatch.
     */
    final void callGameSessionListenerStartDelayed(final GameSession session, long delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mMatchStartTime = System.currentTimeMillis();
                if(mIsRestart){
                	callGameSessionListenerOnRestart(session);
                }else{
                	callGameSessionListenerOnStart(session);
                }
                mIsRestart = true;
            }
        }, delay);  
    }
    
    /**
     * After the delay, SyncTimeoutChecker reports a timeout to the listeners unless a SyncDone
     * has been counted since the counters were reset.
     */
    final void startSyncTimeOutCounter(Handler handler, long delay) {
        handler.postDelayed(new SyncTimeoutChecker(this), delay);
    }
    
    /**
     * Leaves out the self peer by object identity, not by address, and leaves out peers not marked
     * as connecting.
     */
    final Collection getAvailablePeers() {
        List list = new ArrayList();
        InternetPeer selfPeer = UDPController.getSelfPeer();
        Collection peerList = (Collection) getPeersMap().values();
        for (Iterator it = peerList.iterator(); it.hasNext();) {
            InternetPeer eachPeer = (InternetPeer) it.next();
            if (eachPeer != selfPeer
            		&& eachPeer.isConnecting()) {
                list.add(eachPeer);
            }
        }
        return list;
    }

    /**
     * Returns the first owner in iteration order, or null when no participant is marked as owner.
     */
    final InternetPeer getHostPeer(Collection participants) {
        for (Iterator it = participants.iterator(); it.hasNext();) {
            InternetPeer eachPeer = (InternetPeer) it.next();
            if (eachPeer.isOwner()) return eachPeer;
        }
        return null;
    }

    /**
     * Returns the room's live map, so removals and puts made by callers change the room's peers
     * directly.
     */
    final LinkedHashMap getPeersMap() {
        if (currentRoom != null) {
            return currentRoom.getPeers();
        }
        return new LinkedHashMap();
    }

    /**
     * The payload is decoded as UTF-8 JSON; a malformed or badly encoded payload is only printed,
     * and the packet is dropped.
     */
    final void onReceivedRematchPacket(InternetPeer sender, P2PPacket packet) {
        JSONObject rematchData = null;
        try {
            String jsonStr = new String(packet.getData(), 0, packet.getLength(), "UTF-8");
            JSONObject j = new JSONObject(jsonStr);
            rematchData = j;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        if(rematchData == null) return;
        String doString = rematchData.optString("do", "");
        
        // A sync records the sender. The dialog opens only when the table reaches exactly the room
        // size minus one, which is every other member. In a 4-member room, the third distinct
        // sender triggers it.
        if(doString.equals("p2p.rematch.sync")){
        	mRematchTable.put(Pair.create(sender.getUdpPort(), sender.getAddress()), sender);
        	
        	Room currentRoom = GarbevanController.getInstance().getCurrentRoom();
        	int unlockTableSize = currentRoom.getMaxMemberNum() - 1;
        	if(mRematchTable.size() == unlockTableSize){
        		if(mRematchListener != null){
        			mRematchListener.onShowRematchDialog();
        		}
        	}
        	return;
        }
        
        if (doString.equals("p2p.rematch.request")) {
        	// Only the exact string YES counts as continuing; a missing field or any other value
        	// counts as leaving.
        	String isContinueString = rematchData.optString("is_continue", "NO");
        	boolean isContinue = isContinueString.equals("YES") ? true : false;
        	//get target peer
            Pair key = Pair.create(sender.getUdpPort(), sender.getAddress());
            InternetPeer target = (InternetPeer) getPeersMap().get(key);
            target.setIsTryRematch(isContinue);
            target.setHasReceivedRematchMessage(true);

            // A peer that declines is taken out of the room map and reported to the rematch
            // listener and all session listeners. It is then marked as not connecting, so
            // onReceiveFromPeer drops its later packets.
            if(!isContinue){
                //remove target
                if (key != null) getPeersMap().remove(key);
                if(mRematchListener != null) mRematchListener.onLeaveUser(target.getUser());
                for (Iterator listenerIt = mGameSession.getGameSessionListeners().iterator(); listenerIt.hasNext();) {
                    GameSessionListener listener = (GameSessionListener) listenerIt.next();
                    if(listener != null){
                        listener.onDisconnect(mGameSession, target);
                    }
                }
                target.setIsConnecting(false);
                if(UDPController.getSelfPeer().isTryRematch()) checkResult(mRematchCheckTransactionCounter);
                return;
            }
            if(UDPController.getSelfPeer().isTryRematch()) checkResult(mRematchCheckTransactionCounter);
        }
    }

    /**
     * Stops the heartbeat for every peer in the room, using each peer's address and UDP port.
     */
    public void stopAllHeartbeat() {
        if (currentRoom != null) {
            for (Iterator it = currentRoom.getPeers().values().iterator(); it.hasNext();) {
                InternetPeer eachInternetPeer = (InternetPeer) it.next();
                GarbevanController.getInstance().getHeartBeatManager().stopHeartBeatWithHost(eachInternetPeer.getAddress(), eachInternetPeer.getUdpPort());
            }
        }
    }

    /**
     * Hands the packet to the target's own reliable connector instead of sending it directly.
     */
    private void sendReliable(byte packet[], InternetPeer target) {
        P2PPacket p = UDPControllerUtil.CreateReliableDataPacket(packet, target.getAddress(), target.getUdpPort());
        target.getReliableConnector().send(p);
    }

    /**
     * Needs mUDPConnection from onAvailable, because the datagram is written straight to it.
     */
    private void sendUnreloable(byte packet[], InternetPeer target) {
        UDPPacket p = UDPControllerUtil.CreateUnreliableDataPacket(packet, target.getAddress(), target.getUdpPort());
        mUDPConnection.sendUDPPacket(p);
    }

    /**
     * Skips the self peer only when both port and address match. The result is true if any peer
     * got a Reliable or Unreliable dispatch, so an empty map or an unknown type gives false.
     */
    @Override
    public boolean send(byte[] data, com.garbevan.Session.ConnectionType connectionType) {
        boolean isSuccessSend = false;
        if (data == null) {
            PNLog.e("Data is invalid.");
            return isSuccessSend;
        }
        InternetPeer mySelfPeer = UDPController.getSelfPeer();
        for (Iterator it = getPeersMap().values().iterator(); it.hasNext();) {
            InternetPeer eachPeer = (InternetPeer) it.next();
            // skip only the own peer (same port and same address)
            if(mySelfPeer.getUdpPort() != eachPeer.getUdpPort() || (!mySelfPeer.getAddress().equals(eachPeer.getAddress()))){
            	 isSuccessSend |= sendWithType(data, eachPeer, connectionType);
            }
        }        
        return isSuccessSend;
    }

    @Override
    public boolean send(byte[] data, Collection target, com.garbevan.Session.ConnectionType connectionType) {
        boolean isSuccessSend = false;
        if(data == null) {
            PNLog.e("Data is invalid.");
            return isSuccessSend;
        }
        if(target == null) {
            PNLog.e("Data is invalid.");
            return isSuccessSend;
        }
        
        InternetPeer mySelfPeer = UDPController.getSelfPeer();
        for (Iterator it = target.iterator(); it.hasNext();) {
            Peer eachPeer = (Peer) it.next();
            if (eachPeer instanceof InternetPeer) {
                InternetPeer targetPeer = (InternetPeer) eachPeer;
                // skip only the own peer (same port and same address)
                if(mySelfPeer.getUdpPort() != targetPeer.getUdpPort() || (!mySelfPeer.getAddress().equals(targetPeer.getAddress()))){
                    isSuccessSend |= sendWithType(data, targetPeer, connectionType);
                }
            } else {
                continue;
            }
        }
        return isSuccessSend;
    }

    /**
     * Returns true once the packet is handed off for a Reliable or Unreliable type, not when it is
     * delivered; every other type sends nothing and returns false.
     */
    public boolean sendWithType(byte packet[], InternetPeer peer, com.garbevan.Session.ConnectionType type)
    {
        PNLog.i(LogFilter.GAME_SESSION, "send(byte[] data, Peer target, int type)");
        boolean isSuccessSend = true;
        
        switch (type) {
            
        case Reliable:
            sendReliable(packet, peer);
            break;

        case Unreliable:
            sendUnreloable(packet, peer);
            break;
        
        default:
            isSuccessSend = false;
            break;
        }
        
        return isSuccessSend;
    }

    /**
     * Starts every peer's reliable loop on the current connection and marks the peer as connecting
     * before synchronization begins. The peers must be connecting first, because the send and
     * receive paths ignore peers that are not.
     */
    @Override
    public void startGameSession() {
	    PNLog.i(LogFilter.GAME_SESSION, "Call startGameSession.");
        for (Iterator it = getPeersMap().values().iterator(); it.hasNext();) {
            InternetPeer eachPeer = (InternetPeer) it.next();
            if (eachPeer == null) {
                PNLog.i(LogFilter.GAME_SESSION, "Peer is Null");
            } else if (eachPeer.getReliableConnector() == null) {
                PNLog.i(LogFilter.GAME_SESSION, "reliableConnector Null");
            }
            if (mUDPConnection == null) {
                PNLog.i(LogFilter.GAME_SESSION, "connection Null");
            }
            eachPeer.getReliableConnector().startLoop(mUDPConnection);
            eachPeer.setIsConnecting(true);
            PNLog.d(LogFilter.GAME_SESSION, "set to IsConnecting true. " + eachPeer.toString());
        }
        mRCListener.startSynchronousProcess();
        mSyncProcStarted = true;
    }
    
    @Override
    public void disconnect() {
        
    }

    @Override
    public void disconnectPeer(Peer target) {
        PNLog.i(LogFilter.GAME_SESSION, "Disconnect [" + target.toString() + "]");
        if (target instanceof InternetPeer) {
            InternetPeer tk = (InternetPeer) target;
            stopReliableConnector(tk);
            callOnDisconnectListener(tk);
        }
    }

    /**
     * Matches on address only, not port, and stops just the first connecting match. When two peers
     * share an address, the one that comes first in map order is stopped.
     */
    void stopReliableConnector(InternetPeer disconnectPeer) {
        for (Iterator it = getPeersMap().values().iterator(); it.hasNext();) {
            InternetPeer eachPeer = (InternetPeer) it.next();
            if (!disconnectPeer.getAddress().equals(eachPeer.getAddress())) {
                continue;
            }
            if (!eachPeer.isConnecting()) {
                continue;
            }
            PNLog.d(LogFilter.GAME_SESSION, "stopReliableConnector. " + disconnectPeer.toString());
            eachPeer.getReliableConnector().stopLoop();
            break;
        }
    }

    void callOnDisconnectListener(InternetPeer peer) {
        for (Iterator gstItr = getGameSessionListeners().iterator(); gstItr.hasNext();) {
            GameSessionListener eachGstl = (GameSessionListener) gstItr.next();
            if (eachGstl != null) {
                eachGstl.onDisconnect(mGameSession, (Peer) peer);
            }
        }
    }

    /**
     * A null gameSet is rejected; otherwise only onMatchFinished is fired, and no connection is
     * stopped.
     */
    @Override
    public void finishMatch(GameSet gameSet) {
        if (gameSet == null) {
            throw new IllegalArgumentException("Invalid argument. gameSet is null.");
        } else {
            PNLog.i(LogFilter.GAME_SESSION, "finishMatchWithResult. " + gameSet.toString());
            callMatchFinishListener(gameSet);
            return;
        }
    }

    /**
     * Stops heartbeats, then reliable loops, and only then tells listeners the session is closed,
     * which also resets the restart flag.
     */
    @Override
    public void closeGameSession() {
        PNLog.i(LogFilter.GAME_SESSION, "endMatch.");
        stopAllHeartbeat();
        stopAllReliableConnectors();
        callCloseGameSessionListener();
    }

    private void callMatchFinishListener(GameSet gameSet) {
        for (Iterator it = getGameSessionListeners().iterator(); it.hasNext();) {
            GameSessionListener eachGstl = (GameSessionListener) it.next();
            if (eachGstl != null) {
                eachGstl.onMatchFinished(gameSet);
            }
        }
    }

    /**
     * Only peers marked as connecting have their loops stopped.
     */
    private void stopAllReliableConnectors() {
        for (Iterator it = getPeersMap().values().iterator(); it.hasNext();) {
            InternetPeer eachPeer = (InternetPeer) it.next();
            if (eachPeer.isConnecting()) eachPeer.getReliableConnector().stopLoop();
        }
    }

    private void callCloseGameSessionListener()
    {
        for (Iterator it = getGameSessionListeners().iterator(); it.hasNext();) {
            GameSessionListener eachGstl = (GameSessionListener) it.next();
            if (eachGstl != null) eachGstl.onGameSessionClosed();
        }
        mIsRestart = false;
    }

    @Override
    public long getElapsedTimeMillis() {
        return System.currentTimeMillis() - mMatchStartTime;
    }
    
    /**
     * Replaces the contents of the room's map in place; with no room it fills a map that is thrown
     * away.
     */
    public void setPeers(Map participants) {
        getPeersMap().clear();
        getPeersMap().putAll(participants);
    }

    @Override
    public void onAvailable(UDPConnection connection) {
        this.mUDPConnection = connection;
    }

    @Override
    public void onReceiveFromServer(UDPPacket packet, UDPConnection connection) {
        PNLog.i(LogFilter.GAME_SESSION, "onReceiveFromServer(UDPPacket packet, UDPConnection connection)");
        return;
    }
    /**
     * Reused for every datagram: it is cleared on entry, and its packets are recycled in the
     * finally block.
     */
    private ArrayList packets = new ArrayList();
    @Override
    public void onReceiveFromPeer(UDPPacket packet, UDPConnection connection) {
        packets.clear();	// for reuse
        try {
            // The key has the same port-then-address order as every other lookup; packets from
            // unknown or disconnected senders are dropped.
            InternetPeer sender = (InternetPeer) getPeersMap().get(Pair.create(packet.port, packet.ipv4));
            if (sender == null) {
                PNLog.w("Invalid packet from unregistered peer. key is " + packet.ipv4 + ":" + packet.port);
                return;
            } else if (!sender.isConnecting()) {
                PNLog.w("Invalid packet from already disconnected peer. " + sender.toString());
                return;
            }
            // One datagram can carry several P2PPackets; blockUnpack appends each of them to the
            // list.
            P2PPacket.blockUnpack(packet.data, packet.length, packets);
            for (Iterator iterator = packets.iterator(); iterator.hasNext();) {
                P2PPacket p2pPacket = (P2PPacket) iterator.next();
                // Reads four flag fields by index 3 down to 0; the mode and type fields are
                // compared with fixed constants below.
                int mode = P2PPacket.getFlag(p2pPacket.theFlag, 3);
                int packetType = P2PPacket.getFlag(p2pPacket.theFlag, 2);
                int withNotice = P2PPacket.getFlag(p2pPacket.theFlag, 1);
                int isControl = P2PPacket.getFlag(p2pPacket.theFlag, 0);
                // Reliable packets go to the sender's connector together with the control field,
                // and the connector decides what to do with them.
                if (mode == 16777216) {
                    // It is Reliable.
                    PNLog.d(LogFilter.GAME_SESSION, "Get Reliable Data.");
                    sender.getReliableConnector().setListener(mRCListener);
                    sender.getReliableConnector().recv(isControl, p2pPacket, sender);
                } else if (mode == 33554432 && packetType == 131072 && isControl == 1) {
                    // It is Unreliable.
                    PNLog.d(LogFilter.GAME_SESSION, "Get Unreliable Data.");
                    Iterator iterator1 = getGameSessionListeners().iterator();
                    while (iterator1.hasNext()) {
                        GameSessionListener next = (GameSessionListener) iterator1.next();
                        next.onReceive(mGameSession, p2pPacket.getTrimmedData(), sender);
                    }
                }
            }

        } catch (Throwable e) {
        	PNLog.e(e);
        } finally {
            // Runs on every exit; after an early return the list was already cleared, so nothing
            // is recycled twice.
            for (Iterator iterator = packets.iterator(); iterator.hasNext();) {
                P2PPacket p2pPacket = (P2PPacket) iterator.next();
                p2pPacket.recycle();
            }
        }
    }

    @Override
    public void onError(Exception e) {    	
    	PNLog.e(e);
    }
    
    /**
     * Broadcasts this side's vote through each connecting peer's reliable connector, skipping
     * entries with the self user id. It then records the vote locally, and only a vote to continue
     * triggers the tally.
     */
    @Override
    public void sendRematchRequest(boolean isContinue) {
        //build rematch request packet
        JSONObject rematchData = null;
        try {
            JSONObject json = JSONUtil.buildDoJSONObject("p2p.rematch.request");
            if (isContinue) {
            	json.put("is_continue", "YES");
            } else {
            	json.put("is_continue", "NO");
            }
            rematchData = json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        InternetPeer mySelfPeer = UDPController.getSelfPeer();
        //send request to all peers
        byte packet[] = rematchData.toString().getBytes();
        for (Iterator it = getPeersMap().values().iterator(); it.hasNext();) {
            InternetPeer eachPeer = (InternetPeer) it.next();
            if ( (mySelfPeer.getUser().getUserId() != eachPeer.getUser().getUserId()) && (eachPeer.isConnecting()) ) {
                P2PPacket p = UDPControllerUtil.CreateRematchPacket(packet, eachPeer.getAddress(), eachPeer.getUdpPort());
                eachPeer.getReliableConnector().send(p);
            }
        }
        mySelfPeer.setIsTryRematch(isContinue);
        mySelfPeer.setHasReceivedRematchMessage(true);
        
        if(isContinue)checkResult(mRematchCheckTransactionCounter);
    }

    /**
     * Runs only when the round is armed and every cached voter has a recorded vote, the self peer
     * included. With 3 cached peers and 2 votes it returns; at 3 votes it goes on.
     */
    private synchronized void checkResult(int transactionId){
        if(transactionId != mRematchCheckTransactionCounter) return;
        if(mIsVotingTimeoutCheckNecessary == false) return;
        
        int repliedCount = 0;
        for(Iterator it = mCachedPeersForRematch.values().iterator(); it.hasNext();){
        	InternetPeer peer = (InternetPeer) it.next();
            if( peer.hasReceivedRematchMessage() ) repliedCount++;
        }
        
        //not all peers have responded yet
        if(repliedCount != mCachedPeersForRematch.size()) return;
        
        mIsVotingTimeoutCheckNecessary = false;
        
        //extract complete arriving players
        int connectingPlayerCount = 0;
        
        // Counts the voters who continue; that count is later compared with the room size to
        // choose between a full rematch and reopening the room.
        for (Iterator it = mCachedPeersForRematch.values().iterator(); it.hasNext();) {
            InternetPeer eachPeer = (InternetPeer) it.next();
            if(eachPeer.isTryRematch() == true) connectingPlayerCount++;
            else{
                Pair key = Pair.create(eachPeer.getUdpPort(), eachPeer.getAddress());
                InternetPeer target = (InternetPeer) getPeersMap().get(key);
                if (target != null){}
                else{
                    if(eachPeer.getAddress() == null) {
                        getPeersMap().remove(key);
                    }
                	if(mRematchListener != null) mRematchListener.onLeaveUser(eachPeer.getUser());
                	for (Iterator listenerIt = mGameSession.getGameSessionListeners().iterator(); listenerIt.hasNext();) {
                        GameSessionListener listener = (GameSessionListener) listenerIt.next();
                        if(listener != null){
                        	listener.onDisconnect(mGameSession, eachPeer);
                        }
                    }
                	eachPeer.setIsConnecting(false);
                	PNLog.i(LogFilter.GAME_SESSION, "-------------------remove------------------");
                	PNLog.i(LogFilter.GAME_SESSION, eachPeer.getUser().getUsername() + " was deleted.");
                }
            }
        }
        
        
        //peer sorting
        List peerList = peerList();
        
        Room room = GarbevanController.getInstance().getCurrentRoom();
        
        //get self peer
        InternetPeer myselfPeer = UDPController.getSelfPeer();
       
        // Walks the peers in sorted order to the lowest one voting to continue; the room is owned
        // only when that peer is the self peer.
        for(Iterator pi = peerList.iterator(); pi.hasNext(); ){
        	InternetPeer eachPeer = (InternetPeer) pi.next();
        	if(eachPeer.isTryRematch()){
        		//self = lowest peer , set as owner
        		room.setOwner(myselfPeer.getAddress().equals(eachPeer.getAddress()) && myselfPeer.getUdpPort() == eachPeer.getUdpPort());
        		break;
        	}
        }
        
        //call listener
        if(mRematchListener != null)mRematchListener.onDecidedRematchResult(peerList);
        
        //call start rematch process
        if(room.getMaxMemberNum() != connectingPlayerCount){
        	List userList = new ArrayList();
        	for(Iterator pi = peerList.iterator(); pi.hasNext(); ){
        		Peer eachPeer = (Peer) pi.next();
        		userList.add(eachPeer.getUser());
            }
        	if(mRematchListener != null){
        		mRematchListener.onUpdateJoinedUsers(userList);
        	}
        	//owner opens next match
        	if(room.isOwner() && mRematchListener != null){
        		mRematchListener.onUnlock();
        	}
        } else {
        	if(room.isOwner()){
        		mRematchListener.onRematchStart();
            }
        }
        
        //reset parameters
        for(Iterator it = getPeersMap().values().iterator(); it.hasNext();){
        	Peer peer = (Peer) it.next();
            peer.setIsTryRematch(false);
            peer.setHasReceivedRematchMessage(false);
        }
    }

	@Override
	public void waitForRematch(int lpCount) {

        //init parameters
		InternetPeer selfPeer = UDPController.getSelfPeer();
        selfPeer.setIsTryRematch(false);
        selfPeer.setHasReceivedRematchMessage(false);            
        mIsVotingTimeoutCheckNecessary = true;
        
        //check player count
        Room currentRoom = GarbevanController.getInstance().getCurrentRoom();
        int peerCount = 0;

        for(Iterator it = getPeersMap().values().iterator(); it.hasNext();) {
        	Peer peer = (Peer) it.next();
            if(peer.isConnecting()) peerCount++;
        }
        
        if(currentRoom.getMaxMemberNum() == peerCount){
        	//start catch voting
            mCachedPeersForRematch = new HashMap(getPeersMap());
            PNLog.i(LogFilter.GAME_SESSION, "waitForRematch");
            
            JSONObject jsonData = null;
	        try{
	            JSONObject json = JSONUtil.buildDoJSONObject("p2p.rematch.sync");
	            jsonData = json;
	        }catch(JSONException e){
	            e.printStackTrace();
	            return ;
	        }	        
	        byte packet[] = jsonData.toString().getBytes();
	        PNLog.i(LogFilter.GAME_SESSION, "send rematch data = " + jsonData.toString());
	        for (Iterator it = getPeersMap().values().iterator(); it.hasNext();) {
	            InternetPeer eachPeer = (InternetPeer) it.next();
	            if ( (selfPeer.getUser().getUserId() != eachPeer.getUser().getUserId()) && (eachPeer.isConnecting()) ) {
	                P2PPacket p = UDPControllerUtil.CreateRematchPacket(packet, eachPeer.getAddress(), eachPeer.getUdpPort());
	                eachPeer.getReliableConnector().send(p);
	            }
	        }
        }
	}

    /**
     * Peer subclass for internet matches that adds a UDP endpoint (address and port) and a reliable
     * connector owned by the peer. Every setter, including the overrides of the base setters, returns
     * this peer typed as the subclass, so calls chain without casts, as in new peer then setUser(user)
     * then setAddress(a). setMembershipModel fills the endpoint and the remote user's data from a
     * server membership record.
     */
    public static class InternetPeer extends Peer {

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
        public InternetPeer() {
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
        public InternetPeer setHasReceivedRematchMessage(boolean hasReceived) {
          super.setHasReceivedRematchMessage(hasReceived);
          return this;
        }

        @Override
        public InternetPeer setIsConnecting(boolean isConnecting) {
          super.setIsConnecting(isConnecting);
          return this;
        }

        @Override
        public InternetPeer setIsOwer(boolean isOwner) {
          super.setIsOwer(isOwner);
          return this;
        }

        @Override
        public InternetPeer setIsTryRematch(boolean isTryRematch) {
          super.setIsTryRematch(isTryRematch);
          return this;
        }

        @Override
        public InternetPeer setJoinedNumber(int joinedNumber) {
          super.setJoinedNumber(joinedNumber);
          return this;
        }

        public InternetPeer setAddress(InetAddress address) {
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
        public InternetPeer setPacketTimeStamp(long timeStamp) {
          super.setPacketTimeStamp(timeStamp);
          return this;
        }

        @Override
        public InternetPeer setReceivedPacketsForRtt(Integer packetId, Long time) {
          super.setReceivedPacketsForRtt(packetId, time);
          return this;
        }

        public InternetPeer setReliableConnector(ReliableConnector reliableConnector) {
          this.reliableConnector = reliableConnector;
          return this;
        }

        @Override
        public InternetPeer setSavedNTTPTimeStamps(Integer packetId, long timeStamp) {
          super.setSavedNTTPTimeStamps(packetId, timeStamp);
          return this;
        }

        @Override
        public InternetPeer setSavedRtts(long rtt) {
          super.setSavedRtts(rtt);
          return this;
        }

        @Override
        public InternetPeer setSpeedLevel(int speedLevel) {
          super.setSpeedLevel(speedLevel);
          return this;
        }

        @Override
        public InternetPeer setSubDeviceTime(long subDeviceTime) {
          super.setSubDeviceTime(subDeviceTime);
          return this;
        }

        @Override
        public InternetPeer setSyncPackets(String key, String value) {
          super.setSyncPackets(key, value);
          return this;
        }

        public InternetPeer setUdpPort(int udpPort) {
          this.udpPort = udpPort;
          return this;
        }

        @Override
        public InternetPeer setUser(User user) {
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

    /**
     * Room for internet matches that keeps three views of its players. Peers are held in insertion
     * order, keyed by a (port, address) pair. A pairing table is keyed by strings. A list of room
     * members is kept in join order. Server membership records and lists become InternetPeers that go
     * through the base helper into the member list, and the first member names the host.
     * deleteMembership removes a peer from both collections and hands ownership to the remaining peer
     * with the lowest join number. peerVerifier prunes peers whose user is missing from a supplied
     * user list.
     */
    public static class InternetRoom extends Room {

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

        public InternetRoom(GameSession gameSession) {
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
                InternetPeer peer = new InternetPeer().setUser(user);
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
            InternetPeer peer = new InternetPeer().setUser(user);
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
        public void addMembershipFromPeer(InternetPeer peer) {
            if(super.addMembershipFromPeerHelper(peer)) {
                this.mRoomMembers.add(peer);
            }
        	return;
        }

        public void addPeers(InetAddress address, int port, InternetPeer peer) {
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
        public void deleteMembership(InternetPeer peer) {
            InternetPeer peer2 = null;
            PNLog.d(LogFilter.ROOM, "Start");
            PNLog.i(LogFilter.TCP, "-------------------remove------------------ " + peer.toString());
            this.removePeers(peer.getAddress(), peer.getUdpPort());
            // Only the member-list scan is synchronized on the room; the peer map updates are not.
            synchronized(this){
              Iterator iter = this.getRoomMembers().iterator();
              boolean loop = true;
              while(loop && iter.hasNext()) {
            	  InternetPeer roomPeer = (InternetPeer)iter.next();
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
                InternetPeer peerResponsible = (InternetPeer)iterPeers.next();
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
        	if(peer instanceof InternetPeer){
        		InternetPeer iPeer = (InternetPeer)peer;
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
            InternetPeer roomMember = this.getRoomMembers().size() != 0?(InternetPeer)this.getRoomMembers().get(0):null;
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

    /**
     * Turns reliable-connector events into session-listener calls and drives the start-of-match sync
     * handshake, using counters kept on the shared InternetMatchManager. startSynchronousProcess
     * resets the counters and arms a 13-second timeout. A host then waits, while a client sends
     * SyncEnd to the host 4 seconds later. The host counts SyncEnds; once all other peers have
     * reported, it sends SyncDone to every available peer and then processes SyncDone itself. Each
     * SyncDone raises the count the timeout checker reads and schedules the session start. Game data
     * packets go to every listener, and rematch packets go to the manager.
     */
    static class ReliableConnectorListenerImpl implements ReliableConnectorListener {

    	final InternetMatchManager internetMatchManager;

    	ReliableConnectorListenerImpl(InternetMatchManager internetMatchManager) {
    		this.internetMatchManager = internetMatchManager;
    	}

        /**
         * Only command 257 is handled; other commands and states fall through without effect.
         */
        private void onReceivedSyncPacket(SyncData data, Peer peer, Room room) {
        	PNLog.i(LogFilter.MATCHSYNC, "Start. Received SyncData is " + data.command + "." + data.state + ". " + peer.toString());
        	if(data.command == 257) {
        		PNLog.i(LogFilter.MATCHSYNC, "Received command ReliableProtocolCommandSync");
        		if(data.state == 5) {
        			internetMatchManager.mReceivedSyncEndCount += 1;
        			PNLog.i(LogFilter.MATCHSYNC, "Received state SyncEnd. Check. Room max member:" + room.getMaxMemberNum() + "-1 == count:" + internetMatchManager.mReceivedSyncEndCount);
        			// All clients have reported SyncEnd: broadcast SyncDone and handle it locally
        			if(internetMatchManager.mRoomPeersNum + -1 == internetMatchManager.mReceivedSyncEndCount) {
        				PNLog.i(LogFilter.MATCHSYNC, "OK. Synchronized!!");
        				data.state = 6;
        				// The start time is stored in seconds as a double; the log line multiplies it
        				// by 1000 to get milliseconds.
        				data.startTime = System.currentTimeMillis() / 1000.0;
        				Iterator iter = internetMatchManager.getAvailablePeers().iterator();
        				do {
        					if(!iter.hasNext()) {
        						break;
        					}

        					InternetPeer peer2 = (InternetPeer)iter.next();
        					P2PPacket packet = UDPControllerUtil.CreateSyncPacket(data, peer2.getAddress(), peer2.getUdpPort());
        					peer2.getReliableConnector().send(packet);
        				}
        				while(true);

        				// The same data, now in state 6, re-enters this method so the host takes the
        				// SyncDone branch for itself.
        				this.onReceivedSyncPacket(data, peer, room);
        			}
        		}
        		else if(data.state == 6) {
        			// Raising this count is what stops SyncTimeoutChecker from reporting a timeout.
        			internetMatchManager.mReceivedSyncDoneCount += 1;
        			PNLog.i(LogFilter.MATCHSYNC, "Received state SyncDone. Sync counter:" + internetMatchManager.mReceivedSyncDoneCount);
        			Peer hostPeer = internetMatchManager.getHostPeer(internetMatchManager.getPeersMap().values());
        			PNLog.i(LogFilter.MATCHSYNC, "ServerTime:"+(long)1000*(long)data.startTime + "ms DiffTime:" + hostPeer.getSubDeviceTime() + "ms DeviceTime:" + System.currentTimeMillis() + "ms");
        			// Each SyncDone received schedules the session start 1000 ms later through the
        			// manager.
        			internetMatchManager.callGameSessionListenerStartDelayed(internetMatchManager.mGameSession, 1000);
        		}
        	}

            return;
        }

        /**
         * Reports a heartbeat-timeout failure with the failing peer to every registered listener.
         */
        public void onConnectionFaild(InternetPeer peer) {
        	PNLog.i(LogFilter.UDP, "onConnectionFailured()");
            Iterator iter = internetMatchManager.mGameSessionListeners.values().iterator();
            while(iter.hasNext()) {
            	((GameSessionListener)iter.next()).onFailure(internetMatchManager.mGameSession, peer, "Detected heartbeat timeout.");
            }
            return;
        }

        public void onDisconnect(InternetPeer peer) {
        	PNLog.i(LogFilter.UDP, "onDisconnect()");
            Iterator iter = internetMatchManager.mGameSessionListeners.values().iterator();
            while(iter.hasNext()) {
                ((GameSessionListener)iter.next()).onDisconnect(internetMatchManager.mGameSession, peer);
            }
            return;
        }

        /**
         * Packets are routed on two flag fields read from theFlag. Any other combination is dropped.
         */
        public void onReceiveData(final InternetPeer peer, P2PPacket packet) {
        	PNLog.i(LogFilter.UDP, "onReceiveData()");
        	PNLog.i(LogFilter.MATCHSYNC, "ReliableListener::onReceiveData");
            int flag2 = P2PPacket.getFlag(packet.theFlag, 2);
            int flag1 = P2PPacket.getFlag(packet.theFlag, 1);
            if(flag2==131072 && flag1==256) {
            	Iterator iter = internetMatchManager.mGameSessionListeners.values().iterator();
            	while(iter.hasNext()) {
            		GameSessionListener l = (GameSessionListener)iter.next();
            		if(LogFilter.UDP.IsEnabled()){
            			PNLog.i(LogFilter.UDP, "Calls Session.onReceive. " + l);
            		}
            		// Listeners get the trimmed payload and the sending peer.
            		l.onReceive(internetMatchManager.mGameSession, packet.getTrimmedData(), peer);
            	}
            }
            else if(flag2 == 65536){
            	if(flag1 == 512){
            		// Wait until the synchronous process has been started
            		while(!internetMatchManager.mSyncProcStarted) {
            			Thread.yield();
            		}
            		SyncData data = new SyncData();
            		data.unpack( packet.getData(), packet.getLength() );
            		// The room comes from the controller's current room, not from the manager's
            		// currentRoom field.
            		this.onReceivedSyncPacket(data, peer, GarbevanController.getInstance().getCurrentRoom());
            	}
            	else if(flag1 == 768){
            		internetMatchManager.onReceivedRematchPacket(peer, packet);
            	}
            }
            return;
        }

        /**
         * Arms sync for the current room. The calling thread must have a Looper, because the Handler
         * is bound to Looper.myLooper() and later posts run on it.
         */
        final void startSynchronousProcess() {
            PNLog.i(LogFilter.UDP, "Start");
            try {
            	internetMatchManager.callGameSessionListenerOnAvailable(internetMatchManager);
            	// The counters are reset before the timeout is armed, so the checker compares against
            	// zero.
            	internetMatchManager.mReceivedSyncDoneCount = 0;
            	internetMatchManager.mReceivedSyncEndCount = 0;
            	internetMatchManager.mReceivedSyncDoneInitialValue = 0;
            	internetMatchManager.mRoomPeersNum = internetMatchManager.currentRoom.getPeers().size();
            	// On a thread without a Looper this throws. The catch below logs the error, and the
            	// remaining sync steps are skipped.
            	internetMatchManager.mHandler = new Handler(Looper.myLooper());
            	long delayedSyncPacket = 13000;
            	internetMatchManager.startSyncTimeOutCounter(internetMatchManager.mHandler, delayedSyncPacket);
            	if(internetMatchManager.currentRoom.isOwner()) {
            		PNLog.i(LogFilter.MATCHSYNC, "Self is host. Wait for opponents packet. Peer Size is " + internetMatchManager.currentRoom.getPeers().values().size());
            		Iterator iter = internetMatchManager.currentRoom.getPeers().values().iterator();
            		Peer peer;
            		while(iter.hasNext()) {
            			peer = (Peer)iter.next();
            			PNLog.i(LogFilter.MATCHSYNC, "in startSync : " + peer.toString());	
            		}
            		// A host alone in the room has no SyncEnd to wait for, so it counts its own
            		// SyncDone and starts the session directly.
            		if(internetMatchManager.mRoomPeersNum == 1) {
    	       			 ++ internetMatchManager.mReceivedSyncDoneCount;
    	       			 internetMatchManager.callGameSessionListenerStartDelayed(internetMatchManager.mGameSession, 1000);
            		}
            	}
            	else {
            		PNLog.i(LogFilter.MATCHSYNC, "Self is Client. Sends SyncEnd packet to host.");
            		SyncData data = new SyncData();
            		data.command = 257;
            		data.state = 5;
            		// A client looks up the host in the manager's peer map and sends its SyncEnd
            		// there.
            		InternetPeer peer = internetMatchManager.getHostPeer(internetMatchManager.getPeersMap().values());
            		final P2PPacket packet = UDPControllerUtil.CreateSyncPacket(data, peer.getAddress(), peer.getUdpPort());
            		PNLog.i(LogFilter.MATCHSYNC, "Host address is " + peer.getAddress() + ":" + peer.getUdpPort());
            		final InternetPeer fPeer = peer;
            		Runnable playAfterSync = new Runnable() {
            			public void run() {
            				fPeer.getReliableConnector().send(packet);
            			}
            		};
            		// The SyncEnd is sent 4000 ms later through the Handler, so the send runs on that
            		// Looper's thread.
            		internetMatchManager.mHandler.postDelayed(playAfterSync, 4000);
            	}
            }
            catch(Throwable e) {
            	PNLog.e( e );
            }

            // The rematch table is recreated even when the sync setup above threw.
            internetMatchManager.mRematchTable = new HashMap();
            return;    	

        }

    }

}
