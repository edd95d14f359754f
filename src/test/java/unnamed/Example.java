/*
 * Evaluates a small script through the tag 5 holder, writes a message to a file through
 * writeTempFile, and formats the tag 11 holder's result for "abc" as hex, printing each result.
 */
package unnamed;

import static unnamed.OperatorType.*;
import static unnamed.TaggedHolderTest.op;

import android.net.Uri;

import java.io.File;
import java.nio.file.Files;
import java.util.HexFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Three uses, as a caller would make them; run by `mvn -B test -Dtest=Example`. */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() throws Exception {
        // var total = 0; for (let n of [1, 2, 3, 4]) total = total + n * n; total
        TaggedHolder operators = new TaggedHolder((byte) 5);
        // Numbers in the tree are NumericValue doubles, and total grows 1, 5, 14, 30 over the four
        // passes.
        ScriptValue total = operators.resolveOperator(new ScriptContext(operators), op(BLOCK, op(VAR, "total", 0),
                op(FOR_OF_LET, "n", op(CREATE_ARRAY, 1, 2, 3, 4),
                        op(ASSIGN, "total", op(ADD, op(GET, "total"), op(MULTIPLY, op(GET, "n"), op(GET, "n"))))),
                op(GET, "total")));
        System.out.println("script result: " + ScriptUtils.toStr(total));

        File file = File.createTempFile("example", ".txt");
        byte[] text = "hello, atomic world".getBytes();
        SerializableMessage message = new SerializableMessage() {
            @Override
            public int serializedSize() {
                // Reports exactly the 19 bytes that writeTo emits.
                return text.length;
            }

            @Override
            public void writeTo(ProtoWriter writer) throws java.io.IOException {
                writer.write(text);
            }
        };
        new TaggedHolder(message).writeTempFile(new OpenRequest(Uri.fromFile(file), new FileBackend()));
        System.out.println("file " + file + " holds: " + Files.readString(file.toPath()));
        // createTempFile does not remove the file on exit, so it is deleted here.
        file.delete();

        // The encoder is HexFormat's formatHex, so the holder's bytes come back as lowercase hex;
        // the second slot starts null.
        ValuePair hex = new ValuePair((ByteEncoder) HexFormat.of()::formatHex, null);
        System.out.println("digest of \"abc\": " + new TaggedHolder(hex, "abc", (byte) 11).get());
    }
}
