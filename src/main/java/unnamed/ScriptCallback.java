/*
 * A callable script value whose call runs it with a context and argument list.
 */
package unnamed;

import java.util.List;

public abstract class ScriptCallback extends ScriptValue {
    protected ScriptCallback() {
        super(null);
    }

    public abstract ScriptValue call(ScriptContext context, List<ScriptValue> arguments);
}
