package unnamed;

import java.util.HashMap;

/** Named script values; its clone is a snapshot that a rollback restores. */
public class ScriptState extends HashMap<String, ScriptValue> {
}
