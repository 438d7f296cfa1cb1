/*
 * Holds the manager's TaskMonitor, exposes its state listener, and forwards duration updates to
 * it. applyHandler stores the loop handler and reapplies the monitor option from the manager's
 * config.
 */
package app.ble.task;

import app.ble.backend.LoopHandler;

final class ConfigHolder {

    private final BleManagerCore manager;
    private final TaskMonitor settings;
    private LoopHandler handler;

    ConfigHolder(BleManagerCore manager) {
        this.manager = manager;
        this.settings = new TaskMonitor(manager);
    }

    final TaskMonitor getSettings() {
        return this.settings;
    }

    final BleTask.StateListener getCallbackHolder() {
       return this.settings.getStateListener();
    }

    final void applyHandler(LoopHandler handler) {
        this.handler = handler;
        this.settings.applyOption(manager.getConfig().monitorOption);
    }

    final void setDuration(double dur) {
        this.settings.update(dur);
    }
}
