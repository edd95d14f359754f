package unnamed;

public class SettingsSource {
    public final Object executors;

    public SettingsSource(ExecutorHolder executors) {
        this.executors = executors;
    }
}
