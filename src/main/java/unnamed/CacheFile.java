/*
 * Wraps one File reference that is fixed at construction.
 */
package unnamed;

import java.io.File;

public class CacheFile {
    public final File file;

    public CacheFile(File file) {
        this.file = file;
    }
}
