/*
 * A process-wide atomic counter that threads can increment without locking.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

public final class TempFileNames {
    public static final AtomicLong counter = new AtomicLong();
}
