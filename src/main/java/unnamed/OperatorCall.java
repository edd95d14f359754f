package unnamed;

import java.util.ArrayList;
import java.util.Arrays;

/** A call of the operator whose id (an OperatorType's value, in decimal) is `operator`. */
public class OperatorCall extends ScriptValue {
    public final String operator;
    public final ArrayList arguments;

    public OperatorCall(String operator, ScriptValue... arguments) {
        // A call has no value of its own.
        super(null);
        this.operator = operator;
        // The arguments are copied into a mutable list that is independent of the varargs array.
        this.arguments = new ArrayList<>(Arrays.asList(arguments));
    }
}
