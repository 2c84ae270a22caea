package jp.eltebex.estive.android.connection;

/**
 * Reads the payload of a received packet:
 * Sequence Number(4byte) + Version(1byte) + Filler(3byte) + Payload(n byte)
 */
public class PacketParser {

    /* payload of the last parsed packet. */
    public final byte[] payload;

    public PacketParser(int payloadSize) {
        payload = new byte[payloadSize];
    }

    public void parse(byte[] packet) {
        System.arraycopy(packet, 8, payload, 0, payload.length);
    }

}
