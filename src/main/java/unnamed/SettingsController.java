package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;

public class SettingsController {
    public final Object context;
    /** Where the settings are fetched from. */
    public final String url;
    public final Object parser;
    public final Object cacheFile;
    public final Object appInstance;
    public final Object settings = new AtomicReference<Settings>();
    public final Object settingsTask = new AtomicReference<>(new TaskCompletion());

    public SettingsController(Context context, String url, SettingsParser parser, CacheFile cacheFile,
            AppInstance appInstance) {
        this.context = context;
        this.url = url;
        this.parser = parser;
        this.cacheFile = cacheFile;
        this.appInstance = appInstance;
    }

    public static void logSettings(JSONObject json, String message) {
        if (Log.isLoggable("FirebaseCrashlytics", Log.DEBUG)) {
            Log.d("FirebaseCrashlytics", message + json, null);
        }
    }
}
