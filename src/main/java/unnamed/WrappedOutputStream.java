/*
 * A FilterOutputStream over the given stream, which forwards writes unchanged.
 */
package unnamed;

import java.io.FilterOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class WrappedOutputStream extends FilterOutputStream {
    public WrappedOutputStream(OutputStream stream, ArrayList transforms) {
        super(stream);
    }
}
