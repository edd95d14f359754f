/*
 * Implements StorageBackend over files named by each URI's path: writes go through a
 * SyncableFileStream, and deletes and renames use File, turning a false result into an
 * IOException.
 */
package unnamed;

import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** The backend for `file:` URIs. */
public class FileBackend implements StorageBackend {
    @Override
    public OutputStream openForWrite(Uri uri) throws IOException {
        return new SyncableFileStream(new FileOutputStream(uri.getPath()));
    }

    @Override
    public void deleteFile(Uri uri) throws IOException {
        File file = new File(uri.getPath());
        if (!file.delete()) {
            // A missing file gives FileNotFoundException; one that still exists gives a general
            // IOException.
            throw file.exists() ? new IOException("Cannot delete " + file) : new FileNotFoundException(file.getPath());
        }
    }

    @Override
    public void rename(Uri from, Uri to) throws IOException {
        if (!new File(from.getPath()).renameTo(new File(to.getPath()))) {
            throw new IOException("Cannot rename " + from + " to " + to);
        }
    }
}
