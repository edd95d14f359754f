// Stand-in for the remote service that ServiceClient binds: a Binder that answers transaction 1,
// keeps the values under their name, and answers the caller's callback with a status.
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

public class ServiceStandIn extends Binder {
    public final Map<String, String[]> stored = new HashMap<>();
    private int nextStatus;

    /** The next call is answered with this status instead of 0. */
    public void failNext(int status) {
        nextStatus = status;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(ServiceProxy.DESCRIPTOR);
        IBinder callback = data.readStrongBinder();
        String name = data.readString();
        data.readInt();
        String[] values = data.createStringArray();
        data.createByteArray();
        int status = nextStatus;
        nextStatus = 0;
        if (status == 0) {
            stored.put(name, values);
        }
        Parcel answer = Parcel.obtain();
        try {
            answer.writeInt(status);
            answer.writeStringArray(values);
            callback.transact(1, answer, null, 0);
        } finally {
            answer.recycle();
        }
        return true;
    }
}
