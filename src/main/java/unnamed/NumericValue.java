/*
 * A script value that also keeps its number as a Double field.
 */
package unnamed;

public class NumericValue extends ScriptValue {
    public final Double number;

    public NumericValue(double number) {
        super(number);
        this.number = number;
    }
}
