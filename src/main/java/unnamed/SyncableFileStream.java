/*
 * Output stream over a FileOutputStream that stays reachable through fileStream.
 */
package unnamed;

import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;

public class SyncableFileStream extends FilterOutputStream {
    public final FileOutputStream fileStream;

    public SyncableFileStream(FileOutputStream fileStream) {
        super(fileStream);
        this.fileStream = fileStream;
    }

    @Override
    public void write(byte[] bytes, int offset, int length) throws IOException {
        // FilterOutputStream would write the slice byte by byte; this passes it whole.
        out.write(bytes, offset, length);
    }
}
