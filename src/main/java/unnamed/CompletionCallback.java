/*
 * Callback that removes a listener from the given AsyncResult.
 */
package unnamed;

public interface CompletionCallback {
    void removeListener(AsyncResult result);
}
