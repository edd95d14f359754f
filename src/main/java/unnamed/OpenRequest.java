/*
 * Pairs a URI with the StorageBackend that serves it, plus transform and observer lists that start
 * empty.
 */
package unnamed;

import android.net.Uri;

import java.util.ArrayList;

public class OpenRequest {
    public final Uri uri;
    public final StorageBackend backend;
    public final ArrayList transforms = new ArrayList<>();
    public final ArrayList observers = new ArrayList<>();

    public OpenRequest(Uri uri, StorageBackend backend) {
        this.uri = uri;
        this.backend = backend;
    }
}
