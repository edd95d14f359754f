/*
 * Wraps a remote binder under DESCRIPTOR, the interface token ServiceStandIn enforces on incoming
 * calls.
 */
package unnamed;

import android.os.IBinder;

public class ServiceProxy extends BinderProxy {
    public static final String DESCRIPTOR = "unnamed.IRemoteService";

    public ServiceProxy(IBinder remote) {
        super(remote, DESCRIPTOR);
    }
}
