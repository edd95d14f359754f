/*
 * Carries a name and its string values and turns them into a TaggedHolder request tagged 2.
 */
package unnamed;

public class CallParams {
    private final String name;
    private final String[] values;

    public CallParams(String name, String[] values) {
        this.name = name;
        this.values = values;
    }

    public RemoteInvocation toRequest() {
        return new TaggedHolder(name, values, (byte) 2);
    }
}
