package unnamed;

import java.util.Map;

/** A script object whose properties are those of the ScriptState in `pair.second`, read anew on each access. */
public class StateWrapper extends ScriptValue {
    private final ValuePair pair;

    public StateWrapper(ValuePair pair) {
        // value stays null; properties come from the pair on each call.
        super(null);
        this.pair = pair;
    }

    @Override
    public Map<String, ScriptValue> properties() {
        // Throws ClassCastException unless pair.second is a ScriptState.
        return (ScriptState) pair.second;
    }
}
