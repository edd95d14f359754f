/*
 * As a Callable it can be handed to an executor; the response body is read whole as UTF-8 and
 * parsed in one step.
 */
package unnamed;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/** Fetches the settings JSON from the URL of the holder's SettingsController; null unless the answer is 200. */
public class TaggedCallable implements Callable<JSONObject> {
    private final TaggedHolder holder;

    public TaggedCallable(TaggedHolder holder, byte kind) {
        this.holder = holder;
    }

    @Override
    public JSONObject call() throws Exception {
        SettingsController controller = (SettingsController) holder.secondary;
        HttpURLConnection connection = (HttpURLConnection) new URL(controller.url).openConnection();
        try {
            // Any other status, even 204, gives null without reading the body; a request that
            // cannot be made throws IOException here.
            if (connection.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            // Runs on the null return, after parsing, and when parsing throws JSONException.
            connection.disconnect();
        }
    }
}
