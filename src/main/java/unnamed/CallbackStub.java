/*
 * Completes a TaskCompletion from any incoming transaction, whatever its code, and reports every
 * transaction as handled; a nonzero status becomes a StatusException carrying that status.
 */
package unnamed;

import android.os.Binder;
import android.os.Parcel;

import com.google.android.gms.common.api.Status;

/** Receives the service's answer: a status code, then on success the stored values. */
public class CallbackStub extends Binder {
    private final TaskCompletion completion;

    public CallbackStub(TaskCompletion completion) {
        this.completion = completion;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        int status = data.readInt();
        if (status == 0) {
            completion.setValue(data.createStringArray());
        } else {
            completion.setError(new StatusException(new Status(status)));
        }
        return true;
    }
}
