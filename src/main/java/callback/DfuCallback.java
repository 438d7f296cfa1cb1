package callback;

import dfu.DfuError;
import dfu.DfuState;

/**
 * What a DFU process reports for the device it updates; DfuProcess posts each call on the main
 * thread.
 */
public interface DfuCallback {
    void onDeviceDFUError(String deviceAddress, DfuError dfuError);

    void onDeviceDFUState(String deviceAddress, DfuState state);

    void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed);
}
