/*
 * Exposes an asynchronous call's value, error and completion flag; its fields are set from within
 * the package.
 */
package unnamed;

public class AsyncResult {
    Object value;
    Exception error;
    boolean complete;

    public Exception exception() {
        return error;
    }

    public Object value() {
        return value;
    }

    public boolean isComplete() {
        return complete;
    }
}
