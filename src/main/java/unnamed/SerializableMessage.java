/*
 * A message that reports its encoded byte count and writes itself to a ProtoWriter.
 */
package unnamed;

import java.io.IOException;

public interface SerializableMessage extends ProtoMessage {
    int serializedSize();

    void writeTo(ProtoWriter writer) throws IOException;
}
