package dfu;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

/**
 * Starts one DFU transfer: opens the GATT connection to the configured address with a
 * DfuGattCallback, which drives the Tiny600 process from there. abort stops the process and closes
 * the connection.
 */
public class DfuServiceController {
    private final DfuGattCallback gattCallback;
    private BluetoothGatt gatt;

    public DfuServiceController(DfuConfig config) {
        gattCallback = new DfuGattCallback(config);
        Context context = config.getContext();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(config.getAddress());
        gatt = device.connectGatt(context, false, gattCallback);
    }

    public void abort() {
        gattCallback.abort();
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }
}
