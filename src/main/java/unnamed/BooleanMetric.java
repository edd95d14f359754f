/*
 * A named metric that also carries a fixed boolean local flag.
 */
package unnamed;

public class BooleanMetric extends Metric {
    public final boolean local;

    public BooleanMetric(String name, boolean local) {
        super(name);
        this.local = local;
    }
}
