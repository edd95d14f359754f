/*
 * Checked exception whose fixed message reports that no service is connected.
 */
package unnamed;

public class UnavailableException extends Exception {
    public UnavailableException() {
        super("Service not connected");
    }
}
