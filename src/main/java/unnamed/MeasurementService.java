/*
 * Holds a LogMonitor and the metadata for one app id; checkInitialized throws
 * IllegalStateException for a null component.
 */
package unnamed;

public class MeasurementService {
    public final LogMonitor log = new LogMonitor();
    private final AppMetadata metadata;

    public MeasurementService(String appId) {
        metadata = new AppMetadata(appId);
    }

    public static void checkInitialized(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    public AppMetadata appMetadata() {
        return metadata;
    }

    public record AppMetadata(String appId) {
    }
}
