/*
 * Parsed settings, holding only the expiry time in epoch milliseconds.
 */
package unnamed;

public class Settings {
    public final long expiresAt;

    public Settings(long expiresAt) {
        this.expiresAt = expiresAt;
    }
}
