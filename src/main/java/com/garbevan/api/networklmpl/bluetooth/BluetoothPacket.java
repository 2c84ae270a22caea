/*
 * Models one message on the Bluetooth link: a type, an address string and an optional payload.
 * Static factories build each message kind; most stamp the local adapter address, while the leave
 * variants take the address from the caller. unpack serializes to a type byte, an address-length
 * byte, the address bytes and then the payload. pack parses that same layout and returns null for
 * malformed input. AsyncBluetoothSocket calls pack on each read and unpack on each write.
 */
package com.garbevan.api.networklmpl.bluetooth;

public class BluetoothPacket {
    /**
     * One two-byte payload array shared by every heartbeat packet this class creates.
     */
    private static final byte[] PING_PACKET = new byte[]{(byte) 15, (byte) 15};
    private String address;
    private byte[] data;
    private PacketType type;

    /**
     * Copies the references only: the data array is shared, so changing its bytes affects both
     * packets.
     */
    public static BluetoothPacket duplicate(BluetoothPacket packet) {
        BluetoothPacket p = new BluetoothPacket();
        p.setAddress(packet.getAddress());
        p.setPacketType(packet.getPacketType());
        p.setData(packet.getData());
        return p;
    }

    /**
     * The payload array is stored by reference, not copied.
     */
    public static BluetoothPacket getDataPacket(byte[] data) {
        BluetoothPacket p = new BluetoothPacket();
        p.setAddress(BluetoothController.getDeviceAddress());
        p.setPacketType(PacketType.TYPE_DATA);
        p.setData(data);
        return p;
    }

    public static BluetoothPacket getFinishConnectPacket(byte[] data) {
        BluetoothPacket p = new BluetoothPacket();
        p.setAddress(BluetoothController.getDeviceAddress());
        p.setPacketType(PacketType.TYPE_FINISH_CONNECT);
        p.setData(data);
        return p;
    }

    /**
     * Packets without a payload leave data null. unpack then emits only the header and address,
     * and pack on the receiving side leaves data null because nothing follows the address.
     */
    public static BluetoothPacket getFinishPacket() {
        BluetoothPacket p = new BluetoothPacket();
        p.setAddress(BluetoothController.getDeviceAddress());
        p.setPacketType(PacketType.TYPE_FINISH);
        return p;
    }

    public static BluetoothPacket getGameStartPacket() {
        BluetoothPacket p = new BluetoothPacket();
        p.setAddress(BluetoothController.getDeviceAddress());
        p.setPacketType(PacketType.TYPE_GAME_START);
        return p;
    }

    public static BluetoothPacket getHeartbeatPacket() {
        BluetoothPacket p = new BluetoothPacket();
        p.setAddress(BluetoothController.getDeviceAddress());
        p.setPacketType(PacketType.TYPE_HEARTBEAT);
        p.setData(PING_PACKET);
        return p;
    }

    /**
     * Unlike most factories, the address comes from the caller, so the packet can name a device
     * other than this one.
     */
    public static BluetoothPacket getHostLeavePacket(String address) {
        BluetoothPacket p = new BluetoothPacket();
        p.setAddress(address);
        p.setPacketType(PacketType.TYPE_HOST_LEAVE);
        return p;
    }

    public static BluetoothPacket getJoinAckPacket(byte[] data) {
        BluetoothPacket p = new BluetoothPacket();
        p.setAddress(BluetoothController.getDeviceAddress());
        p.setPacketType(PacketType.TYPE_JOIN_ACK);
        p.setData(data);
        return p;
    }

    public static BluetoothPacket getJoinPacket() {
        BluetoothPacket p = new BluetoothPacket();
        p.setAddress(BluetoothController.getDeviceAddress());
        p.setPacketType(PacketType.TYPE_JOIN);
        return p;
    }

    public static BluetoothPacket getLeavePacket(String address) {
        BluetoothPacket p = new BluetoothPacket();
        p.setAddress(address);
        p.setPacketType(PacketType.TYPE_LEAVE);
        return p;
    }

    public static BluetoothPacket getPairAckPacket() {
        BluetoothPacket p = new BluetoothPacket();
        p.setAddress(BluetoothController.getDeviceAddress());
        p.setPacketType(PacketType.TYPE_PAIR_ACK);
        return p;
    }

    public static BluetoothPacket getPairPacket() {
        BluetoothPacket p = new BluetoothPacket();
        p.setAddress(BluetoothController.getDeviceAddress());
        p.setPacketType(PacketType.TYPE_PAIR);
        return p;
    }

    public static BluetoothPacket getReportPacket(byte[] data) {
        BluetoothPacket p = new BluetoothPacket();
        p.setAddress(BluetoothController.getDeviceAddress());
        p.setPacketType(PacketType.TYPE_REPORT);
        p.setData(data);
        return p;
    }

    public static BluetoothPacket getRoomNameAckPacket(byte[] data) {
        BluetoothPacket p = new BluetoothPacket();
        p.setAddress(BluetoothController.getDeviceAddress());
        p.setPacketType(PacketType.TYPE_ROOM_NAME_ACK);
        p.setData(data);
        return p;
    }

    public static BluetoothPacket getRoomNamePacket() {
        BluetoothPacket p = new BluetoothPacket();
        p.setAddress(BluetoothController.getDeviceAddress());
        p.setPacketType(PacketType.TYPE_ROOM_NAME);
        return p;
    }

    /**
     * size is an end position in buffer, not a count from startingIndex; the reader passes 0, so
     * the two agree. Example: [t, 3, 'a', 'b', 'c', x, y] with size 7 gives address "abc" and data
     * [x, y], since 7 - (2 + 3) = 2.
     */
    public static BluetoothPacket pack(byte[] buffer, int startingIndex, int size) {
        if (buffer == null || startingIndex < 0 || size < startingIndex + 2 || size > buffer.length) {
            return null;
        }
        // The length byte is signed, so lengths of 128 to 255 read as negative and are rejected.
        // The address must also fit within size.
        if (buffer[startingIndex + 1] < 0 || startingIndex + 2 + buffer[startingIndex + 1] > size) {
            return null;
        }
        BluetoothPacket p = new BluetoothPacket();
        int i2 = startingIndex + 1;
        p.setPacketType(PacketType.valueOf(buffer[startingIndex]));
        int i3 = i2 + 1;
        byte length = buffer[i2];
        // Decodes with the platform default charset, matching the getBytes call in unpack.
        p.setAddress(new String(buffer, i3, length));
        int size2 = size - (i3 + length);
        // When nothing follows the address, data stays null instead of becoming an empty array.
        if (size2 > 0) {
            byte[] data = new byte[size2];
            System.arraycopy(buffer, i3 + length, data, 0, size2);
            p.setData(data);
        }
        return p;
    }

    public String getAddress() {
        return this.address;
    }

    public byte[] getData() {
        return this.data;
    }

    public PacketType getPacketType() {
        return this.type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setPacketType(PacketType type) {
        this.type = type;
    }

    /**
     * The data section decodes the raw payload bytes as text, so binary payloads print as
     * arbitrary characters.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("My Address [").append(BluetoothController.getDeviceAddress()).append("] ");
        sb.append("Packet Address [").append(getAddress()).append("] ");
        sb.append("Type [").append(getPacketType()).append("] ");
        if (getData() != null) {
            sb.append("Data [").append(new String(getData())).append("]");
        } else {
            sb.append("Data [none]");
        }
        return sb.toString();
    }

    /**
     * Requires address and type to be set; data may be null.
     */
    public byte[] unpack() {
        byte type = (byte) this.type.getIntValue();
        byte[] addressBytes = this.address.getBytes();
        int addressLength = addressBytes.length;
        int dataLength = 0;
        if (this.data != null) {
            dataLength = this.data.length;
        }
        byte[] data = new byte[(addressLength + 2 + dataLength)];
        data[0] = type;
        // The length is stored in one signed byte. A 17-character address fits, but lengths above
        // 127 become negative, and pack rejects them.
        data[1] = (byte) addressLength;
        System.arraycopy(addressBytes, 0, data, 2, addressLength);
        if (this.data != null) {
            System.arraycopy(this.data, 0, data, 2 + addressLength, dataLength);
        }
        return data;
    }
}
