package unnamed;

import java.util.Map;

/**
 * A script value: `value` holds a Boolean, a String, a List of ScriptValues (an array) or a Map of
 * them (an object). UNDEFINED and NULL are told apart by identity.
 */
public class ScriptValue {
    /**
     * UNDEFINED and NULL both wrap null, so tell them apart with == and never by value.
     */
    public static final ScriptValue UNDEFINED = new ScriptValue(null);
    public static final ScriptValue NULL = new ScriptValue(null);
    public final Object value;

    public ScriptValue(Object value) {
        this.value = value;
    }

    public Map<String, ScriptValue> properties() {
        // Throws ClassCastException unless value is a Map.
        return (Map<String, ScriptValue>) value;
    }
}
