/*
 * Reads a firmware file fully into memory when constructed. It exposes the image's bytes, size and
 * file type; the file type picks the command byte the transfer uses.
 */
package dfu;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Firmware {
    private int size = 0;
    private FileType type;
    private String path;
    private FileInputStream stream;
    private byte[] data;

    public Firmware(String _path, FileType _type) throws IOException {
        type = _type;
        path = _path;
        stream = new FileInputStream(path);
        try {
            // The size comes from available(), which for a local file is the number of bytes left
            // to read. A short read throws FileNotFoundException, and the finally block closes the
            // stream in either case.
            size = stream.available();

            data = new byte[size];

            if (stream.read(data, 0, size) != size) {
                throw new FileNotFoundException();
            }
        } finally {
            stream.close();
        }
    }

    /**
     * Copies length bytes, starting at offset src of the image, into buf at offset des.
     */
    public void copyDataTo(byte[] buf, int src, int des, int length) {
        System.arraycopy(data, src, buf, des, length);
    }

    public byte[] getData() {
        return data;
    }

    public Firmware.FileType getType() {
        return type;
    }

    public int getSize() {
        return size;
    }

    public enum FileType {
        TINY600_ALL,
        TINY600_BIN,
        TINY600_PARAMETER,
    }
}
