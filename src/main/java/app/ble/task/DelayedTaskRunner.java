/*
 * Runs posted Runnables on whichever thread calls loop; each pass runs every queued entry that is
 * due and removes it. post queues work for the next pass, while postDelayed and enqueueDelayed
 * hold it until more than the given milliseconds have passed since queuing. removeCallbacks
 * cancels and drops entries by Runnable identity. quit stops further passes and waits for the loop
 * thread to end.
 */
package app.ble.task;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class DelayedTaskRunner implements TaskHandler {
    private static final class DelayedTask {
        private final Runnable runnable;
        private final long timestamp;
        private final Long delayMillis;
        private final Object token;
        private boolean cancelled = false;

        DelayedTask(Runnable runnable, long timestamp) {
            this(runnable, timestamp, null, null);
        }

        DelayedTask(Runnable runnable, long timestamp, Long delayMillis, Object token) {
            this.runnable = runnable;
            this.timestamp = timestamp;
            this.delayMillis = delayMillis;
            this.token = token;
        }

        public final void cancel() {
            this.cancelled = true;
        }

        public final boolean isReady() {
            return this.isReadyAt(System.currentTimeMillis());
        }

        // A cancelled task or one without a delay counts as ready, so it leaves the queue on the next pass.
        public final boolean isReadyAt(long now) {
            if (this.cancelled || this.delayMillis == null) {
                return true;
            }
            // The test is strictly greater: an entry with a 100 ms delay queued at 1000 is due
            // from 1101.
            return now - this.timestamp > this.delayMillis;
        }

        public final void run() {
            if (this.cancelled) {
                return;
            }
            this.runnable.run();
        }
    }

    private final LinkedBlockingQueue queue;
    protected final AtomicBoolean running;
    private Thread thread;

    public DelayedTaskRunner() {
        this.thread = null;
        this.queue = new LinkedBlockingQueue();
        this.running = new AtomicBoolean(true);
    }

    private void drainQueue() {
        // Relies on loop having set thread first; a stopped runner or an interrupted loop thread
        // skips the pass.
        if (!this.running.get() || this.queue.isEmpty() || this.thread.isInterrupted()) {
            return;
        }
        Iterator iterator = this.queue.iterator();
        // Entries not yet due stay in place. Work posted during a pass may or may not be seen in
        // that same pass, since LinkedBlockingQueue iterators are weakly consistent.
        while (iterator.hasNext() && this.running.get() && !this.thread.isInterrupted()) {
            DelayedTask task = (DelayedTask) iterator.next();
            if (!task.isReady()) {
                continue;
            }
            task.run();
            iterator.remove();
        }
    }

    @Override
    public final void post(Runnable runnable) {
        this.queue.add(new DelayedTask(runnable, System.currentTimeMillis()));
    }

    @Override
    public Thread getThread() {
        return this.thread;
    }

    @Override
    public void quit() {
        this.running.set(false);
        if (this.thread == null) {
            return;
        }
        this.thread.interrupt();
        // A thread joining itself would wait forever, so the join happens only when called from
        // another thread.
        if (Thread.currentThread() != this.thread) {
            try {
                this.thread.join();
            } catch (Exception ignored) {
            }
        }
    }

    void setThread(Thread thread) {
        this.thread = thread;
    }

    public final void loop() {
        Thread current = Thread.currentThread();
        Thread t = this.thread;
        // The thread that calls loop becomes the runner's thread, replacing any thread set by
        // setThread.
        if (t == null || t != current) {
            this.thread = current;
        }
        this.drainQueue();
    }

    public void enqueueDelayed(Runnable runnable, long delayMillis, Object token) {
        this.queue.add(new DelayedTask(runnable, System.currentTimeMillis(), delayMillis, token));
    }

    @Override
    public final void postDelayed(Runnable runnable, long delayMillis) {
        this.enqueueDelayed(runnable, delayMillis, null);
    }

    @Override
    public final void removeCallbacks(Runnable runnable) {
        Iterator iterator = this.queue.iterator();
        while (iterator.hasNext()) {
            DelayedTask task = (DelayedTask) iterator.next();
            // Matches by reference, so every queued entry holding that Runnable is cancelled and
            // removed.
            if (task.runnable != runnable) {
                continue;
            }
            task.cancel();
            iterator.remove();
        }
    }
}
