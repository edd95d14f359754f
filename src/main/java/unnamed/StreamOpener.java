/*
 * Callback that writes a temporary file for an OpenRequest and returns an untyped result.
 */
package unnamed;

public interface StreamOpener {
    Object writeTempFile(OpenRequest request);
}
