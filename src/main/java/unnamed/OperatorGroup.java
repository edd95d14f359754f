/*
 * evaluate looks up the OperatorType in `operators` whose numeric value, written in decimal,
 * equals the id, then switches on it. Arguments are evaluated only when a case reads them through
 * `arg`, so each case fixes which arguments run and in what order, which gives AND, OR, IF and
 * TERNARY their short-circuiting. RETURN, BREAK and CONTINUE throw the private Jump; loops and
 * SWITCH catch the kinds they end, and function calls catch the rest. Variables live in
 * ScriptContext scopes, with new ones for each function call, each FOR_LET pass and the _LET and
 * _CONST loop forms.
 */
package unnamed;

import static unnamed.OperatorType.*;
import static unnamed.ScriptUtils.*;
import static unnamed.ScriptValue.NULL;
import static unnamed.ScriptValue.UNDEFINED;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Evaluates the operators in its list with their JavaScript meaning. Arguments are ScriptValues; an
 * argument that is an OperatorCall is evaluated through the context's holder when the operator uses
 * it. Shapes: the arithmetic, comparison, bitwise and logical operators take (a, b), or (a) for
 * NEGATE, NOT and BITWISE_NOT; the increments, GET, VAR (name, value?), CONST and ASSIGN (name,
 * value) take a variable name; GET_PROPERTY and GET_INDEX (object, key); SET_PROPERTY (object, key,
 * value); CREATE_ARRAY (items...); CREATE_OBJECT (key, value, ...); BLOCK and EXPRESSION_LIST
 * (items...) give the last; NULL and UNDEFINED (); TYPEOF (value); FN (parameter names array,
 * body...); DEFINE_FUNCTION (name, parameter names array, body...); APPLY (function, arguments...);
 * IF and TERNARY (test, then, else); RETURN (value?); BREAK and CONTINUE (); SWITCH (value, CASE and
 * DEFAULT calls...) with CASE (test, body...) and DEFAULT (body...); WHILE (test, body); FOR_LET
 * (init, test, update, body); the FOR_IN and FOR_OF forms (name, collection, body); QUOTE (items...)
 * gives its items unevaluated, as an array.
 */
public class OperatorGroup {
    public final ArrayList<OperatorType> operators = new ArrayList<>();

    public OperatorGroup(byte kind) {
    }

    public ScriptValue evaluate(String operatorId, ScriptContext context, ArrayList arguments) {
        OperatorType type = null;
        // The scan does not stop at a match, so if an operator appears twice the last entry is
        // used; ids not in the list throw below.
        for (OperatorType operator : operators) {
            if (Integer.toString(operator.value).equals(operatorId)) {
                type = operator;
            }
        }
        if (type == null) {
            throw new IllegalArgumentException("Unsupported operator id " + operatorId);
        }
        List<ScriptValue> args = arguments;
        int size = args.size();
        // Each call evaluates the argument again; indexes past the end read as UNDEFINED, so
        // optional arguments need no size check.
        IntFunction<ScriptValue> arg = i -> i < size ? run(context, args.get(i)) : UNDEFINED;
        switch (type) {
            case ADD: {
                ScriptValue a = primitive(arg.apply(0));
                ScriptValue b = primitive(arg.apply(1));
                // Objects first become strings, and a string on either side makes this a
                // concatenation: 1 + "2" gives "12", true + 1 gives 2, and a list of 1 and 2 plus
                // 3 gives "1,23".
                return a.value instanceof String || b.value instanceof String ? new ScriptValue(toStr(a) + toStr(b))
                        : new NumericValue(toNumber(a) + toNumber(b));
            }
            case SUBTRACT: case MULTIPLY: case DIVIDE: case MODULUS: case NEGATE: {
                double a = toNumber(arg.apply(0));
                double b = toNumber(arg.apply(1));
                // Double arithmetic, so 1 / 0 is Infinity and 5 % 0 is NaN; NEGATE uses only the
                // first value.
                return new NumericValue(type == SUBTRACT ? a - b : type == MULTIPLY ? a * b : type == DIVIDE ? a / b
                        : type == MODULUS ? a % b : -a);
            }
            case PRE_INCREMENT: case PRE_DECREMENT: case POST_INCREMENT: case POST_DECREMENT: {
                // The argument is the variable's name: with x at 5, POST_INCREMENT sets x to 6 and
                // returns 5, while PRE_INCREMENT returns 6.
                String name = toStr(arg.apply(0));
                double old = toNumber(context.get(name));
                double now = old + (type == PRE_INCREMENT || type == POST_INCREMENT ? 1 : -1);
                context.assign(name, new NumericValue(now));
                return new NumericValue(type == PRE_INCREMENT || type == PRE_DECREMENT ? now : old);
            }
            case BITWISE_AND: case BITWISE_OR: case BITWISE_XOR: case BITWISE_NOT: case BITWISE_LEFT_SHIFT:
            case BITWISE_RIGHT_SHIFT: case BITWISE_UNSIGNED_RIGHT_SHIFT: {
                // Both operands pass through ToInt32, so 4294967297 acts as 1; the unsigned shift
                // widens to long, so -1 >>> 0 gives 4294967295 rather than -1.
                int a = toInt(toNumber(arg.apply(0)));
                int b = toInt(toNumber(arg.apply(1)));
                return new NumericValue(type == BITWISE_AND ? a & b : type == BITWISE_OR ? a | b
                        : type == BITWISE_XOR ? a ^ b : type == BITWISE_NOT ? ~a : type == BITWISE_LEFT_SHIFT ? a << b
                        : type == BITWISE_RIGHT_SHIFT ? a >> b : (a & 0xffffffffL) >>> (b & 31));
            }
            case EQUALS: case NOT_EQUALS:
                return bool(looseEquals(arg.apply(0), arg.apply(1)) == (type == EQUALS));
            case IDENTITY_EQUALS: case IDENTITY_NOT_EQUALS:
                return bool(strictEquals(arg.apply(0), arg.apply(1)) == (type == IDENTITY_EQUALS));
            case LESS_THAN: case LESS_THAN_EQUALS: case GREATER_THAN: case GREATER_THAN_EQUALS: {
                ScriptValue a = primitive(arg.apply(0));
                ScriptValue b = primitive(arg.apply(1));
                boolean strings = a.value instanceof String && b.value instanceof String;
                // Two strings compare through compareTo against zero, so "a" < "b" holds;
                // otherwise both sides become numbers and a NaN side makes all four comparisons
                // false.
                double x = strings ? ((String) a.value).compareTo((String) b.value) : toNumber(a);
                double y = strings ? 0 : toNumber(b);
                return bool(type == LESS_THAN ? x < y : type == LESS_THAN_EQUALS ? x <= y
                        : type == GREATER_THAN ? x > y : x >= y);
            }
            case AND: case OR: {
                ScriptValue a = arg.apply(0);
                // AND returns a falsy first value and OR a truthy one without evaluating the
                // second argument; otherwise the second is evaluated and returned as is.
                return truthy(a) == (type == AND) ? arg.apply(1) : a;
            }
            case NOT:
                return bool(!truthy(arg.apply(0)));
            case IF: case TERNARY:
                return truthy(arg.apply(0)) ? arg.apply(1) : arg.apply(2);
            case BLOCK: case EXPRESSION_LIST: case CASE: case DEFAULT: {
                ScriptValue last = UNDEFINED;
                // A CASE clause's index 0 is its test, so its body starts at 1 and SWITCH can run
                // a matched clause without re-running the test.
                for (int i = type == CASE ? 1 : 0; i < size; i++) {
                    last = arg.apply(i);
                }
                return last;
            }
            case RETURN: case BREAK: case CONTINUE:
                throw new Jump(type, arg.apply(0));
            case FN:
                return function(context, arg.apply(0), args.subList(1, size));
            case DEFINE_FUNCTION:
                context.declare(toStr(arg.apply(0)), function(context, arg.apply(1), args.subList(2, size)), false);
                return UNDEFINED;
            case APPLY:
                return ((ScriptCallback) arg.apply(0)).call(context,
                        IntStream.range(1, size).mapToObj(arg).collect(Collectors.toList()));
            case SWITCH: {
                // Runs from the first CASE whose test strictly equals the value, else from DEFAULT,
                // through the later clauses until a BREAK.
                ScriptValue value = arg.apply(0);
                // Stays -1 when no CASE matches and there is no DEFAULT, and the i > 0 check below
                // then runs no clause.
                int start = -1;
                for (int i = 1; i < size && start < 0; i++) {
                    OperatorCall clause = (OperatorCall) args.get(i);
                    if (clause.operator.equals(Integer.toString(CASE.value))
                            && strictEquals(run(context, (ScriptValue) clause.arguments.get(0)), value)) {
                        start = i;
                    }
                }
                for (int i = 1; i < size && start < 0; i++) {
                    if (((OperatorCall) args.get(i)).operator.equals(Integer.toString(DEFAULT.value))) {
                        start = i;
                    }
                }
                try {
                    for (int i = start; i > 0 && i < size; i++) {
                        arg.apply(i);
                    }
                } catch (Jump jump) {
                    // CONTINUE and RETURN pass on to the enclosing loop or function.
                    if (jump.type != BREAK) {
                        throw jump;
                    }
                }
                return UNDEFINED;
            }
            case WHILE:
                while (truthy(arg.apply(0))) {
                    // A CONTINUE ends only this pass; the test runs again.
                    if (broke(context, args.get(1))) {
                        break;
                    }
                }
                return UNDEFINED;
            case FOR_LET: {
                ScriptContext scope = new ScriptContext(context);
                run(scope, args.get(0));
                // Each pass runs its test and body in a fresh copy of the bindings, and the update
                // runs in the next copy, so a closure made in the body keeps its own pass's
                // values: with i from 0, copy one tests and runs the body with i at 0, copy two
                // increments it to 1 and tests again.
                for (scope = scope.copy(); truthy(run(scope, args.get(1))) && !broke(scope, args.get(3)); ) {
                    scope = scope.copy();
                    run(scope, args.get(2));
                }
                return UNDEFINED;
            }
            case FOR_IN: case FOR_IN_LET: case FOR_IN_CONST: case FOR_OF: case FOR_OF_LET: case FOR_OF_CONST: {
                // The _LET and _CONST forms bind each item in a fresh scope.
                String name = toStr(arg.apply(0));
                // FOR_IN walks keys and the FOR_OF forms walk values; the collection is evaluated
                // once, before the first pass.
                for (ScriptValue item : items(arg.apply(1), type.name().startsWith("FOR_IN"))) {
                    // Plain FOR_IN and FOR_OF rebind the name in the current scope each pass, so
                    // it holds the latest item after the loop.
                    ScriptContext scope = type == FOR_IN || type == FOR_OF ? context : new ScriptContext(context);
                    scope.declare(name, item, type == FOR_IN_CONST || type == FOR_OF_CONST);
                    if (broke(scope, args.get(2))) {
                        break;
                    }
                }
                return UNDEFINED;
            }
            case VAR: case CONST:
                // Binds in the current scope, replacing a binding of that name there; a missing
                // value gives UNDEFINED.
                context.declare(toStr(arg.apply(0)), arg.apply(1), type == CONST);
                return UNDEFINED;
            case ASSIGN: {
                // The value is evaluated before the name, and is also the result, so assignments
                // can chain.
                ScriptValue value = arg.apply(1);
                context.assign(toStr(arg.apply(0)), value);
                return value;
            }
            case GET:
                return context.get(toStr(arg.apply(0)));
            case GET_PROPERTY: case GET_INDEX:
                return getProperty(arg.apply(0), toStr(arg.apply(1)));
            case SET_PROPERTY: {
                ScriptValue object = arg.apply(0);
                String key = toStr(arg.apply(1));
                ScriptValue value = arg.apply(2);
                setProperty(object, key, value);
                return value;
            }
            case CREATE_ARRAY:
                return new ScriptValue(IntStream.range(0, size).mapToObj(arg).collect(Collectors.toCollection(ArrayList::new)));
            case CREATE_OBJECT: {
                Map<String, ScriptValue> object = new LinkedHashMap<>();
                // Keys and values alternate and an odd trailing key is dropped; the map keeps
                // insertion order for FOR_IN, and a repeated key keeps its first position with the
                // last value.
                for (int i = 0; i + 1 < size; i += 2) {
                    object.put(toStr(arg.apply(i)), arg.apply(i + 1));
                }
                return new ScriptValue(object);
            }
            case NULL:
                return NULL;
            case UNDEFINED:
                return UNDEFINED;
            case TYPEOF:
                return new ScriptValue(typeOf(arg.apply(0)));
            case QUOTE:
                return new ScriptValue(new ArrayList<>(args));
        }
        throw new AssertionError(type);
    }

    private static ScriptValue run(ScriptContext context, ScriptValue value) {
        return context.holder.resolveOperator(context, value);
    }

    private static ScriptValue bool(boolean value) {
        return new ScriptValue(value);
    }

    /** Runs a loop body; true when a BREAK ends the loop. A RETURN passes on. */
    private static boolean broke(ScriptContext context, ScriptValue body) {
        try {
            run(context, body);
            return false;
        } catch (Jump jump) {
            if (jump.type == RETURN) {
                throw jump;
            }
            return jump.type == BREAK;
        }
    }

    /** The keys of an array, string or object, or the items of an array or string. */
    private static List<ScriptValue> items(ScriptValue collection, boolean keys) {
        List<ScriptValue> items = new ArrayList<>();
        // Maps and StateWrapper values give their property names; other collections go through
        // length, which is 0 for a value without one because NaN converts to 0.
        if (keys && (collection.value instanceof Map || collection instanceof StateWrapper)) {
            for (String key : collection.properties().keySet()) {
                items.add(new ScriptValue(key));
            }
            return items;
        }
        int length = toInt(toNumber(getProperty(collection, "length")));
        for (int i = 0; i < length; i++) {
            // For example FOR_IN over "ab" gives "0" and "1", and FOR_OF gives "a" and "b".
            items.add(keys ? new ScriptValue(Integer.toString(i)) : getProperty(collection, Integer.toString(i)));
        }
        return items;
    }

    private static ScriptCallback function(ScriptContext closure, ScriptValue parameters, List<ScriptValue> body) {
        // The parameters must wrap a List, as CREATE_ARRAY or QUOTE give; the body is copied so
        // later edits to the caller's list do not reach it.
        List<ScriptValue> names = (List<ScriptValue>) parameters.value;
        List<ScriptValue> statements = new ArrayList<>(body);
        return new ScriptCallback() {
            @Override
            public ScriptValue call(ScriptContext context, List<ScriptValue> arguments) {
                // The scope's parent is the defining scope, not the caller's, so names resolve
                // where the function was written; missing arguments bind UNDEFINED and extra ones
                // are ignored.
                ScriptContext scope = new ScriptContext(closure);
                for (int i = 0; i < names.size(); i++) {
                    scope.declare(toStr(names.get(i)), i < arguments.size() ? arguments.get(i) : UNDEFINED, false);
                }
                try {
                    for (ScriptValue statement : statements) {
                        run(scope, statement);
                    }
                } catch (Jump jump) {
                    // Any Jump reaching the body ends the call with its value; a RETURN without a
                    // value gives UNDEFINED.
                    return jump.value;
                }
                return UNDEFINED;
            }
        };
    }

    /** BREAK, CONTINUE and RETURN unwind to the loop, switch or function that they end. */
    private static final class Jump extends RuntimeException {
        final OperatorType type;
        final ScriptValue value;

        Jump(OperatorType type, ScriptValue value) {
            // Stack trace and suppression are turned off, so throwing it for control flow does not
            // capture a trace.
            super(type.name(), null, false, false);
            this.type = type;
            this.value = value;
        }
    }
}
