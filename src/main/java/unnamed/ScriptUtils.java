/*
 * Values are classified by their wrapped Java object: Double as number, String as string, Boolean
 * as boolean, callbacks as functions and other values as objects, while UNDEFINED and NULL are
 * recognised by identity. OperatorGroup builds its arithmetic, comparisons and property access on
 * these helpers.
 */
package unnamed;

import static unnamed.ScriptValue.NULL;
import static unnamed.ScriptValue.UNDEFINED;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** JavaScript's conversions and equality over ScriptValues. */
public final class ScriptUtils {
    public static void checkContext(ScriptContext context) {
        Checks.notNull(context);
    }

    /** JavaScript's ToInt32. */
    public static int toInt(double number) {
        // For example 4294967295.0 wraps to -1 through the int cast, 3.7 truncates to 3, and NaN
        // or infinities give 0 because the remainder is NaN and NaN casts to 0.
        return (int) (long) (number % 4294967296.0);
    }

    public static String typeOf(ScriptValue v) {
        Object x = v.value;
        // Callbacks are checked first since they wrap null.
        return v instanceof ScriptCallback ? "function" : v == UNDEFINED ? "undefined" : x instanceof Double ? "number"
                : x instanceof String ? "string" : x instanceof Boolean ? "boolean" : "object";
    }

    static boolean isObject(ScriptValue v) {
        return v != NULL && (v instanceof ScriptCallback || typeOf(v).equals("object"));
    }

    /** Objects become their string form; other values stay. */
    static ScriptValue primitive(ScriptValue v) {
        return isObject(v) ? new ScriptValue(toStr(v)) : v;
    }

    static String toStr(ScriptValue v) {
        Object x = v.value;
        if (v == UNDEFINED || v == NULL) {
            return v == NULL ? "null" : "undefined";
        }
        if (x instanceof Double) {
            double d = (Double) x;
            // Integral values under 1e21 print plainly, so 3.0 gives "3" and -0.0 gives "0";
            // others use Double.toString, so 0.5 gives "0.5".
            return d % 1 == 0 && Math.abs(d) < 1e21 ? new BigDecimal(d).toPlainString() : Double.toString(d);
        }
        if (x instanceof List) {
            // Items 1, NULL and "a" give "1,,a".
            return ((List<ScriptValue>) x).stream().map(e -> e == NULL || e == UNDEFINED ? "" : toStr(e))
                    .collect(Collectors.joining(","));
        }
        return x instanceof String || x instanceof Boolean ? x.toString()
                : v instanceof ScriptCallback ? "function" : "[object Object]";
    }

    static double toNumber(ScriptValue v) {
        Object x = v.value;
        if (v == UNDEFINED || v == NULL) {
            return v == NULL ? 0 : Double.NaN;
        }
        if (x instanceof Double || x instanceof Boolean) {
            return x instanceof Double ? (Double) x : (Boolean) x ? 1 : 0;
        }
        // So " 12 " gives 12, "" and an empty list give 0, and "abc" gives NaN.
        String s = toStr(v).trim();
        try {
            return s.isEmpty() ? 0 : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    static boolean truthy(ScriptValue v) {
        Object x = v.value;
        // Lists, maps and callbacks count as true even when empty.
        return x instanceof Boolean ? (Boolean) x : x instanceof Double ? (Double) x != 0 && !((Double) x).isNaN()
                : x instanceof String ? !((String) x).isEmpty() : v != UNDEFINED && v != NULL;
    }

    static boolean strictEquals(ScriptValue a, ScriptValue b) {
        Object x = a.value;
        Object y = b.value;
        if (x instanceof Double && y instanceof Double) {
            // Unboxed comparison, so NaN never equals itself and 0.0 equals -0.0.
            return (double) (Double) x == (Double) y;
        }
        // Otherwise a match needs the same ScriptValue, the same wrapped object, or equal strings
        // or booleans; separate lists with equal items differ.
        return a == b || x != null && (x == y || (x instanceof String || x instanceof Boolean) && x.equals(y));
    }

    static boolean looseEquals(ScriptValue a, ScriptValue b) {
        if (typeOf(a).equals(typeOf(b))) {
            return strictEquals(a, b);
        }
        boolean nullishA = a == NULL || a == UNDEFINED;
        boolean nullishB = b == NULL || b == UNDEFINED;
        if (nullishA || nullishB) {
            return nullishA && nullishB;
        }
        if (isObject(a) || isObject(b)) {
            // One object side is turned into its string form: a list holding 1 equals 1 through
            // "1", and two objects of different typeof never match.
            return !(isObject(a) && isObject(b)) && looseEquals(primitive(a), primitive(b));
        }
        // Remaining primitives compare as numbers, so "1" equals true.
        return toNumber(a) == toNumber(b);
    }

    static ScriptValue getProperty(ScriptValue v, String key) {
        Object x = v.value;
        if (x instanceof List || x instanceof String) {
            int size = x instanceof List ? ((List) x).size() : ((String) x).length();
            int index = key.matches("\\d{1,9}") ? Integer.parseInt(key) : -1;
            if (key.equals("length") || index < 0 || index >= size) {
                return key.equals("length") ? new NumericValue(size) : UNDEFINED;
            }
            return x instanceof List ? ((List<ScriptValue>) x).get(index)
                    : new ScriptValue(String.valueOf(((String) x).charAt(index)));
        }
        ScriptValue property = v.properties().get(key);
        return property == null ? UNDEFINED : property;
    }

    static void setProperty(ScriptValue v, String key, ScriptValue value) {
        if (v.value instanceof List) {
            List<ScriptValue> list = (List<ScriptValue>) v.value;
            int index = Integer.parseInt(key);
            // Key "4" on a two-item list appends three UNDEFINED items and then sets the last; a
            // non-numeric key throws NumberFormatException.
            while (list.size() <= index) {
                list.add(UNDEFINED);
            }
            list.set(index, value);
        } else {
            v.properties().put(key, value);
        }
    }
}
