/*
 * Routes a device's connection-attempt events to one RetryTracker per attempt key and turns
 * failures into a RetryAction by asking a retry policy. The tracker for a key is created on first
 * use and then kept.
 */
package app.ble.task;

import app.ble.backend.ConnectionAttempt;
import app.ble.core.ConnectionRetryPolicy;
import app.ble.core.CoreBridge;
import app.ble.core.RetryPolicy;
import app.ble.policy.DefaultConnectionRetryPolicy;

import java.util.HashMap;

final class FailureRetryManager {
    final BleDeviceCore owner;
    /**
     * Starts as the shared DefaultConnectionRetryPolicy, so resolveFailure consults the
     * manager-wide policy only after setPolicy(null).
     */
    private ConnectionRetryPolicy policy = defaultPolicy;
    private final HashMap<String, RetryTracker> handlers = new HashMap<>();
    private static ConnectionRetryPolicy defaultPolicy = new DefaultConnectionRetryPolicy();

    FailureRetryManager(BleDeviceCore owner) {
        this.owner = owner;
    }

    private RetryTracker getOrCreate(String key) {
        RetryTracker handler = this.handlers.get(key);
        if (handler != null) {
            return handler;
        }

        handler = new RetryTracker(this);
        this.handlers.put(key, handler);
        return handler;
    }

    RetryAction resolveFailure(ConnectionRetryPolicy.FailureEvent reason) {
        RetryPolicy activePolicy = this.policy;
        if (activePolicy != null) {

            RetryPolicy.Decision retry = activePolicy.decide(reason);
            // A policy that returns no decision means no retry.
            return retry != null ? CoreBridge.toRetryAction(retry) : RetryAction.DO_NOT_RETRY;
        }
        if (this.owner.getManager().getRetryPolicy() != null) {

            RetryPolicy.Decision retry = this.owner.getManager().getRetryPolicy().decide(reason);
            return retry != null ? CoreBridge.toRetryAction(retry) : RetryAction.DO_NOT_RETRY;
        }
        return RetryAction.DO_NOT_RETRY;
    }

    void onStart(String key) {
        RetryTracker handler = this.getOrCreate(key);
        handler.onStart();
    }

    void onStop(String key) {
        // Stopping a key never seen before still creates its tracker before calling onStop.
        RetryTracker handler = this.getOrCreate(key);
        handler.onStop();
    }

    void dispatch(ConnectionAttempt connType, ConnectionRetryPolicy.FailureKind event, int attemptDepth) {
        RetryTracker handler = this.getOrCreate(connType.getKey());
        handler.onEvent(connType, event, attemptDepth);
    }

    public void setPolicy(ConnectionRetryPolicy policy) {
        this.policy = policy;
    }
}
