/*
 * Turns a byte array into an encoded object of any type.
 */
package unnamed;

public interface ByteEncoder {
    Object encode(byte[] bytes);
}
