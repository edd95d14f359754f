/*
 * Binds to a service when constructed and keeps the connected binder, wrapping it in a new
 * ServiceProxy on each getService call.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

public class ServiceClient extends BaseClient implements ServiceConnection {
    private IBinder binder;

    public ServiceClient(Context context, Intent intent) {
        // The connection callbacks arrive later on the main thread, so binder stays null and
        // getService returns null until then.
        context.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        binder = service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        binder = null;
    }

    /** Null while no service is connected. */
    @Override
    public Object getService() {
        return binder == null ? null : new ServiceProxy(binder);
    }
}
