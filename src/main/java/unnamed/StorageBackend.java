package unnamed;

import android.net.Uri;

import java.io.IOException;
import java.io.OutputStream;

/**
 * File operations addressed by Uri, each able to fail with IOException.
 */
public interface StorageBackend {
    OutputStream openForWrite(Uri uri) throws IOException;

    /** Throws FileNotFoundException when there is no such file. */
    void deleteFile(Uri uri) throws IOException;

    void rename(Uri from, Uri to) throws IOException;
}
