/*
 * A Metric that also keeps a Clock and a workflow id string.
 */
package unnamed;

public class StringMetric extends Metric {
    public final Clock clock;
    public final String workflowId;

    public StringMetric(String name, Clock clock, String workflowId) {
        super(name);
        this.clock = clock;
        this.workflowId = workflowId;
    }
}
