/*
 * Collects ProtoWriter bytes in a fixed buffer and passes them on in chunks; bytes reach the
 * stream only on overflow or flushBuffer, so a last flush is needed.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public class StreamProtoWriter extends ProtoWriter {
    private final OutputStream stream;
    private final byte[] buffer;
    public int position;

    public StreamProtoWriter(OutputStream stream, int bufferSize) {
        this.stream = stream;
        this.buffer = new byte[bufferSize];
    }

    @Override
    public void write(byte[] bytes) throws IOException {
        if (position + bytes.length > buffer.length) {
            flushBuffer();
            // A chunk larger than the whole buffer skips it, written after the flush so byte order
            // holds.
            if (bytes.length > buffer.length) {
                stream.write(bytes);
                return;
            }
        }
        System.arraycopy(bytes, 0, buffer, position, bytes.length);
        position += bytes.length;
    }

    public void flushBuffer() throws IOException {
        stream.write(buffer, 0, position);
        position = 0;
    }
}
