/*
 * Gives one peer ordered, acknowledged delivery on top of UDP. send numbers data packets, queues
 * them and arms a resend timer on a worker thread shared by all connectors, and the sender
 * runnable bundles queued packets into one datagram for the peer. recv answers each data packet
 * with an ack, holds early arrivals in a priority queue and hands packets to the listener strictly
 * in sequence order. Acks stop resends and refine the retransmission timeout from round-trip
 * samples. startLoop must supply the connection before anything is sent, and stopLoop halts
 * sending and resends.
 */
package com.garbevan.api.networklmpl.udp;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.garbevan.api.networklmpl.udp.lib.UDPPacket;
import com.garbevan.api.util.ByteArrayPool;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.nio.ByteBuffer;
import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * アプリケーションのユーザデータの中で信頼性が必要なものを送受信するクラス
 * 
 * 
 */
public class ReliableConnector {

    double packetTimeStamp;
    /**
     * Smoothed round-trip time and its variation in milliseconds, both starting at 0; the ack
     * branch of recv updates them and derives rto, which scales every resend delay.
     */
    long rttvar;
    long srtt;
    long rto = 200;
    long rtt = 200;

    boolean isConnecting;
    double icmpRtt;
    boolean mIsAlive;
    InternetMatchManager.InternetPeer peer;
    ConcurrentLinkedQueue sendQueue;
    ConcurrentLinkedQueue readQueue;
    /**
     * Unacknowledged data packets by sequence; a packet keeps being resent only while it is here.
     */
    ConcurrentHashMap sentPackets;
    /**
     * Out-of-order data waiting for delivery, smallest sequence first.
     */
    PriorityQueue readPackets;

    /**
     * readSequenceCounter is the next sequence to deliver and sendSequenceCounter the next to
     * assign; both start at 0.
     */
    int readSequenceCounter;
    int sendSequenceCounter;

    UDPConnection connection;
    ReliableConnectorListener listener;

    static final int SENDLOOPDELAY = 70;

    /**
     * One worker thread for all instances, started when the class loads; sender and the resend
     * timers both run on it, so they never overlap.
     */
    static HandlerThread handlerThread = new HandlerThread(ReliableConnector.class.getName(), -1);
    static {
        handlerThread.start();
    }
    Handler workerThreadHandler;
    Handler mainHandler;

    public ReliableConnector(InternetMatchManager.InternetPeer peer) {
        this.peer = peer;
        sendQueue = new ConcurrentLinkedQueue();
        readQueue = new ConcurrentLinkedQueue();
        sentPackets = new ConcurrentHashMap();
        readPackets = new PriorityQueue(16, new Comparator<P2PPacket>() {
            @Override
            public int compare(P2PPacket lhs, P2PPacket rhs) {
                return lhs.sequence - rhs.sequence;
            }
        });
        mainHandler = new Handler(Looper.getMainLooper());
        workerThreadHandler = new Handler(handlerThread.getLooper()) {
            public void handleMessage(Message msg) {
            	// After stopLoop a firing timer does nothing, so its packet is neither resent nor
            	// recycled.
            	if (!mIsAlive) {
            		return;
            	}
                
                if (msg.obj instanceof P2PPacket) {
                    final P2PPacket p = (P2PPacket) msg.obj;
                    
                    // If the entry is gone, the ack has arrived and this timer only recycles the
                    // packet.
                    if (sentPackets.containsKey(p.sequence)) {
                        // no ack received yet.
                        p.rto = (1L << p.resendCount) * rto;
                        p.rto = Math.max(p.rto, 200L);
                        p.resendCount++;
                        sendQueue.add(p);
                        
                        if(LogFilter.UDP.IsEnabled()) PNLog.i(LogFilter.UDP, "Resend packet.(" + p.sequence + ")");
                        Message message = this.obtainMessage(0, p);
                        this.sendMessageDelayed(message, p.rto);
                        sender.run();
                    }
                    else {
                        // already acknowledged.
                        p.recycle();
                    }
                }
            }
        };

    }

    /*
     * 送信キューのパケットをまとめてソケットを通して送信する
     */
    Runnable sender = new Runnable() {
        @Override
        public void run() {
        	// Does nothing before startLoop or after stopLoop, so packets queued then wait for a
        	// later run.
        	if (!mIsAlive || sendQueue.isEmpty()) {
        		return;
        	}
        	
            UDPPacket packet = new UDPPacket();

            InternetMatchManager.InternetPeer p = peer;
            packet.ipv4 = p.getAddress();
            packet.port = p.getUdpPort();

            // Wraps the datagram's own data array, so pack writes straight into the outgoing
            // bytes.
            ByteBuffer byteBuffer = ByteArrayPool.getByteBuffer(packet.data);
            while (true) {
            	// Peek comes before poll: a packet that doesn't fit stays at the head and goes out
            	// in a later run, which the next send or resend timer triggers.
            	P2PPacket pp = (P2PPacket) sendQueue.peek();
                
                if (pp  == null
                        || !pp.pack(byteBuffer)) {
                    break;
                }
                
                sendQueue.poll();
            }
            // The buffer position after bundling is the datagram's length.
            packet.length = byteBuffer.position();
            
            if (LogFilter.UDP.IsEnabled()) {
	            PNLog.i(LogFilter.UDP, "Send to " + peer.getAddress() + ":" + peer.getUdpPort());
	            PNLog.i(LogFilter.UDP, "Connection instance is " + connection);
            }
            // Uses the connection set by startLoop or setConnector.
            connection.sendUDPPacket(packet);
        }
    };

    /*
     * 受信したパケットを処理する
     * 
     * @param i_type Dataの種類
     * 
     * @param i_p パケット
     * 
     * @param i_peer 送信元Peer
     */
    void recv(int i_type, P2PPacket i_p, InternetMatchManager.InternetPeer i_peer) {
    	PNLog.i(LogFilter.UDP, "ReliableConnector recv");
        // Dispatches on the data-type byte passed as i_type; other types are ignored.
        switch (i_type) {
        case P2PPacket.dataData:
            PNLog.i(LogFilter.UDP, "ReliableConnector recv P2PPacket.kData:");

            // send ack
            P2PPacket ack = new P2PPacket();
            // The ack reuses the data packet's sequence and flag word with the lowest byte set to
            // dataAck, and has an empty payload. It is sent even for duplicates, so a peer whose
            // earlier ack was lost stops resending.
            ack.sequence = i_p.sequence;
            ack.theFlag = P2PPacket.setFlag(i_p.theFlag, P2PPacket.dataAck, 0);
            ack.setData(new byte[0]);
            send(ack);

            // Anything below readSequenceCounter was already delivered and is only acknowledged.
            if (i_p.sequence >= readSequenceCounter) {
                // 先行パケットを待つ間に受信側がプール配列を回収するので、データを複製して保持する
                i_p.setData(i_p.getTrimmedData());
                readPackets.add(i_p);
            }
            else {
                if (LogFilter.UDP.IsEnabled()) {
                    PNLog.i(LogFilter.UDP, "Already received packet SEQ(" + i_p.sequence + ")");
                }
                break;
            }

            // Delivers from the head while sequences stay contiguous. Entries at or below the
            // counter are removed but only the one equal to it is delivered, so duplicates queued
            // before delivery are dropped. E.g. with counter 3 and packets 4 and 5 waiting, the
            // arrival of 3 delivers 3, 4 and 5 and leaves the counter at 6.
            while (true) {
                P2PPacket p = (P2PPacket) readPackets.peek();
                
                if (p == null || p.sequence > readSequenceCounter) {
                    break;
                }
                
                readPackets.poll();

                if (p.sequence == readSequenceCounter) {
                    if (LogFilter.UDP.IsEnabled()) {
                        PNLog.i(LogFilter.UDP, "ReliableConnector::recv(). Packet is Data. listener =" + listener + "  peer = " + i_peer + "  p = " + i_p);
                    }
                    // setListener must have been called before the first data packet arrives.
                    listener.onReceiveData(i_peer, p);
                    readSequenceCounter++;
                }
            }
            break;
        case P2PPacket.dataAck:
            PNLog.i(LogFilter.UDP, "ReliableConnector recv P2PPacket.kAck:");
            P2PPacket removePacket = null;
            removePacket = (P2PPacket) sentPackets.get(i_p.sequence);
            if (removePacket != null) {
                if(LogFilter.UDP.IsEnabled()) PNLog.i(LogFilter.UDP, "Received Ack.(" + removePacket.sequence + ")");
                
                // update rto
                long rtt = SystemClock.elapsedRealtime() - removePacket.timestamp;
                // The sample runs from the first send, since timestamp isn't reset on resend. srtt
                // moves a quarter of the way toward the sample and rttvar an eighth of the way
                // toward the error, and rto = srtt + 4 × rttvar, all in integer milliseconds. E.g.
                // starting from 0 and 0, a 100 ms sample gives srtt 25, rttvar 12 and rto 73.
                long err = srtt - rtt;
                
                srtt = (3 * srtt + rtt) / 4;
                rttvar = rttvar + (Math.abs(err) - rttvar) / 8;
                rto = srtt + 4 * rttvar;
                
                // Removing the entry stops further resends; the pending timer then recycles the
                // packet.
                sentPackets.remove(i_p.sequence);
            }
            else {
                // maybe, double ack received
                
                if(LogFilter.UDP.IsEnabled()) PNLog.i(LogFilter.UDP, "Already received Ack.(" + i_p.sequence + ")");
            }
            break;
        }
    }

    /*
     * 送信状態を管理ループに追加する。(everyThread)
     * 
     * 
     * 
     * @param p PacketBuffer instance
     */
    void send(P2PPacket p) {
        // Only the lowest byte of theFlag picks the path; types other than data, ack and heartbeat
        // are not queued, though sender is still posted.
        int flag = P2PPacket.getFlag(p.theFlag, 0);
        switch (flag) {
        case P2PPacket.dataData:
            // Data packets get the next sequence and a fresh timestamp for round-trip sampling,
            // stay tracked until acked, and arm a resend check after p.rto, which is 200 ms unless
            // changed.
            p.sequence = sendSequenceCounter++;
            p.timestamp = SystemClock.elapsedRealtime();
            sentPackets.put(p.sequence, p);
            sendQueue.add(p);
            
            Message message = workerThreadHandler.obtainMessage(0, p);
            workerThreadHandler.sendMessageDelayed(message , p.rto);
            break;
        // Acks and heartbeats are sent once, with no sequence assigned and no resend.
        case P2PPacket.dataAck:
            sendQueue.add(p);
            break;
        case P2PPacket.dataHeartbeat:
            sendQueue.add(p);
            break;
        }

        workerThreadHandler.post(sender);
    }

    /*
     * Connectorの設定を保存し、送信ループを開始する
     * 
     * @param i_connection UDPのコネクション
     */
    void startLoop(final UDPConnection i_connection) {
    // Must run before packets can go out; the immediate post flushes anything queued earlier.
    mIsAlive = true;

        connection = i_connection;
        workerThreadHandler.postDelayed(sender, 0);
    }

    /*
     * 送受信ループを停止する
     */
    void stopLoop() {
	    // Only clears the flag: the queues and unacked packets stay as they are, and sender and
	    // the resend timers stop acting on them.
	    mIsAlive = false;
    }

    boolean checkLoop() {
        return mIsAlive;
    }
    

    /*
     * コネクタに設定するための接続オブジェクトをセットする
     * 
     * @param i_connection 接続オブジェクト
     */
    void setConnector(UDPConnection i_connection) {
        // Replaces the connection that sender uses for later datagrams.
        connection = i_connection;
    }

    void setListener(ReliableConnectorListener i_listener) {
        listener = i_listener;
    }
    
    @Override
    protected void finalize() {
        stopLoop();
    }
}
