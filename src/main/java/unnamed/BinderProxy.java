/*
 * Sends Binder transactions to a remote interface without reading a reply: obtainData gives a
 * Parcel already stamped with the interface descriptor, the caller writes arguments into it, and
 * transact sends it.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxy {
    private final IBinder remote;
    private final String descriptor;

    public BinderProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    public Parcel obtainData() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(descriptor);
        return data;
    }

    /** A transaction that fails with RemoteException is rethrown unchecked. */
    public void transact(Parcel data, int code) {
        try {
            remote.transact(code, data, null, 0);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        } finally {
            // Recycled even when sending fails, so the caller must not touch the parcel
            // afterwards.
            data.recycle();
        }
    }
}
