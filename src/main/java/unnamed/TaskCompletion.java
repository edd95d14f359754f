/*
 * Settles its AsyncResult with either a value or an error, marking it complete in both cases.
 */
package unnamed;

public class TaskCompletion {
    public final AsyncResult result = new AsyncResult();

    public void setValue(Object value) {
        result.value = value;
        result.complete = true;
    }

    public void setError(Exception error) {
        result.error = error;
        result.complete = true;
    }
}
