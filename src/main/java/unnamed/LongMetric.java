/*
 * A named metric that keeps a Clock and the start time it was given.
 */
package unnamed;

public class LongMetric extends Metric {
    public final Clock clock;
    public final long startTime;

    public LongMetric(String name, Clock clock, long startTime) {
        super(name);
        this.clock = clock;
        this.startTime = startTime;
    }
}
