/*
 * Base for queued BLE operations, carrying each task through a state machine from CREATED through
 * QUEUED and ARMED to EXECUTING and then an ending state. The queue calls enqueue, markArmed and
 * update: update starts an armed task and times out an executing one. Subclasses finish through
 * the on... hooks, which hand an ending state to TaskQueue.tryEndingTask. Every state change goes
 * through setState, which logs and then notifies the task's own listener followed by the
 * manager's. compareTo orders tasks by priority.
 */
package app.ble.task;

import app.ble.core.BleManagerApi;
import app.ble.core.CoreBridge;
import app.ble.core.TaskType;
import app.ble.core.TimeoutCalculator;
import app.ble.core.TimeoutPolicy;

import com.idevicesinc.sweetblue.utils.Uuids;
import com.idevicesinc.sweetblue.utils.q_2;

import java.util.UUID;

abstract class BleTask implements Comparable {

    interface StateListener {
        void onStateChanged(BleTask task, TaskState state);
    }

    /**
     * One Request instance shared by every task and refilled on each computeTimeout call.
     */
    private static final TimeoutPolicy.Request sharedParams = new TimeoutPolicy.Request();
    private final StateListener listener;
    private final BleManagerCore manager;
    /**
     * In seconds, compared with the time since lastChange.
     */
    private double timeout;
    /**
     * Seconds of accumulated update time that must pass before the task can start; it stays 0
     * here, so an armed task starts on its first update.
     */
    private double delay = 0;
    /**
     * Millisecond timestamp the timeout is measured from; it is reset when the task is armed or
     * started and when setTimeout is called.
     */
    private long lastChange = 0L;
    private long createdTime;
    private long armedTime;
    private double elapsed = 0;
    private TaskState state = null;
    private TaskQueue queue;
    private boolean cancelled = false;
    private BleServerCore group = null;
    private BleDeviceCore owner;
    private int index = -1;

    public BleTask(BleDeviceCore owner, StateListener l) {
        this(owner.getManager(), l);
        this.owner = owner;
    }

    public BleTask(BleServerCore group, StateListener l) {
        this(group.getManager(), l);
        this.group = group;
    }

    public BleTask(BleManagerCore mgr, StateListener l) {
        this.manager = mgr;
        this.createdTime = System.currentTimeMillis();
        // A subclass that implements StateListener becomes its own listener when none is passed.
        this.listener = l == null && (this instanceof StateListener) ? (StateListener) this : l;
        // Runs during construction, so a self-listener is called before subclass fields are
        // initialised.
        this.setState(TaskState.CREATED);
    }

    private void notifyListeners() {
        if (this.listener != null) {
            this.listener.onStateChanged(this, this.state);
        }
        StateListener managerListener = this.manager.getTaskStateListener();
        if (managerListener != null) {
            managerListener.onStateChanged(this, this.state);
        }
    }

    // Returns true only when logging is enabled and the task just started executing.
    private boolean setState(TaskState state) {
        // When manager.ensure rejects a repeat of the current state, nothing changes and no
        // listener is called.
        if (this.manager.ensure(state != this.state, "")) {
            boolean result;
            this.state = state;
            if (getConfig().isEnabled()) {
                if (this.state.isEndingState()) {
                    String simpleName = toString();
                    if (queue != null) {
                        simpleName += " - " + this.queue.describe();
                    }
                    getConfig().log(simpleName);
                    result = false;
                } else {
                    if (this.state == TaskState.EXECUTING) {
                        getQueue().print();
                        result = true;
                    } else {
                        result = false;
                    }
                }
            } else {
                result = false;
            }
            // Listeners hear about every accepted change, whether or not logging is on.
            notifyListeners();
            return result;
        }
        else {
            return false;
        }
    }

    private void onStart() {
        this.lastChange = System.currentTimeMillis();
        this.armedTime = System.currentTimeMillis();
        this.execute();
    }

    abstract void execute();

    public abstract TaskPriority getPriority();

    protected String getLabel() {
        return null;
    }

    public double getAge() {
        return (System.currentTimeMillis() - this.createdTime) / 1000.0;
    }

    public double getArmedSeconds() {
        return (System.currentTimeMillis() - this.armedTime) / 1000.0;
    }

    public double getSecondsSince(long lastTime) {
        return (lastTime - armedTime) / 1000.0;
    }

    void initialize() {
        this.setState(TaskState.INITIALIZED);
    }

    protected boolean canExecute() {
        return true;
    }

    public boolean isSameAs(BleTask comparee) {
        return false;
    }

    protected boolean canStart() {
        return true;
    }

    public boolean isExclusive() {
        return false;
    }

    public boolean matchesType(Class type, BleDeviceCore device, String mac) {
        // When this task is an instance of type, it must also be a DeviceTask, or the cast throws
        // ClassCastException.
        if (type.isAssignableFrom(this.getClass())) {
            return ((DeviceTask) this).isFor(device, mac);
        }
        return false;

    }

    public boolean conflictsWith(BleTask queuedTask) {
        return false;
    }

    public boolean hasHigherPriority(BleTask other) {
        return this.compareState(other);
    }

    protected boolean compareState(BleTask other) {
        return this.getPriority().ordinal() > other.getPriority().ordinal();
    }

    protected boolean isBlocked(BleTask other) {
        return false;
    }

    protected abstract TaskType getTaskType();

    void enqueue(TaskQueue queue) {
        this.queue = queue;
        this.setState(TaskState.QUEUED);
    }

    protected void onFailure() {
        this.failWithDefault();
    }

    protected void onRedundant() {
        this.queue.tryEndingTask(this, TaskState.REDUNDANT);
    }

    void setTimeout(double newTimeout) {
        this.timeout = newTimeout;
        this.lastChange = System.currentTimeMillis();
    }

    protected void onInterrupt() {
        // A task that is armed or executing is ended as INTERRUPTED and then queued again; in any
        // other state the call does nothing.
        if (this.getState() == TaskState.EXECUTING || this.getState() == TaskState.ARMED) {
            this.queue.tryEndingTask(this, TaskState.INTERRUPTED);
            this.queue.add(this);
            return;
        }
    }

    void cancelWith(TaskState nextState) {
        // A task marked by onCancelled ends as SOFTLY_CANCELLED whatever state was asked for.
        if (this.cancelled) {
            nextState = TaskState.SOFTLY_CANCELLED;
        }
        // Only ending states are accepted. Asking for the current state is a no-op, and a task
        // already in a different ending state is left as it is.
        if (this.manager.ensure(nextState.isEndingState(), "")) {
            if (this.state != nextState) {
                if (!this.manager.ensure(!this.state.isEndingState(), "")) {
                    return;
                }
                this.setState(nextState);
            }
            return;
        }
    }

    protected void onSoftCancel() {
        this.queue.tryEndingTask(this, TaskState.SOFTLY_CANCELLED);
    }

    protected void onSucceeded() {
        this.queue.tryEndingTask(this, TaskState.SUCCEEDED);
    }

    protected void onTimeout() {
        this.queue.tryEndingTask(this, TaskState.TIMED_OUT);
    }

    public boolean tryStart() {
        // Only an ARMED task can start. A soft-cancelled one ends as SOFTLY_CANCELLED, and one
        // refused by canStart goes to onFailure, which by default ends it as FAILED.
        if (this.state != TaskState.ARMED) {
            return false;
        }
        if (this.cancelled) {
            this.onSoftCancel();
            return false;
        }
        if (this.canStart()) {
            // The return value comes from setState, which is true only when logging is on, yet
            // execute runs through onStart either way.
            boolean didSet = this.setState(TaskState.EXECUTING);
            this.onStart();
            return didSet;
        }
        else {
            this.onFailure();
            return false;
        }
    }

    protected void onTick(double dt) {
    }

    void update(double dt, long timestamp) {
        // elapsed counts seconds of update time since markArmed reset it.
        this.elapsed += dt;
        if (this.elapsed >= this.delay) {
            if (this.state == TaskState.ARMED) {
                this.tryStart();
            } else if (this.state == TaskState.EXECUTING) {
                // No timeout applies when q_2.f(timeout) holds or timeout equals q_2.d.l(). With
                // timeout 12.5, lastChange 1000 and timestamp 13600, 12.6 seconds have passed, so
                // onTimeout runs and onTick is skipped for this update.
                boolean finiteTimout = !q_2.f(this.timeout);
                boolean notSentinel = this.timeout != q_2.d.l();
                if (finiteTimout && notSentinel && (double) (timestamp - this.lastChange) / 1000.0 >= this.timeout) {
                    this.onTimeout();
                    return;
                }
            }
        }
        this.onTick(dt);
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public BleServerCore getGroup() {
        return this.group;
    }

    protected UUID getPrimaryUuid() {
        return Uuids.a;
    }

    protected UUID getSecondaryUuid() {
        return Uuids.a;
    }

    /**
     * Builds the timeout from the task type, the manager, the server or device (falling back to
     * the NULL ones) and the two UUIDs, using the shared Request.
     */
    protected double computeTimeout() {
        TaskType taskType = this.getTaskType();

        if (taskType != null) {
            BleServerCore group = this.getGroup() != null ? this.getGroup() : ServerDefaults.NULL_SERVER;
            BleDeviceCore owner = this.getOwner() != null ? this.getOwner() : DeviceDefaults.NULL_DEVICE;

            TimeoutPolicy.Request params = sharedParams;
            CoreBridge.initTimeoutRequest(params, BleManagerApi.from(this.manager.getImplementation()), getManager().toPublicServer(group), this.getManager().toPublicDevice(owner), taskType, getPrimaryUuid(), getSecondaryUuid());

            return TimeoutCalculator.compute(params);
        }

        // A null task type is reported through ensure and gets a fixed 12.5-second timeout.
        getManager().ensure(false, "BleTask type shouldn't be null.");
        return 12.5;
    }

    protected TaskLogger getConfig() {
        return getManager().getLogger();
    }

    @Override
    public int compareTo(Object arg0) {
        return this.compareWith((BleTask) arg0);
    }

    /**
     * Arming resets elapsed and the timeout clock and recomputes the timeout, so a task re-armed
     * after an interrupt gets a fresh window.
     */
    void markArmed() {
        this.setState(TaskState.ARMED);
        this.elapsed = 0.0;
        this.lastChange = System.currentTimeMillis();
        this.timeout = this.computeTimeout();
    }

    void assignIndex(TaskQueue queue) {
        // The first index the queue hands out is kept for the task's lifetime; -1 marks a task
        // that has no index yet.
        int i = this.index;
        this.index = i == -1 ? queue.getNextIndex() : i;
    }

    protected void onCancelled(BleTask cancelledBecause) {
        // Only marks the task; the cancel takes effect in tryStart or cancelWith.
        this.cancelled = true;
    }

    /**
     * Returns 1 when this task has the higher priority ordinal, -1 when the other does, and 0
     * otherwise.
     */
    public int compareWith(BleTask other) {
        if (this.hasHigherPriority(other)) {
            return 1;
        }
        if (other.hasHigherPriority(this)) {
            return -1;
        }
        return 0;
    }

    protected void fail() {
        this.queue.tryEndingTask(this, TaskState.FAILED);
    }

    protected void failImmediately() {
        this.queue.tryEndingTask(this, TaskState.FAILED_IMMEDIATELY);
    }

    protected void failWithDefault() {
        this.fail();
    }

    public double getElapsed() {
        return this.elapsed;
    }

    public BleManagerCore getManager() {
        return this.manager;
    }

    public BleDeviceCore getOwner() {
        return this.owner;
    }

    int getIndex() {
        return this.index;
    }

    protected TaskQueue getQueue() {
        return this.queue;
    }

    @Override
    public String toString() {
        String queueStr;
        // The class name, with any P_Task_ prefix removed, leads the text, giving the form
        // "Name(STATE groupName label hashCode )".
        String groupStr = this.getClass().getSimpleName().replace("P_Task_", "");
        if (this.getGroup() != null) {
            String name = this.getGroup().getName();
            queueStr = " " + name;
        } else {
            queueStr = "";
        }
        String labelStr = this.getLabel() != null ? " " + this.getLabel() : "";
        StringBuilder sb = new StringBuilder();
        sb.append(groupStr).append("(").append(this.state != null ? this.state.name() : "<null>").append(queueStr).append(labelStr).append(" ").append(this.hashCode()).append(" )");
        return sb.toString();
    }

    TaskState getState() {
        return this.state;
    }
}
