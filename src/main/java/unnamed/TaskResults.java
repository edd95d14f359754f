/*
 * Builds an AsyncResult that is already complete with the given value.
 */
package unnamed;

public final class TaskResults {
    public static AsyncResult completed(Object value) {
        TaskCompletion completion = new TaskCompletion();
        completion.setValue(value);
        return completion.result;
    }
}
