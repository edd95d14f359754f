/*
 * Helper whose one method always throws UnsupportedOperationException.
 */
package unnamed;

public final class Errors {
    public static void unsupported() {
        throw new UnsupportedOperationException();
    }
}
