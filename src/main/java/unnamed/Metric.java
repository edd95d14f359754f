/*
 * Base class for metrics, each with a final name.
 */
package unnamed;

public abstract class Metric {
    public final String name;

    protected Metric(String name) {
        this.name = name;
    }
}
