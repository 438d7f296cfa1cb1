package protocol;

/**
 * One Tiny600 DFU frame. Written frames are the file-type byte, the command, the payload length
 * (16 bits, low byte first) and the payload. A frame read from the device (with its first byte
 * already dropped by the GATT callback) keeps its bytes as received: the first is the response
 * code.
 */
public class Packet {
    private final byte[] bytes;

    public Packet(byte type, byte cmd, byte[] payload) {
        bytes = new byte[payload.length + 4];
        bytes[0] = type;
        bytes[1] = cmd;
        bytes[2] = (byte) (payload.length & 0xff);
        bytes[3] = (byte) ((payload.length >> 8) & 0xff);
        System.arraycopy(payload, 0, bytes, 4, payload.length);
    }

    public Packet(byte[] data) {
        if (data == null || data.length == 0) {
            throw new IllegalArgumentException("Empty DFU packet");
        }
        bytes = data.clone();
    }

    public byte[] getBytes() {
        return bytes;
    }

    public byte[] toBytes() {
        return bytes.clone();
    }
}
