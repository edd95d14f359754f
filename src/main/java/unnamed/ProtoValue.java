/*
 * A value that can serialize itself into a byte array.
 */
package unnamed;

public interface ProtoValue {
    byte[] toByteArray();
}
