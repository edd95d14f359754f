package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsParser {
    /** The expiry is the JSON's `expires_at`, else now plus `cache_duration` seconds (3600 when absent). */
    public Settings parse(JSONObject json) throws JSONException {
        // Example: cache_duration 60 at time T gives T + 60000; an absent key gives T + 3600000.
        return new Settings(json.has("expires_at") ? json.getLong("expires_at")
                : System.currentTimeMillis() + json.optLong("cache_duration", 3600) * 1000);
    }
}
