/*
 * Runs a RemoteInvocation with the client and a fresh TaskCompletion, returning that completion's
 * result; without a service the result fails at once with UnavailableException and the request
 * never runs.
 */
package unnamed;

public class ClientApi {
    private final ServiceClient client;

    public ClientApi(ServiceClient client) {
        this.client = client;
    }

    public AsyncResult execute(RemoteInvocation request) {
        TaskCompletion completion = new TaskCompletion();
        if (client.getService() == null) {
            completion.setError(new UnavailableException());
        } else {
            request.accept(client, completion);
        }
        return completion.result;
    }
}
