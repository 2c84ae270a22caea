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
import android.util.Pair;

import com.garbevan.GameSession;
import com.garbevan.GameSessionListener;
import com.garbevan.GameSet;
import com.garbevan.GarbevanController;
import com.garbevan.Peer;
import com.garbevan.Room;
import com.garbevan.api.networklmpl.udp.lib.UDPPacket;
import com.garbevan.api.util.JSONUtil;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
     * Set by startGameSession; when the sync timeout fires with this still set, the session is
     * treated as failed to synchronize and the flag is cleared.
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
     * After the delay, a still-set mSyncProcStarted means synchronization did not finish. The
     * counters are logged, every running reliable loop is stopped, and listeners are told the
     * session is available again.
     */
    final void startSyncTimeOutCounter(Handler handler, long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mSyncProcStarted) {
                    PNLog.e(LogFilter.GAME_SESSION, "startSynnchronousProcess error. This process is started with timer. Maybe call twice. " + "mSyncProcStarted = " + mSyncProcStarted);
                    PNLog.i(LogFilter.GAME_SESSION, "mReceivedSyncDoneCount:" + mReceivedSyncDoneCount 
                    											+ "  mRoomPeersNum:" + mRoomPeersNum 
                    											+ "  mReceivedSyncEndCount:" + mReceivedSyncEndCount 
                    											+ "  currentRoom.peerSize):" + currentRoom.getPeers().size()
                    											+ "  mReceivedSyncDoneInitialValue:" + mReceivedSyncDoneInitialValue);
                    stopAllReliableConnectors();
                    callGameSessionListenerOnAvailable(mGameSession);
                    mSyncProcStarted = false;
                }
            }
         }, delay);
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
                return;
            }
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
    private void checkResult(int transactionId){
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
       
        // Walks the peers in sorted order and marks the room as owned when the self peer's entry
        // is among those voting to continue.
        for(Iterator pi = peerList.iterator(); pi.hasNext(); ){
        	InternetPeer eachPeer = (InternetPeer) pi.next();
        	if(eachPeer.isTryRematch()){
        		if(myselfPeer.getAddress().equals(eachPeer.getAddress()) && myselfPeer.getUdpPort() == eachPeer.getUdpPort()){
        			//self = lowest peer , set as owner
        			room.setOwner(true);
        			break;
        		}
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
	
}
