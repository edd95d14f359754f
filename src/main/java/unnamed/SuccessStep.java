/*
 * A continuation run on a successful result, returning the next AsyncResult.
 */
package unnamed;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;

public interface SuccessStep {
    AsyncResult onSuccess(Object obj) throws InterruptedException, ExecutionException, JSONException;
}
