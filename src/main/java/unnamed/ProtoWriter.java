/*
 * Base for writers that take raw bytes and may throw IOException.
 */
package unnamed;

import java.io.IOException;

public abstract class ProtoWriter {
    public abstract void write(byte[] bytes) throws IOException;
}
