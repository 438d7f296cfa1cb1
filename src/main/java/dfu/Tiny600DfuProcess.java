/*
 * Runs the Tiny600 update protocol over one GATT service that has a write characteristic and a
 * notify characteristic. Once services are found, it enables notifications. After the descriptor
 * write it requests the MTU, and after the MTU change it sends a start packet carrying the image
 * size, a CRC-16 and the chunk size. Each notification reply code from the device then triggers
 * the next step: sending a chunk, requesting validation after the last chunk, or updating state
 * and reporting errors. The public counters are shared between building a chunk and handling the
 * device's acknowledgement of it.
 */
package dfu;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.List;
import java.util.UUID;

import logging.DfuLogger;
import protocol.Packet;

public final class Tiny600DfuProcess extends DfuProcess {
    /**
     * This sequence number is written little-endian into the first two bytes of each data payload.
     * It is set to 1 by the start step and increased by one on each 0x15 reply.
     */
    public int packetSeq = 0;
    public int bytesSent = 0;
    public int totalSize = 0;
    /**
     * Size of the last chunk built. It is added to bytesSent only when the device acknowledges
     * that chunk.
     */
    public int chunkSize = 0;
    public BluetoothGattCharacteristic dataCharacteristic;
    public BluetoothGattCharacteristic notifyCharacteristic;
    public int lastSentBytes = 0;
    public int lastPercent = 0;
    public long startTime = 0;
    public long lastTime = 0;

    public Tiny600DfuProcess(DfuConfig _config) {
        super(_config);
    }

    /**
     * Turns on local notification for the characteristic. If the characteristic has the standard
     * client characteristic configuration descriptor, it also writes the enable value to it.
     * Returns true when that descriptor write was queued; without the descriptor, it returns the
     * result of setCharacteristicNotification. Any exception gives false.
     */
    public static boolean enableNotifications(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        try {
            boolean notificationSet = gatt.setCharacteristicNotification(characteristic, true);
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
            if (descriptor == null) {
                return notificationSet;
            }

            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            int written = !gatt.writeDescriptor(descriptor) ? 0 : 1;

            return written != 0;
        } catch (Exception exception) {
        }

        return false;
    }

    @Override
    public final void handleStatus(int status) {
        super.handleStatus(status);
    }

    /**
     * Writes the buffer to the data characteristic and logs it as lowercase hex, padding each byte
     * to two digits. Returns false when the data characteristic was not found or the write could
     * not be queued.
     */
    public final boolean sendPacket(byte[] buffer) {
        if (dataCharacteristic != null) {
            dataCharacteristic.setValue(buffer);
            boolean result = getGatt().writeCharacteristic(dataCharacteristic);
            if (!result) {
                DfuLogger.error("write data failed... ");
                return result;
            } else {
                StringBuilder stringBuilder = new StringBuilder("write data: ");
                String hexStr = null;
                if (buffer.length >= 1) {
                    StringBuilder hexBuilder = new StringBuilder();
                    int sending = 0;
                    while (sending < buffer.length) {
                        hexStr = Integer.toHexString(buffer[sending] & 255);
                        if (hexStr.length() == 1) {
                            hexStr = "0".concat(hexStr);
                        }

                        hexBuilder.append(hexStr);
                        ++sending;
                    }

                    hexStr = hexBuilder.toString().trim();
                }
                DfuLogger.info(stringBuilder.append(hexStr).toString());
                return result;
            }
        }

        return false;
    }

    /**
     * Does nothing until the device has connected, or after an error has ended the session.
     */
    @Override
    public final void onServicesFound(List<BluetoothGattService> ser) {
        if (isFinished()){
           return;
        }
        BluetoothGattService service = getGatt().getService(UUID.fromString("0000ae3a-0000-1000-8000-00805f9b34fb"));
        if (service == null) {
            failWith(DfuError.DEVICE_NOT_SUPPORTED);
            return;
        }
        // The data characteristic may be null here. In that case sendPacket returns false at the
        // start step, which then fails with DEVICE_NOT_SUPPORTED.
        dataCharacteristic = service.getCharacteristic(UUID.fromString("0000ae3b-0000-1000-8000-00805f9b34fb"));
        notifyCharacteristic = service.getCharacteristic(UUID.fromString("0000ae3c-0000-1000-8000-00805f9b34fb"));
        if (notifyCharacteristic != null) {
            updateState(DfuState.ENABLING_DFU_MODE);
            if (!Tiny600DfuProcess.enableNotifications(getGatt(), this.notifyCharacteristic)) {
                failWith(DfuError.ENABLE_DFU_FAILED);
            }
        } else {
            failWith(DfuError.DEVICE_NOT_SUPPORTED);
        }
    }

    /**
     * Builds the next data packet from bytesSent. The payload is a two-byte little-endian sequence
     * number followed by up to MTU minus 13 firmware bytes. Example: MTU 517, a 1000-byte image
     * and 504 bytes already sent give chunkSize min(496, 504) = 496, so the payload is 498 bytes.
     * This method does not advance bytesSent or packetSeq; that waits for the 0x15 reply.
     */
    public final byte[] buildDataPacket(Firmware firmware) {
        Firmware.FileType fileType = firmware.getType();
        totalSize =  firmware.getSize();
        // Timing starts at the first chunk, because onMtuChanged resets startTime to zero.
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
            lastTime = System.currentTimeMillis();
        }

        int offlineSize = getMtu() - 13;
        int offlineSize2 = totalSize - bytesSent;
        chunkSize = offlineSize2 < offlineSize? offlineSize2 : offlineSize;

        byte[] payload = new byte[chunkSize + 2];
        payload[0] = ((byte) (packetSeq & 0xff));
        payload[1] = ((byte) ((packetSeq >> 8) & 0xff));
        firmware.copyDataTo(payload, bytesSent, 2, chunkSize);

        // The command byte follows the file type: 0x91 for TINY600_ALL, 0x92 for TINY600_BIN and
        // 0x93 for TINY600_PARAMETER. The second Packet argument is 2 for data packets, 1 for the
        // start packet and 3 for validation.
        int filterIndex = 0x91;
        switch (fileType) {
            case TINY600_BIN:
                filterIndex = 0x92;
                break;
            case TINY600_PARAMETER:
                filterIndex = 0x93;
                break;
            default:
                break;
        }

        Packet packet = new Packet(((byte) filterIndex),((byte) 2),payload);
        return packet.toBytes();
    }

    /**
     * Notifications that arrive after the session has ended are dropped.
     */
    @Override
    public final void onDataReceived(byte[] data) {
        if (isFinished()) {
            return;
        }
        StringBuilder logBuilder = new StringBuilder("did receive data: ");
        String hexStr = null;
        if (data != null && data.length >= 1) {
            StringBuilder hexBuilder = new StringBuilder();
            int index;
            for (index = 0; index < data.length; ++index) {
                String hexByte = Integer.toHexString(data[index] & 255);
                if (hexByte.length() == 1) {
                    hexByte = "0" + hexByte;
                }

                hexBuilder.append(hexByte);
            }

            hexStr = hexBuilder.toString().trim();
        }

        DfuLogger.info(logBuilder.append(hexStr).toString());

        try {
            Packet packet = new Packet(data);
            // The first byte of the parsed packet selects the step. Any exception while parsing or
            // handling ends the session with DEVICE_NOT_SUPPORTED.
            switch (packet.getBytes()[0] & 0xff) {
                // 0x13 follows the start packet. The first chunk is sent, starting from bytesSent
                // zero.
                case 0x13: {
                    updateState(DfuState.UPLOADING);
                    if (!sendPacket(buildDataPacket(getFirmware()))) {
                        failWith(DfuError.DEVICE_NOT_SUPPORTED);
                    }
                    break;
                }
                case 0x14: {
                    failWith(DfuError.DISK_NOT_ENOUGH);
                    break;
                }
                // 0x15 acknowledges the last chunk. The counters advance, and then either the next
                // chunk is sent or, once all bytes are sent, a validation request with an empty
                // payload.
                case 0x15: {
                    ++packetSeq;
                    bytesSent += chunkSize;
                    // Percent uses integer division, so 496 of 1000 bytes gives 49. Progress is
                    // reported only when the whole percent grows. Speed is in bytes per
                    // millisecond, measured since the last report and, for the average, since the
                    // first chunk.
                    int percent = bytesSent * 100 / totalSize;
                    if (percent > lastPercent) {
                        long currentTime = System.currentTimeMillis();
                        double speed = (double) (bytesSent - lastSentBytes) / (currentTime - lastTime);
                        double avgSpeed = (double) (bytesSent) / (currentTime - startTime);
                        lastTime = currentTime;
                        lastSentBytes = bytesSent;
                        lastPercent = percent;
                        reportProgress(percent, (float)speed, (float) avgSpeed);
                    }
                    // Exact equality works because chunkSize is capped at the remaining bytes, so
                    // bytesSent cannot pass totalSize.
                    if (bytesSent == totalSize) {
                        updateState(DfuState.VALIDATING);

                        Firmware firmware = getFirmware();
                        byte[] emptyPayload = new byte[0];
                        int dfuType = 0x91;
                        switch (firmware.getType()) {
                            case TINY600_BIN:
                                dfuType = 0x92;
                                break;
                            case TINY600_PARAMETER:
                                dfuType = 0x93;
                                break;
                            default:
                                break;
                        }

                        Packet validatePacket = new Packet(((byte) dfuType),((byte) 3),emptyPayload);
                        if (!sendPacket(validatePacket.toBytes())) {
                            failWith(DfuError.DEVICE_NOT_SUPPORTED);
                        }
                    } else {
                        updateState(DfuState.UPLOADING);
                        if (!sendPacket(buildDataPacket(getFirmware()))) {
                            failWith(DfuError.DEVICE_NOT_SUPPORTED);
                        }
                    }
                    break;
                }
                case 0x16: {
                    failWith(DfuError.PACKET_SEQ_FAILED);
                    break;
                }
                // Replies 0x17 and 0x19 only update the state. COMPLETED marks the session
                // finished, so a later disconnect is not reported as an error.
                case 0x17: {
                    updateState(DfuState.VALIDATED);
                    break;
                }
                case 0x18: {
                    failWith(DfuError.CRC_ERROR);
                    break;
                }
                case 0x19: {
                    updateState(DfuState.COMPLETED);
                    break;
                }
                case 0x1A: {
                    failWith(DfuError.BOOTWRITE_FAILED);
                }
                default:
                    break;
            }
        } catch (Exception e) {
            failWith(DfuError.DEVICE_NOT_SUPPORTED);
            DfuLogger.error(e.getLocalizedMessage());
        }
    }

    /**
     * Stores the negotiated MTU, resets the counters and sends the start packet. Its 10-byte
     * payload holds the image size in four little-endian bytes, the CRC low and high bytes, two
     * zero bytes, and the chunk size (MTU minus 13) in two little-endian bytes. For a 1000-byte
     * image at MTU 517, the size bytes are e8 03 00 00 and a chunk size of 504 gives f8 01.
     */
    @Override
    public final void onMtuChanged(int mtu) {
        super.onMtuChanged(mtu);
        // The MTU is saved before the finished check, so the config keeps it even when the session
        // has ended.
        setMtu(mtu);
        if (isFinished()) {
            return;
        }
        DfuLogger.info("state connected and ready to start dfu");
        Firmware firmware = getFirmware();
        packetSeq = 1;

        bytesSent = 0;
        totalSize = 0;
        chunkSize = 0;
        startTime = 0;
        lastTime = 0;
        lastPercent = 0;

        byte[] data = firmware.getData();
        Firmware.FileType fileType = firmware.getType();
        totalSize = firmware.getSize();

        // This local variable shadows the chunkSize field. The field stays zero until
        // buildDataPacket sets it.
        int chunkSize = getMtu() - 13;

        byte fileSizeLow = (byte) (totalSize & 0xff);
        byte fileSizeMedium = (byte) ((totalSize >> 8) & 0xff);
        byte fileSizeHigh = (byte) ((totalSize >> 16) & 0xff);
        byte fileSizeUltra = (byte) ((totalSize >> 24) & 0xff);

        //计算数据crc校验
        int crc = 0x0000; // initial value
        // Bitwise CRC-16/XMODEM: polynomial 0x1021, initial value 0, each byte fed most
        // significant bit first, no final XOR. Bits shifted above bit 15 never reach the low 16
        // bits and are masked off after the loop.
        int polynomial = 0x1021;
        for (byte b : data) {
            for (int i = 0; i < 8; i++) {
                crc ^= ((b >> (7 - i) & 1) << 15);
                boolean c15 = ((crc >> 15 & 1) == 1);
                crc <<= 1;
                if (c15)
                    crc ^= polynomial;
            }
        }
        crc &= 0xffff;

        byte crcLow = (byte)(crc & 0xff);
        byte crcHigh = (byte)((crc & 0xffff) >> 8 & 0xff);

        //组确认信息包
        byte[] startPacketBytes = new byte[10];
        startPacketBytes[0] = fileSizeLow;
        startPacketBytes[1] = fileSizeMedium;
        startPacketBytes[2] = fileSizeHigh;
        startPacketBytes[3] = fileSizeUltra;
        startPacketBytes[4] = crcLow;
        startPacketBytes[5] = crcHigh;
        startPacketBytes[6] = 0;
        startPacketBytes[7] = 0;
        startPacketBytes[8] = ((byte)(chunkSize & 0xff));
        startPacketBytes[9] = ((byte)((chunkSize >> 8) & 0xff));

        packetSeq = 1;
        int dfuType = 0x91;
        switch (fileType) {
            case TINY600_BIN:
                dfuType = 0x92;
                break;
            case TINY600_PARAMETER:
                dfuType = 0x93;
                break;
            default:
                break;
        }

        // Type 1 marks the start packet. The device's 0x13 reply leads to the first chunk.
        Packet packet = new Packet((byte)dfuType, (byte)1, startPacketBytes);
        byte[] bytes = packet.toBytes();
        boolean bool = sendPacket(bytes);
        if (!bool) {
            this.failWith(DfuError.DEVICE_NOT_SUPPORTED);
        }
    }

    /**
     * Once notifications are enabled, this requests the configured MTU. The transfer continues in
     * onMtuChanged after the MTU change succeeds.
     */
    @Override
    public final void onDescriptorWritten() {
        super.onDescriptorWritten();
        if (isFinished()) {
            return;
        }
        getGatt().requestMtu(getMtu());
    }
}
