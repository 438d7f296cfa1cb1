/*
 * Supplies BleServiceLookup with services from the owning device's GATT layer, answering with the
 * u_2.d list or BleService.NULL when that layer is NULL. It also reports discovery results to
 * listeners through the manager. On enqueueTask, it resets the GATT layer and finishes that
 * device's DiscoveryTask instances with the given status.
 */
package app.ble.task;

import app.ble.backend.GattLayer;
import app.ble.core.BleService;
import app.ble.core.DiscoveryListener;

import com.idevicesinc.sweetblue.utils.j_2;
import com.idevicesinc.sweetblue.utils.u_2;

import java.util.List;
import java.util.UUID;

final class ServiceLookupImpl extends BleServiceLookup {
    private final BleDeviceCore owner;

    ServiceLookupImpl(BleDeviceCore dev) {
        this.owner = dev;
    }

    private void runNextTask(j_2 action) {
        TaskQueue queue = owner.getManager().getTaskQueue();
        List<BleTask> tasks = queue.getRaw();
        // Scans queued tasks from the back, visiting only tasks whose class is exactly
        // DiscoveryTask and that belong to this device. It stops at the first one for which the
        // action's result .b() is true.
        for (int i = tasks.size() - 1; i >= 0; i--) {
            BleTask task = tasks.get(i);
            if (task.getClass() != DiscoveryTask.class || !owner.isSameDevice(task.getOwner())) {
                continue;
            }
            if (action.next((DiscoveryTask) task).b()) {
                return;
            }
        }

        BleTask current = queue.getCurrent();
        // Reached only when no queued task stopped the scan; the running task is offered too if it
        // is an unfinished DiscoveryTask for this device.
        if (current != null && current.getClass() == DiscoveryTask.class && owner.isSameDevice(current.getOwner()) && !((DiscoveryTask) current).hasFinished()) {
            action.next((DiscoveryTask) current);
        }
    }

    @Override
    protected final List getServiceList() {
        GattLayer container = owner.getGattLayer();
        if (container.isNull()) {
            return u_2.d;
        }
        return container.getServices();
    }

    @Override
    public final BleService getServiceByUuid(UUID uuid) {
        GattLayer container = owner.getGattLayer();
        if (container.isNull()) {
            return BleService.NULL;
        }
        return container.getService(uuid);
    }

    public final void handleResult(DiscoveryListener.DiscoveryEvent result, DiscoveryListener origin) {
        if (origin != null) {
            this.owner.getManager().postCallback(origin, result);
        }
        // flushCallbacks runs even when origin is null.
        this.owner.getManager().flushCallbacks();
    }

    public final void enqueueTask(DiscoveryListener.Status task) {
        GattLayer container = owner.getGattLayer();
        if (!container.isNull()) {
            // The layer is reset before any task is finished.
            container.reset();
        }
        runNextTask(queued -> {
            ((DiscoveryTask) queued).finish(task);
            return j_2.a_2.a();
        });
    }
}
