/*
 * Mutable pair of two untyped values; either field can be reassigned after construction.
 */
package unnamed;

public class ValuePair {
    public Object first;
    public Object second;

    public ValuePair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
