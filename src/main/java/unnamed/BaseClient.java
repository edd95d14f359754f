/*
 * Base for clients that hand out their service object through getService.
 */
package unnamed;

public abstract class BaseClient {
    public abstract Object getService();
}
