package unnamed;

import android.os.Looper;

import java.util.ArrayDeque;
import java.util.Queue;

/** Registers triggers with the platform one by one on the main looper, its worker. */
public class TriggerRegistrar {
    public final MeasurementService service;
    public boolean registering;
    /**
     * Starts at 1 and returns to 1 after each successful registration.
     */
    public int retryCount = 1;
    public DelayedTask retryTask;
    private final TriggerPlatform platform;
    private final Queue<TriggerRecord> pending = new ArrayDeque<>();

    public TriggerRegistrar(MeasurementService service, TriggerPlatform platform) {
        this.service = service;
        this.platform = platform;
    }

    public Queue<TriggerRecord> pendingTriggers() {
        return pending;
    }

    public void assertOnWorker() {
        // Everything here must run on the main looper's thread; other threads get
        // IllegalStateException.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Not called on the worker thread");
        }
    }

    /** A failure queues its trigger again, schedules a retry, and ends this round. */
    public void registerTriggers() {
        assertOnWorker();
        // poll removes the trigger before register runs, so an empty queue ends the round.
        for (TriggerRecord trigger; (trigger = pending.poll()) != null; ) {
            // Stays true after a failure, because the return skips the reset below.
            registering = true;
            try {
                platform.register(trigger.uri);
            } catch (RuntimeException e) {
                new TaggedHolder(trigger, this, (byte) 3).scheduleRegistrationRetry(e);
                return;
            }
            registering = false;
            // Example: one failure raises the count to 2 and retries 1000 ms later.
            retryCount = 1;
        }
    }
}
