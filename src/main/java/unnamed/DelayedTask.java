/*
 * Runs registrar.registerTriggers on the main thread, after the delay passed to schedule, through
 * a Handler bound to the main looper.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

public class DelayedTask implements Runnable {
    private final TriggerRegistrar registrar;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DelayedTask(TriggerRegistrar registrar, MeasurementService service, byte kind, boolean repeat) {
        this.registrar = registrar;
    }

    /** Replaces a run that is still pending. */
    public void schedule(long millis) {
        handler.removeCallbacks(this);
        handler.postDelayed(this, millis);
    }

    @Override
    public void run() {
        registrar.registerTriggers();
    }
}
