/*
 * Wraps an ExecutorHolder; the settings test builds one on a single-thread executor.
 */
package unnamed;

public class SettingsSource {
    public final ExecutorHolder executors;

    public SettingsSource(ExecutorHolder executors) {
        this.executors = executors;
    }
}
