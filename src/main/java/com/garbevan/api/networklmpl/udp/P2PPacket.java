/*
 * Holds one unit of the peer-to-peer protocol: a 12-byte header of three ints (sequence, flag word
 * and payload length) followed by the payload. pack writes that layout into a shared buffer so
 * several packets can be bundled into one UDP datagram. unpack, blockUnpack and isBlock read it
 * back into packets whose payload arrays come from ByteArrayPool and go back through recycle. The
 * flag word is read and written one byte at a time through getFlag and setFlag.
 */
package com.garbevan.api.networklmpl.udp;

import android.os.SystemClock;

import com.garbevan.api.util.ByteArrayPool;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.List;

class P2PPacket {
    /**
     * Data types kept in the lowest byte of theFlag, valued 1 to 5; ReliableConnector.send picks
     * its path by this byte.
     */
    final static int dataData = 1 + 0;
    final static int dataAck = 1 + 1;
    final static int dataSyc = 1 + 2;
    final static int dataFin = 1 + 3;
    final static int dataHeartbeat = 1 + 4; //5

    /**
     * Multiples of 256, so these values lie above the data-type byte.
     */
    final static int methodSync                 = 512;
    final static int methodUser                 = 256;
    final static int methodRematch              = 768;
    final static int methodHeartbeat            = 1024;
    final static int methodFin					= 1536;
    final static int methodPairing              = 1024 + 256;//1280;
    
    /**
     * Bits 16 and 17 and the highest byte (raw, reliable, unreliable) are further fields of the
     * same flag word.
     */
    final static int commandSystem  = 1 << 16;
    final static int commandUser    = 1 << 17;
    
    final static int raw        = 3 << 24; //0x03000000
    final static int reliable   = 1 << 24; //0x01000000
    final static int unreliable = 2 << 24; //0x02000000
    
    int sequence;
    /**
     * Resends so far; ReliableConnector doubles the resend delay with each one.
     */
    public int resendCount;
    /**
     * Milliseconds until the first resend check after send; replaced on each resend.
     */
    long rto = 200;
    
    private int length;
    private byte[] data;
    private byte[] trimmedData;
    // 下位8bitがデータ種別 (dataData など)
    int theFlag;
    long timestamp;

    /**
     * True only while data came from ByteArrayPool; only then does recycle hand the array back to
     * the pool.
     */
    private boolean hasPooledArray;

    InetAddress address;
    int port;
    
    P2PPacket() {
        // -1 marks a packet without a sequence; ReliableConnector.send assigns one to data
        // packets.
        sequence = -1;
        theFlag = 0;
        timestamp = SystemClock.elapsedRealtime();
    }

	public byte[] getData() {
		return this.data;
	}
	
	public int getLength() {
		return this.length;
	}

    public byte[] getTrimmedData() {
        // Copies the first length bytes once and caches that copy; setData(byte[]), recycle and
        // both unpack methods clear the cache.
        if (trimmedData == null) {
            trimmedData = new byte[length];
            System.arraycopy(data, 0, trimmedData, 0, length);
        }
        
        return trimmedData;
    }

	boolean pack(ByteBuffer buffer) {
        // Needs room for the 12-byte header plus the payload; when it doesn't fit, nothing is
        // written and false tells the caller to stop bundling.
        if (buffer.remaining() < (12 + length)) {
            return false;
        }
        
        buffer.putInt(sequence);
        buffer.putInt(theFlag);
        buffer.putInt(length);
        buffer.put(data, 0, length);
		return true;
	}
	
    int packLength() {
        return length + 12;
    }

    static boolean isBlock(byte[] buffer, int length) {
        ByteBuffer byteBuffer = ByteArrayPool.getByteBuffer(buffer);
        // Reads the first packet's payload length at byte 8 and adds the header; true means the
        // received bytes run past that packet, so more packets follow. E.g. a payload of 20 gives
        // 32, so a 64-byte datagram counts as a block.
        int packetLength = byteBuffer.getInt(8) + 12;
        return packetLength < length;
    }
    
    static void blockUnpack(byte[] buffer, int length, List packets) {
        ByteBuffer byteBuffer = ByteArrayPool.getByteBuffer(buffer, length);

        // The list is reused, and its earlier packets are dropped from it, not recycled.
        packets.clear();
        
        while (byteBuffer.remaining() >= 12) {
            P2PPacket packet = new P2PPacket();

            
            packet.sequence = byteBuffer.getInt();
            packet.theFlag = byteBuffer.getInt();
            packet.length = byteBuffer.getInt();
            
            packet.data = ByteArrayPool.getByteArray();
            packet.hasPooledArray = true;
            // A length that is negative, longer than the remaining bytes or longer than the pooled
            // array ends parsing; the partly built packet returns its array and packets already
            // read stay in the list.
            if (!isValidLength(packet.length, byteBuffer, packet.data)) {
                packet.recycle();
                break;
            }
            byteBuffer.get(packet.data, 0, packet.length);
            packet.trimmedData = null;
            
            packets.add(packet);
        }
    }
    
	static P2PPacket unpack(byte[] buffer, int length) {
	    ByteBuffer byteBuffer = ByteArrayPool.getByteBuffer(buffer, length);
	    
	    P2PPacket packet = new P2PPacket();
		packet.sequence = byteBuffer.getInt();
		packet.theFlag = byteBuffer.getInt();
		packet.length = byteBuffer.getInt();
		
		packet.data = ByteArrayPool.getByteArray();
        packet.hasPooledArray = true;
        // Unlike blockUnpack, a bad length keeps the packet with its header and an empty payload.
        if (!isValidLength(packet.length, byteBuffer, packet.data)) {
            packet.length = 0;
        }
		byteBuffer.get(packet.data, 0, packet.length);
        packet.trimmedData = null;
        
		return packet;
	}

    private static boolean isValidLength(int length, ByteBuffer byteBuffer, byte[] data) {
        return length >= 0 && length <= byteBuffer.remaining() && length <= data.length;
    }

    public void recycle() {
        // Arrays given through setData(byte[]) belong to the caller and stay attached; a second
        // call does nothing.
        if (hasPooledArray) {
            ByteArrayPool.putByteArray(data);
            trimmedData = null;
            data = null;
            length = 0;
            hasPooledArray = false;
        }

    }

	static int getFlag(int theFlag, int index) {
        // Returns the selected byte still in place, not shifted down; e.g. index 0 of 0x01000002
        // gives 2 and index 3 gives 0x01000000.
        int mask = 0xff;
        int shift = index * 8;
        mask = mask << shift;
        int result = mask & theFlag;
        return result;
    }

    public void setData(SyncData data) {
        recycle();
        this.data = ByteArrayPool.getByteArray();
        hasPooledArray = true;
        // The pooled array receives SyncData's 52 bytes, and the position that pack returns
        // becomes the payload length.
        length = data.pack(this.data);
    }
    
    public void setData(byte[] data) {
        recycle();
        this.data = data;
        length = this.data.length;
        trimmedData = null;
        hasPooledArray = false;
    }
    
    static int setFlag(int theFlag, int flag, int index) {
        // Clears the chosen byte, then ORs flag in unshifted, so flag must already sit in that
        // byte; e.g. setFlag(0x01000001, 2, 0) gives 0x01000002.
        int mask = 0xff;
        int shift = (index * 8);
        mask = mask << shift;
        mask = ~mask & theFlag;
        int result = mask | flag;
        return result;
    }
}
