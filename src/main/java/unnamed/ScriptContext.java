/*
 * Scopes chain outward through parent links, and all scopes in a chain share the root's holder.
 * declare binds in this scope alone, shadowing outer bindings; get and assign walk outward to the
 * nearest scope that binds the name and throw IllegalStateException if none does, and assign also
 * refuses a name marked constant in that scope.
 */
package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** One scope's variables, its parent scope, and the kind-5 holder that evaluates operator calls. */
public class ScriptContext {
    public final TaggedHolder holder;
    private final ScriptContext parent;
    private final Map<String, ScriptValue> variables = new HashMap<>();
    private final Set<String> constants = new HashSet<>();

    public ScriptContext(TaggedHolder holder) {
        this(holder, null);
    }

    public ScriptContext(ScriptContext parent) {
        this(parent.holder, parent);
    }

    private ScriptContext(TaggedHolder holder, ScriptContext parent) {
        this.holder = holder;
        this.parent = parent;
    }

    /** A sibling scope with copies of this one's bindings, as each iteration of a `for (let ...)` gets. */
    public ScriptContext copy() {
        // The copy takes this scope's parent rather than this scope, so it stands beside it; the
        // maps are copied, so later declarations and assignments in one do not show in the other.
        ScriptContext copy = new ScriptContext(holder, parent);
        copy.variables.putAll(variables);
        copy.constants.addAll(constants);
        return copy;
    }

    public void declare(String name, ScriptValue value, boolean constant) {
        variables.put(name, value);
        if (constant) {
            constants.add(name);
        }
    }

    public ScriptValue get(String name) {
        return scopeOf(name).variables.get(name);
    }

    public void assign(String name, ScriptValue value) {
        ScriptContext scope = scopeOf(name);
        if (scope.constants.contains(name)) {
            throw new IllegalStateException("Assignment to constant variable " + name);
        }
        scope.variables.put(name, value);
    }

    private ScriptContext scopeOf(String name) {
        for (ScriptContext scope = this; scope != null; scope = scope.parent) {
            if (scope.variables.containsKey(name)) {
                return scope;
            }
        }
        throw new IllegalStateException(name + " is not defined");
    }
}
