// Stand-in for the platform's trigger registration service: it records each trigger Uri that it
// registers, and fails as many registrations as a test asks.
package unnamed;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class TriggerPlatform {
    public final List<Uri> registered = new ArrayList<>();
    private int failures;

    public void failNext(int count) {
        failures = count;
    }

    public void register(Uri trigger) {
        if (failures > 0) {
            failures--;
            throw new IllegalStateException("Registration of " + trigger + " failed");
        }
        registered.add(trigger);
    }
}
