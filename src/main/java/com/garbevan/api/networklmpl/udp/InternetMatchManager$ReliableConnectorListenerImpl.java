/*
 * Turns reliable-connector events into session-listener calls and drives the start-of-match sync
 * handshake, using counters kept on the shared InternetMatchManager. startSynchronousProcess
 * resets the counters and arms a 13-second timeout. A host then waits, while a client sends
 * SyncEnd to the host 4 seconds later. The host counts SyncEnds; once all other peers have
 * reported, it sends SyncDone to every available peer and then processes SyncDone itself. Each
 * SyncDone raises the count the timeout checker reads and schedules the session start. Game data
 * packets go to every listener, and rematch packets go to the manager.
 */
package com.garbevan.api.networklmpl.udp;

import android.os.Handler;
import android.os.Looper;

import com.garbevan.GameSessionListener;
import com.garbevan.GarbevanController;
import com.garbevan.Peer;
import com.garbevan.Room;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.util.HashMap;
import java.util.Iterator;

class InternetMatchManager$ReliableConnectorListenerImpl implements ReliableConnectorListener {
	
	final InternetMatchManager internetMatchManager;

	InternetMatchManager$ReliableConnectorListenerImpl(InternetMatchManager internetMatchManager) {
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

    					InternetMatchManager$InternetPeer peer2 = (InternetMatchManager$InternetPeer)iter.next();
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
    public void onConnectionFaild(InternetMatchManager$InternetPeer peer) {
    	PNLog.i(LogFilter.UDP, "onConnectionFailured()");
        Iterator iter = internetMatchManager.mGameSessionListeners.values().iterator();
        while(iter.hasNext()) {
        	((GameSessionListener)iter.next()).onFailure(internetMatchManager.mGameSession, peer, "Detected heartbeat timeout.");
        }
        return;
    }

    public void onDisconnect(InternetMatchManager$InternetPeer peer) {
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
    public void onReceiveData(final InternetMatchManager$InternetPeer peer, P2PPacket packet) {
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
        		InternetMatchManager$InternetPeer peer = internetMatchManager.getHostPeer(internetMatchManager.getPeersMap().values());
        		final P2PPacket packet = UDPControllerUtil.CreateSyncPacket(data, peer.getAddress(), peer.getUdpPort());
        		PNLog.i(LogFilter.MATCHSYNC, "Host address is " + peer.getAddress() + ":" + peer.getUdpPort());
        		final InternetMatchManager$InternetPeer fPeer = peer;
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
