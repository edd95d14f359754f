/*
 * Robolectric tests in which each case builds a TaggedHolder from its own arguments, often a byte
 * tag, and checks one behaviour: script evaluation, callback rollback, atomic writes, remote calls
 * and retries, completion tracking, trigger retries, event forwarding, hex digests, metric slots
 * and settings fetching. JUnit makes a new instance per test, so the shared fields start fresh
 * each time.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.OperatorType.*;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.measurement.api.AppMeasurementSdk;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TaggedHolderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final TaggedHolder operators = new TaggedHolder((byte) 5);
    private final ServiceStandIn service = new ServiceStandIn();

    /** An operator call; Java numbers, strings and booleans among the arguments become script values. */
    static OperatorCall op(OperatorType type, Object... arguments) {
        ScriptValue[] values = new ScriptValue[arguments.length];
        for (int i = 0; i < values.length; i++) {
            Object a = arguments[i];
            // ScriptValues pass through, any Number becomes a NumericValue of its double, and
            // anything else, null included, is wrapped in a new ScriptValue, so null is neither
            // UNDEFINED nor NULL.
            values[i] = a instanceof ScriptValue ? (ScriptValue) a
                    : a instanceof Number ? new NumericValue(((Number) a).doubleValue()) : new ScriptValue(a);
        }
        // The operator is named by its type's value as a decimal string; a value of 12 would give
        // "12".
        return new OperatorCall(Integer.toString(type.value), values);
    }

    private ScriptValue eval(ScriptValue expression) {
        return operators.resolveOperator(new ScriptContext(operators), expression);
    }

    @Test
    public void stringResourceByName() {
        TaggedHolder strings = new TaggedHolder(app);
        // The holder is expected to find the app's string by resource name and give null, not an
        // exception, for an unknown name.
        assertEquals(app.getString(epicstar.app.luhari.R.string.common_google_play_services_unknown_issue),
                strings.getStringResource("common_google_play_services_unknown_issue"));
        assertNull(strings.getStringResource("no_such_string"));
    }

    @Test
    public void scriptOperators() {
        // function square(x) { return x * x } var o = {}; var i = 0;
        // while (true) { if (i == 3) break; i++ } o.n = square(i) + 1; o.n
        ScriptValue result = eval(op(BLOCK,
                op(DEFINE_FUNCTION, "square", op(CREATE_ARRAY, "x"), op(RETURN, op(MULTIPLY, op(GET, "x"), op(GET, "x")))),
                op(VAR, "o", op(CREATE_OBJECT)), op(VAR, "i", 0),
                op(WHILE, true, op(BLOCK, op(IF, op(EQUALS, op(GET, "i"), 3), op(BREAK)), op(POST_INCREMENT, "i"))),
                op(SET_PROPERTY, op(GET, "o"), "n", op(ADD, op(APPLY, op(GET, "square"), op(GET, "i")), 1)),
                op(GET_PROPERTY, op(GET, "o"), "n")));
        // The loop stops with i at 3, so o.n is square(3) + 1 = 10, a double because numbers are
        // held as NumericValue doubles.
        assertEquals(10.0, result.value);
        ScriptValue plain = new ScriptValue("as is");
        assertSame(plain, eval(plain));
        // An unknown operator id is expected to fail with a message naming it.
        Exception e = assertThrows(IllegalArgumentException.class, () -> eval(new OperatorCall("99")));
        assertTrue(e.getMessage().contains("99"));
    }

    @Test
    public void scriptRules() {
        // Loose equality converts "1" to the number 1, strict equality compares types too, and
        // null loosely equals undefined.
        assertEquals(true, eval(op(EQUALS, "1", 1)).value);
        assertEquals(false, eval(op(IDENTITY_EQUALS, "1", 1)).value);
        assertEquals(true, eval(op(EQUALS, op(NULL), op(UNDEFINED))).value);
        // A string operand turns ADD into concatenation, "1" + 2 giving "12", while two numbers
        // add to 3.0.
        assertEquals("12", eval(op(ADD, "1", 2)).value);
        assertEquals(3.0, eval(op(ADD, 1, 2)).value);
        // The unsigned shift reads -1 as 32 one bits, so shifting right by 1 leaves 31 ones,
        // 2147483647.
        assertEquals(2147483647.0, eval(op(BITWISE_UNSIGNED_RIGHT_SHIFT, -1, 1)).value);
        assertThrows(IllegalStateException.class, () -> eval(op(BLOCK, op(CONST, "k", 1), op(ASSIGN, "k", 2))));
    }

    /** function (state) { state[key] = true; return returned } */
    private ScriptCallback setter(String key, Object... returned) {
        // returned goes to RETURN as given, so setter("none") returns no value; the evaluated FN
        // is expected to be a ScriptCallback.
        return (ScriptCallback) eval(op(FN, op(CREATE_ARRAY, "state"), op(SET_PROPERTY, op(GET, "state"), key, true),
                op(RETURN, returned)));
    }

    @Test
    public void callbacksRollBack() {
        TaggedHolder callbacks = new TaggedHolder((byte) 18);
        TreeMap first = (TreeMap) callbacks.primary;
        first.put(1, setter("kept", 1));
        first.put(2, setter("two", 2));
        first.put(3, setter("none"));
        ((TreeMap) callbacks.secondary).put(1, setter("second", 2));
        ValuePair pair = new ValuePair(null, new ScriptState());
        callbacks.evaluateCallbacks(new ScriptContext(operators), pair);
        // Only "kept", from the callback returning 1, and "second", from the second map, are
        // expected to remain; the writes of the callbacks returning 2 and nothing are expected to
        // be undone.
        assertEquals(Set.of("kept", "second"), ((ScriptState) pair.second).keySet());
    }

    private SerializableMessage message(String text) {
        return new SerializableMessage() {
            @Override
            public int serializedSize() {
                // Always 10 whatever the text length, and a null text makes writeTo throw, the
                // failed-write case atomicWrite checks.
                return 10;
            }

            @Override
            public void writeTo(ProtoWriter writer) throws IOException {
                if (text == null) {
                    throw new IOException("write failed");
                }
                writer.write(text.getBytes());
            }
        };
    }

    @Test
    public void atomicWrite() throws Exception {
        File target = new File(folder.getRoot(), "message");
        OpenRequest request = new OpenRequest(Uri.fromFile(target), new FileBackend());
        new TaggedHolder(message("first")).writeTempFile(request);
        // The tag 16 holder in slot 0 is expected to receive the write's SyncableFileStream in its
        // secondary.
        TaggedHolder[] sync = {new TaggedHolder((byte) 16)};
        new TaggedHolder(message("second, longer than the buffer"), sync, (byte) 17, false).writeTempFile(request);
        // The 30-byte second write is expected to replace "first" entirely, with no leftover
        // bytes.
        assertEquals("second, longer than the buffer", Files.readString(target.toPath()));
        assertTrue(sync[0].secondary instanceof SyncableFileStream);
        // Only the target is left in the folder, so no temporary file remains beside it.
        assertArrayEquals(new String[] {"message"}, folder.getRoot().list());

        // A failed write is expected to leave both the old content and the folder as they were.
        assertThrows(IOException.class, () -> new TaggedHolder(message(null)).writeTempFile(request));
        assertEquals("second, longer than the buffer", Files.readString(target.toPath()));
        assertArrayEquals(new String[] {"message"}, folder.getRoot().list());
        // Once the request lists a transform, the write is expected to be refused with
        // UnsupportedOperationException.
        request.transforms.add("compress");
        assertThrows(UnsupportedOperationException.class, () -> new TaggedHolder(message("x")).writeTempFile(request));
    }

    private ServiceClient bind() {
        Intent intent = new Intent().setClassName(app, "unnamed.RemoteService");
        // Robolectric answers bindService for this intent with service, and idling the main looper
        // delivers onServiceConnected before the client is returned.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service);
        ServiceClient client = new ServiceClient(app, intent);
        shadowOf(Looper.getMainLooper()).idle();
        return client;
    }

    @Test
    public void remoteCall() {
        ServiceClient client = bind();
        String[] values = {"a", "b"};
        TaskCompletion done = new TaskCompletion();
        // A tag 2 holder sends key and values through the client and settles done; on success the
        // result and the service's stored map hold the same values.
        new TaggedHolder("key", values, (byte) 2).accept(client, done);
        assertArrayEquals(values, (String[]) done.result.value());
        assertArrayEquals(values, service.stored.get("key"));
        // The next call is answered with status 13, expected to reach the caller as a
        // StatusException.
        service.failNext(13);
        TaskCompletion failed = new TaskCompletion();
        new TaggedHolder("other", values, (byte) 2).accept(client, failed);
        assertEquals(13, ((StatusException) failed.result.exception()).status.getStatusCode());
    }

    @Test
    public void failedCallsRetried() {
        TaggedHolder retry = new TaggedHolder(new ClientApi(bind()), new CallParams("key", new String[] {"v"}), (byte) 4);
        for (int code : new int[] {29514, 8, -1}) {
            TaskCompletion failed = new TaskCompletion();
            failed.setError(code < 0 ? new UnavailableException() : new StatusException(new Status(code)));
            // For 29514 and for UnavailableException the holder is expected to retry and return a
            // new result with the values; for 8 it returns the failed result itself, with a null
            // value.
            AsyncResult result = (AsyncResult) retry.resolveResult(failed.result);
            assertEquals(code == 8, result == failed.result);
            assertArrayEquals(code == 8 ? null : new String[] {"v"}, (String[]) result.value());
        }
    }

    @Test
    public void pendingCallsFail() {
        TaggedHolder tracker = new TaggedHolder((byte) 0);
        TaskCompletion marked = new TaskCompletion();
        TaskCompletion unmarked = new TaskCompletion();
        ((Map) tracker.secondary).put(marked, true);
        ((Map) tracker.secondary).put(unmarked, false);
        // With false only the entry mapped to true receives status 7; the later call with true
        // reaches the unmarked entry too, with status 8.
        tracker.notifyListeners(false, new Status(7));
        assertEquals(7, ((StatusException) marked.result.exception()).status.getStatusCode());
        assertNull(unmarked.result.exception());
        tracker.notifyListeners(true, new Status(8));
        assertEquals(8, ((StatusException) unmarked.result.exception()).status.getStatusCode());
    }

    @Test
    public void finishedCallForgotten() {
        TaggedHolder tracker = new TaggedHolder((byte) 0);
        TaskCompletion done = new TaskCompletion();
        ((Map) tracker.secondary).put(done, true);
        // removeListener for the finished result is expected to drop its entry, leaving the
        // tracker's map empty.
        new TaggedHolder(done, tracker, (byte) 9).removeListener(done.result);
        assertTrue(((Map) tracker.secondary).isEmpty());
    }

    @Test
    public void triggerRetry() {
        TriggerPlatform platform = new TriggerPlatform();
        TriggerRegistrar registrar = new TriggerRegistrar(new MeasurementService("app"), platform);
        Uri trigger = Uri.parse("https://example.test/trigger");
        registrar.pendingTriggers().add(new TriggerRecord(trigger));
        // One failed registration is expected to raise retryCount from 1 to 2 and log a warning
        // under LogMonitor's tag.
        platform.failNext(1);
        registrar.registerTriggers();
        assertEquals(2, registrar.retryCount);
        assertEquals(Log.WARN, ShadowLog.getLogsForTag(LogMonitor.TAG).get(0).type);
        // The retry fires after exactly 1000 ms: nothing is registered at 999 ms, the trigger is
        // registered at 1000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(platform.registered.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(List.of(trigger), platform.registered);

        registrar.retryCount = 9;
        // With retryCount at 9, a retry is expected to reset the count to 1 and register nothing
        // more, even an hour later.
        new TaggedHolder(new TriggerRecord(trigger), registrar, (byte) 3).scheduleRegistrationRetry(new Exception());
        assertEquals(1, registrar.retryCount);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        assertEquals(1, platform.registered.size());
    }

    @Test
    public void measurementEventsForwarded() {
        AppMeasurementSdk sdk = new AppMeasurementSdk();
        List<String> received = new ArrayList<>();
        // The holder is expected to listen to sdk from construction and pass on only names in its
        // primary set, so scroll is dropped.
        TaggedHolder holder = new TaggedHolder(sdk, (name, params) -> received.add(name));
        ((Set) holder.primary).add("purchase");
        sdk.logEvent("app", "purchase", new Bundle());
        sdk.logEvent("app", "scroll", new Bundle());
        assertEquals(List.of("purchase"), received);
    }

    @Test
    public void digestAndEncoding() {
        // The encoder is HexFormat's formatHex, so tag 11 and tag 12 results come back as
        // lowercase hex strings.
        ValuePair pair = new ValuePair((ByteEncoder) HexFormat.of()::formatHex, null);
        // Vectors of an independent MurmurHash3 x64 128 (seed 0) over each string's bytes and a 0 byte.
        assertEquals("27f8df8438e060669b96d9c649945fd5", new TaggedHolder(pair, "abc", (byte) 11).get());
        assertEquals("b3cf6ba7e46acf3ee93f5af1950c552a", new TaggedHolder(pair, "hello world, hi", (byte) 11).get());
        assertEquals("9168643dc8a6bd88b1560a1a76d93f72",
                new TaggedHolder(pair, "a longer string than one block", (byte) 11).get());
        // Tag 12 hex-encodes the bytes its ProtoValue gives, here 1 and 2 as "0102".
        assertEquals("0102", new TaggedHolder(pair, (ProtoValue) () -> new byte[] {1, 2}, (byte) 12).get());
    }

    @Test
    public void metricSlots() {
        TaggedHolder slots = new TaggedHolder(new MetricFactory(new Clock() { }), 3);
        Metric flag = slots.getOrCreateSlot(0, "flag", true);
        Metric timed = slots.getOrCreateTimedSlot(1, 5L, "timed");
        Metric named = slots.getOrCreateNamedSlot(2, "named", "workflow");
        // A repeated request for a filled slot is expected to return the first metric and ignore
        // the new arguments.
        assertSame(flag, slots.getOrCreateSlot(0, "other", false));
        assertSame(timed, slots.getOrCreateTimedSlot(1, 6L, "other"));
        assertSame(named, slots.getOrCreateNamedSlot(2, "other", "other"));
        assertEquals(List.of("flag", "timed", "named"), List.of(flag.name, timed.name, named.name));
    }

    @Test
    public void settingsFetched() throws Exception {
        // A one-element array, since the handler lambda may only capture effectively final locals
        // yet must see the test change the status.
        int[] status = {404};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/settings", exchange -> {
            byte[] body = "{\"cache_duration\":60}".getBytes();
            // Each answer carries cache_duration 60 with the status the test has set.
            exchange.sendResponseHeaders(status[0], body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        File cache = folder.newFile();
        SettingsController controller = new SettingsController(app,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/settings", new SettingsParser(),
                new CacheFile(cache), new AppInstance("instance-1"));
        TaggedHolder step = new TaggedHolder(new SettingsSource(new ExecutorHolder(Executors.newSingleThreadExecutor())),
                controller, (byte) 7);
        AtomicReference<Settings> settings = controller.settings;
        try {
            // With 404 the step is expected to return a completed result, write nothing to the
            // cache and set no Settings.
            assertTrue(step.onSuccess(null).isComplete());
            assertEquals(0, cache.length());
            assertNull(settings.get());
            status[0] = 200;
            long before = System.currentTimeMillis();
            step.onSuccess(null);
            long expiresAt = new JSONObject(Files.readString(cache.toPath())).getLong("expires_at");
            // SettingsParser gives now plus 60 × 1000 ms when only cache_duration is present, so
            // expiry falls between before + 60000 and the end time + 60000.
            assertTrue(expiresAt >= before + 60000 && expiresAt <= System.currentTimeMillis() + 60000);
            assertEquals(expiresAt, settings.get().expiresAt);
            // The same Settings object is expected to be published through the controller's
            // settingsTask.
            assertSame(settings.get(), controller.settingsTask.get().result.value());
            assertEquals("instance-1", app.getSharedPreferences("com.google.firebase.crashlytics", 0)
                    .getString("existing_instance_identifier", null));
        } finally {
            server.stop(0);
        }
    }
}
