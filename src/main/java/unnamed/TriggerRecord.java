/*
 * Holds the Uri of one trigger waiting to be registered.
 */
package unnamed;

import android.net.Uri;

public class TriggerRecord {
    public final Uri uri;

    public TriggerRecord(Uri uri) {
        this.uri = uri;
    }
}
