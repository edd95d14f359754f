/*
 * Writes warnings to the Android log under the Measurement tag, joining the message and its
 * arguments with a colon and commas.
 */
package unnamed;

import android.util.Log;

public class LogMonitor {
    static final String TAG = "Measurement";
    public final Warning warning = new Warning();

    public static String safeArg(String value) {
        return value;
    }

    public static final class Warning {
        public void log(String message, Object first, Object second, Object third) {
            // For example log("x", 1, 2, 3) writes "x: 1, 2, 3".
            Log.w(TAG, message + ": " + first + ", " + second + ", " + third);
        }

        public void logTrailing(Object first, Object second, String message) {
            Log.w(TAG, message + ": " + first + ", " + second);
        }
    }
}
