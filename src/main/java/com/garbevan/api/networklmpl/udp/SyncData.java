/*
 * Fixed-size message for the sync exchange between peers: a command, a state, a counter and five
 * timestamps. pack writes three ints and then five doubles, 52 bytes in all, and unpack reads them
 * back in the same order, so the two must change together.
 */
package com.garbevan.api.networklmpl.udp;

import com.garbevan.api.util.ByteArrayPool;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.nio.ByteBuffer;

class SyncData {
    static final int kReliableProtocolCommandSync  = 257;

	static final int kSyncStart = 1;
	static final int kSyncSend = 2;
	static final int kSyncResponse = 3;
    static final int kSyncAck = 4;
    static final int kSyncEnd = 5;
    static final int kSyncDone   = 6;
    static final int kSyncTimeoutCheck = 7;

    int command;
    int state;
    int counter;
    double startTime;

    double ts;
    double tr;
    double Ts;
    double Tr;

    /**
     * The flag word for packets carrying this data, returned as a fixed literal.
     */
    static int getSyncDataFlag() {
        return 196610;
    }
    
    int pack(byte[] buffer) {
        ByteBuffer byteBuffer = ByteArrayPool.getByteBuffer(buffer);
        
        byteBuffer.putInt(command);
        byteBuffer.putInt(state);
        byteBuffer.putInt(counter);
        byteBuffer.putDouble(ts);
        byteBuffer.putDouble(tr);
        byteBuffer.putDouble(Ts);
        byteBuffer.putDouble(Tr);
        byteBuffer.putDouble(startTime);
        
        // The position after writing, which P2PPacket.setData takes as the payload length.
        return byteBuffer.position();
    }
    
    void unpack(byte[] buffer, int length) {
    	ByteBuffer byteBuffer = ByteArrayPool.getByteBuffer(buffer, length);
        
        command = byteBuffer.getInt();
        state = byteBuffer.getInt();
        counter = byteBuffer.getInt();
        ts = byteBuffer.getDouble();
        tr = byteBuffer.getDouble();
        Ts = byteBuffer.getDouble();
        Tr = byteBuffer.getDouble();
        startTime = byteBuffer.getDouble();
        
        PNLog.i(LogFilter.MATCHSYNC, "CM:" + command + " ST:" + state + " CO:" + counter);
    }
}
