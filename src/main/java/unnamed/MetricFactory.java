/*
 * Keeps a Clock and builds BooleanMetric instances from a name and local flag.
 */
package unnamed;

public class MetricFactory {
    public final Clock clock;

    public MetricFactory(Clock clock) {
        this.clock = clock;
    }

    public BooleanMetric createBooleanMetric(String name, boolean local) {
        return new BooleanMetric(name, local);
    }
}
