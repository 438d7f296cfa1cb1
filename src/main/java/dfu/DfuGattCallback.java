/*
 * Receives Android GATT events and forwards them to a Tiny600DfuProcess built from the given
 * configuration. Every handler first compares the event's device address with the configured
 * address and drops events from other devices. A connection starts service discovery. After that,
 * discovered services, the descriptor write, the MTU change, characteristic writes and
 * notifications drive the process step by step. A failed GATT status is turned into a DfuError
 * through failWith.
 */
package dfu;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import java.util.List;

import logging.DfuLogger;

public class DfuGattCallback extends BluetoothGattCallback {
    private DfuProcess process;

    public DfuGattCallback(DfuConfig config) {
        process = new Tiny600DfuProcess(config);
    }

    /**
     * Returns a copy without index 0, or an empty array when the input has zero or one byte. For
     * example, {0x01, 0x13, 0x00} becomes {0x13, 0x00}. A null array throws NullPointerException.
     */
    public static byte[] stripFirstByte(byte[] arr) {
        int len = arr.length;
        if (len <= 1)
            return new byte[0];
        byte[] data = new byte[len - 1];
        System.arraycopy(arr, 1, data, 0, len - 1);
        return data;
    }

    public void abort() {
        process.abort();
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        super.onCharacteristicChanged(gatt, characteristic);
        if (!gatt.getDevice().getAddress().equals(process.getAddress())) {
            // this is different device
            return;
        }
        // The first byte of each notification is dropped before the process parses the rest as a
        // packet.
        byte[] data = stripFirstByte(characteristic.getValue());
        process.onDataReceived(data);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicRead(gatt, characteristic, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        super.onCharacteristicWrite(gatt, characteristic, status);
        if (!gatt.getDevice().getAddress().equals(process.getAddress())) {
            // this is different device
            return;
        }

        if (status == BluetoothGatt.GATT_SUCCESS) {
            // The Tiny600 process keeps the empty base onWriteSuccess. The next packet is
            // therefore sent only when the device's notification reply arrives, not when a write
            // completes.
            process.onWriteSuccess();
        } else {
            DfuLogger.error("Descriptor Write error: " + status);
            process.failWith(DfuError.DEVICE_NOT_SUPPORTED);
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        super.onConnectionStateChange(gatt, status, newState);

        if (!gatt.getDevice().getAddress().equals(process.getAddress())) {
            // different device
            return;
        }

        // The gatt reference is stored on every state change for this device, before the status is
        // handled. Later discovery, descriptor writes, MTU requests and data writes made by the
        // process all use this connection.
        process.setGatt(gatt);

        // the process uses its own status codes:
        // -2 connected, -1 connecting, 0 disconnected, -4 disconnecting
        switch (newState) {
            case BluetoothGatt.STATE_CONNECTED:
                // Handling -2 clears the finished flag. Without it, onServicesFound and every
                // later step would return early and nothing would be sent.
                process.handleStatus(-2);
                // The process starts from the services found on the connected device.
                gatt.discoverServices();
                break;
            case BluetoothGatt.STATE_CONNECTING:
                process.handleStatus(-1);
                break;
            case BluetoothGatt.STATE_DISCONNECTED:
                // A disconnect ends the session. It is reported as DEVICE_DISCONNECTED unless the
                // session had already finished, for example after reaching COMPLETED.
                process.handleStatus(0);
                break;
            case BluetoothGatt.STATE_DISCONNECTING:
                process.handleStatus(-4);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        super.onDescriptorWrite(gatt, descriptor, status);

        if (!gatt.getDevice().getAddress().equals(process.getAddress())) {
            // this is different device
            return;
        }

        if (status == BluetoothGatt.GATT_SUCCESS) {
            process.onDescriptorWritten();
        } else {
            DfuLogger.error("Descriptor Write error: " + status);
            process.failWith(DfuError.SERVICE_DISCOVERY_FAILED);
        }
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);

        if (!gatt.getDevice().getAddress().equals(process.getAddress())) {
            // this is different device
            return;
        }

        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Only a successful MTU change starts the transfer. With a failed status no start
            // packet is sent.
            process.onMtuChanged(mtu);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        super.onServicesDiscovered(gatt, status);

        if (!gatt.getDevice().getAddress().equals(process.getAddress())) {
            // this is different device
            return;
        }

        if (status == BluetoothGatt.GATT_SUCCESS) {
            // services found
            List<BluetoothGattService> services = gatt.getServices();
            process.onServicesFound(services);
        } else {
            DfuLogger.error("Service discovery error: " + status);
            process.failWith(DfuError.SERVICE_DISCOVERY_FAILED);
        }
    }
}
