/*
 * Groups what a settings fetch uses (the context, source URL, parser, cache file and app instance)
 * with the latest parsed Settings and the TaskCompletion that publishes them.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public class SettingsController {
    public final Context context;
    /** Where the settings are fetched from. */
    public final String url;
    public final SettingsParser parser;
    public final CacheFile cacheFile;
    public final AppInstance appInstance;
    public final AtomicReference<Settings> settings = new AtomicReference<>();
    public final AtomicReference<TaskCompletion> settingsTask = new AtomicReference<>(new TaskCompletion());

    public SettingsController(Context context, String url, SettingsParser parser, CacheFile cacheFile,
            AppInstance appInstance) {
        this.context = context;
        this.url = url;
        this.parser = parser;
        this.cacheFile = cacheFile;
        this.appInstance = appInstance;
    }

    /**
     * Appends the JSON text to the message and logs it at debug level, only when that level is
     * enabled for the tag.
     */
    public static void logSettings(JSONObject json, String message) {
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", message + json, null);
        }
    }
}
