/*
 * Turns a finished AsyncResult into the value passed onward.
 */
package unnamed;

public interface ResultStep {
    Object resolveResult(AsyncResult result);
}
