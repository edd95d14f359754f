/*
 * An IOException subtype that carries only a message, so callers can catch it separately.
 */
package unnamed;

import java.io.IOException;

public class SyncException extends IOException {
    public SyncException(String message) {
        super(message);
    }
}
