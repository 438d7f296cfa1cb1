/*
 * Holds the settings for one firmware update: the device address, the firmware image, the
 * callback, the Android context and the MTU to request. Each setter returns the same object, so
 * calls can be chained.
 */
package dfu;

import android.content.Context;

import callback.DfuCallback;

public class DfuConfig {
    private DfuCallback callback;
    private Firmware firmware;
    /**
     * The default requested MTU is 517 bytes. The transfer keeps 13 bytes of each write for
     * framing, so each data chunk can carry up to 504 firmware bytes.
     */
    private int mtu = 517;
    private String address;
    private Context context;

    public DfuConfig(Context _context) {
        context = _context;
    }

    public Context getContext() {
        return context;
    }

    public String getAddress() {
        return address;
    }

    public Firmware getFirmware() {
        return firmware;
    }

    public DfuCallback getCallback() {
        return callback;
    }

    public int getMtu() {
        return mtu;
    }

    public DfuConfig setAddress(String _address) {
        address = _address;
        return this;
    }

    public DfuConfig setFirmware(Firmware data) {
        firmware = data;
        return this;
    }

    public DfuConfig setCallback(DfuCallback _callback) {
        callback = _callback;
        return this;
    }

    public DfuConfig setMtu(int _mtu){
        mtu = _mtu;
        return this;
    }
}
