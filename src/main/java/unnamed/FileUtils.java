/*
 * Closes a Closeable, skipping null and logging any IOException with the given message under a
 * fixed tag instead of throwing it.
 */
package unnamed;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

public final class FileUtils {
    public static void closeQuietly(Closeable closeable, String message) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                Log.e("FirebaseCrashlytics", message, e);
            }
        }
    }
}
