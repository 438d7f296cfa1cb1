/*
 * Base class for one device update session. It keeps the config, the current GATT connection, a
 * finished flag, the last state and error, and a status code. All callbacks for state, error and
 * progress are posted to the main looper. The finished flag starts true and is cleared only by
 * handleStatus(-2), so subclass steps that return early when finished do nothing until the device
 * connects. Subclasses implement service handling and incoming data, and may override the MTU,
 * write and descriptor hooks.
 */
package dfu;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

import callback.DfuCallback;

public abstract class DfuProcess {
    private DfuConfig config;
    private BluetoothGatt gatt;
    private boolean finished = true;
    private DfuState state;
    private DfuError error;
    private int status;
    private Handler handler = new Handler(Looper.getMainLooper());

    public DfuProcess(DfuConfig config) {
        this.config = config;
    }

    /**
     * ABORTED is reported only while a session is running. In either case finished is set, so
     * later events are ignored.
     */
    public void abort() {
        if (!finished) {
            updateState(DfuState.ABORTED);
        }
        finished = true;
    }

    public abstract void onServicesFound(List<BluetoothGattService> ser);

    public abstract void onDataReceived(byte[] data);

    public void onMtuChanged(int mtu){

    }

    public void onWriteSuccess(){

    }

    public void onDescriptorWritten(){
        // status code for a successfully written descriptor
        setStatus(-3);
    }

    public BluetoothGatt getGatt(){
        return gatt;
    }

    public Firmware getFirmware() {
        return config.getFirmware();
    }

    public String getAddress() {
        return config.getAddress();
    }

    public DfuCallback getCallback() {
        return config.getCallback();
    }

    public DfuState getState() {
        return state;
    }

    public int getMtu(){
        return config.getMtu();
    }

    public boolean isFinished(){
        return finished;
    }

    public void setGatt(BluetoothGatt _gatt){
        gatt = _gatt;
    }

    public void setStatus(int _status){
        status = _status;
    }

    public void handleStatus(int _status){
        setStatus(_status);
        // -2 is the status code for a connected device: the transfer runs from here on
        if (_status == -2) {
            finished = false;
        }
        // 0 is the status code for a disconnected device
        if (_status == 0) {
            // After COMPLETED, updateState has already set finished, so this error branch is
            // skipped.
            if (!isFinished()) {
                if (getState() != DfuState.COMPLETED) {
                    failWith(DfuError.DEVICE_DISCONNECTED);
                }
            }
            finished = true;
        }
    }

    /**
     * Records the error and ends the session. The callback runs later on the main thread, so a
     * null callback in the config would throw there.
     */
    public void failWith(DfuError err) {
        error = err;
        finished = true;
        handler.post(() -> getCallback().onDeviceDFUError(getAddress(), err));
    }

    public void updateState(DfuState newState) {
        // A callback fires for the first state and for each change. Repeating the same state, such
        // as UPLOADING after every chunk, is not reported again.
        if (state == null) {
            handler.post(() -> getCallback().onDeviceDFUState(getAddress(), newState));
        } else if (state != newState) {
            handler.post(() -> getCallback().onDeviceDFUState(getAddress(), newState));
        }
        state = newState;
        if (state == DfuState.COMPLETED) {
            finished = true;
        }
    }

    /**
     * Writes the negotiated MTU back into the shared config, so getMtu returns the new value from
     * then on.
     */
    public void setMtu(int mtu){
        config.setMtu(mtu);
    }

    public void reportProgress(int percent, float speed, float avgSpeed) {
        handler.post(() -> getCallback().onProgressChanged(getAddress(), percent, speed, avgSpeed));
    }

}
