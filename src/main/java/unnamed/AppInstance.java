/*
 * Holds one app instance's identifier, which is fixed once constructed.
 */
package unnamed;

public class AppInstance {
    public final String instanceId;

    public AppInstance(String instanceId) {
        this.instanceId = instanceId;
    }
}
