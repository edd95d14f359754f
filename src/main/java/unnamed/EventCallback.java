/*
 * Receives one event by name together with its Bundle of parameters.
 */
package unnamed;

import android.os.Bundle;

public interface EventCallback {
    void onEvent(String name, Bundle params);
}
