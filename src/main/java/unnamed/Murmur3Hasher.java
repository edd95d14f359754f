package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The streaming part of Murmur3 x64 128: whole 16-byte blocks are mixed as they fill the buffer,
 * and the caller mixes the tail and finalizes.
 */
public class Murmur3Hasher {
    /**
     * The buffer holds one 16-byte block plus 7 spare bytes, so the put that completes a block
     * never overflows.
     */
    public final ByteBuffer buffer = ByteBuffer.allocate(16 + 7).order(ByteOrder.LITTLE_ENDIAN);
    public int length;
    /**
     * The seed is read when the hasher is created; changing HashFunctions.seed later doesn't
     * affect existing hashers.
     */
    public long h1 = HashFunctions.seed;
    public long h2 = HashFunctions.seed;

    public Murmur3Hasher putBytes(byte[] bytes) {
        for (byte b : bytes) {
            buffer.put(b);
            // Fewer than 8 bytes free means 16 are buffered, a whole block. After the 16th byte
            // the block is mixed and the buffer is empty again.
            if (buffer.remaining() < 8) {
                processBuffer();
            }
        }
        return this;
    }

    public void processBuffer() {
        // flip exposes the written bytes for reading. compact then moves any leftover tail back to
        // the start for further puts.
        buffer.flip();
        while (buffer.remaining() >= 16) {
            long k1 = buffer.getLong();
            long k2 = buffer.getLong();
            h1 ^= Long.rotateLeft(k1 * 0x87c37b91114253d5L, 31) * 0x4cf5ad432745937fL;
            h1 = (Long.rotateLeft(h1, 27) + h2) * 5 + 0x52dce729;
            h2 ^= Long.rotateLeft(k2 * 0x4cf5ad432745937fL, 33) * 0x87c37b91114253d5L;
            h2 = (Long.rotateLeft(h2, 31) + h1) * 5 + 0x38495ab5;
            // length counts mixed bytes only; the caller adds the tail still in the buffer.
            length += 16;
        }
        buffer.compact();
    }
}
