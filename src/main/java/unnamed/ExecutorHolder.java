/*
 * Wraps one ExecutorService reference that is set once at construction.
 */
package unnamed;

import java.util.concurrent.ExecutorService;

public class ExecutorHolder {
    public final ExecutorService executor;

    public ExecutorHolder(ExecutorService executor) {
        this.executor = executor;
    }
}
