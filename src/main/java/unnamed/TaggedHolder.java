/*
 * TaggedHolder is a two-slot container. Its final `kind` byte decides what `primary` and
 * `secondary` hold and which of its interface methods apply. Constructors fill the slots by kind:
 * kind 5 builds an operator dispatch table, 18 two ordered callback maps, 15 a lazily filled
 * metric array, 1 a resources/package pair, and other one-byte kinds except 16 get two
 * synchronized weak maps. The remaining constructors store caller objects as given. Each method
 * casts the slots to the types it expects, so using a holder of another kind ends in
 * ClassCastException; among the methods only `get` reads `kind`.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Parcel;
import android.util.Log;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.measurement.api.AppMeasurementSdk;

import epicstar.app.luhari.R;

import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The two slots are untyped and public, so any code may replace them after construction; every
 * method must cast them back to what its kind stored.
 */
public final class TaggedHolder implements SuccessStep, RemoteInvocation, CompletionCallback, ResultStep, ValueSource, StreamOpener {
    /**
     * Set once by every constructor; `get` uses it to pick between the hashing path (11) and the
     * plain serialization path.
     */
    public final byte kind;
    public Object primary;
    public Object secondary;

    /**
     * Fills the slots according to `kind`; kinds not listed below take the default branch.
     */
    public TaggedHolder(byte kind) {
        this.kind = kind;
        switch (kind) {
            case 5:
                {
                    // Keys are operator values as decimal strings, each mapped to the group that
                    // handles it; `secondary` is the group with id 6, which resolveOperator uses
                    // for any operator not in the map.
                    primary = new HashMap<>();
                    secondary = new OperatorGroup((byte) 6);
                    OperatorGroup bitwise = new OperatorGroup((byte) 0);
                    ArrayList bitwiseOperators = bitwise.operators;
                    bitwiseOperators.add(OperatorType.BITWISE_AND);
                    bitwiseOperators.add(OperatorType.BITWISE_LEFT_SHIFT);
                    bitwiseOperators.add(OperatorType.BITWISE_NOT);
                    bitwiseOperators.add(OperatorType.BITWISE_OR);
                    bitwiseOperators.add(OperatorType.BITWISE_RIGHT_SHIFT);
                    bitwiseOperators.add(OperatorType.BITWISE_UNSIGNED_RIGHT_SHIFT);
                    bitwiseOperators.add(OperatorType.BITWISE_XOR);
                    // registerOperatorGroup writes into `primary`, so the HashMap must be assigned
                    // before the first group is registered.
                    registerOperatorGroup(bitwise);
                    OperatorGroup comparison = new OperatorGroup((byte) 1);
                    ArrayList comparisonOperators = comparison.operators;
                    comparisonOperators.add(OperatorType.EQUALS);
                    comparisonOperators.add(OperatorType.GREATER_THAN);
                    comparisonOperators.add(OperatorType.GREATER_THAN_EQUALS);
                    comparisonOperators.add(OperatorType.IDENTITY_EQUALS);
                    comparisonOperators.add(OperatorType.IDENTITY_NOT_EQUALS);
                    comparisonOperators.add(OperatorType.LESS_THAN);
                    comparisonOperators.add(OperatorType.LESS_THAN_EQUALS);
                    comparisonOperators.add(OperatorType.NOT_EQUALS);
                    registerOperatorGroup(comparison);
                    OperatorGroup controlFlow = new OperatorGroup((byte) 2);
                    ArrayList controlFlowOperators = controlFlow.operators;
                    controlFlowOperators.add(OperatorType.APPLY);
                    controlFlowOperators.add(OperatorType.BLOCK);
                    controlFlowOperators.add(OperatorType.BREAK);
                    controlFlowOperators.add(OperatorType.CASE);
                    controlFlowOperators.add(OperatorType.DEFAULT);
                    controlFlowOperators.add(OperatorType.CONTINUE);
                    controlFlowOperators.add(OperatorType.DEFINE_FUNCTION);
                    controlFlowOperators.add(OperatorType.FN);
                    controlFlowOperators.add(OperatorType.IF);
                    controlFlowOperators.add(OperatorType.QUOTE);
                    controlFlowOperators.add(OperatorType.RETURN);
                    controlFlowOperators.add(OperatorType.SWITCH);
                    controlFlowOperators.add(OperatorType.TERNARY);
                    registerOperatorGroup(controlFlow);
                    OperatorGroup logical = new OperatorGroup((byte) 3);
                    ArrayList logicalOperators = logical.operators;
                    logicalOperators.add(OperatorType.AND);
                    logicalOperators.add(OperatorType.NOT);
                    logicalOperators.add(OperatorType.OR);
                    registerOperatorGroup(logical);
                    OperatorGroup loops = new OperatorGroup((byte) 4);
                    ArrayList loopOperators = loops.operators;
                    loopOperators.add(OperatorType.FOR_IN);
                    loopOperators.add(OperatorType.FOR_IN_CONST);
                    loopOperators.add(OperatorType.FOR_IN_LET);
                    loopOperators.add(OperatorType.FOR_LET);
                    loopOperators.add(OperatorType.FOR_OF);
                    loopOperators.add(OperatorType.FOR_OF_CONST);
                    loopOperators.add(OperatorType.FOR_OF_LET);
                    loopOperators.add(OperatorType.WHILE);
                    registerOperatorGroup(loops);
                    OperatorGroup math = new OperatorGroup((byte) 5);
                    ArrayList mathOperators = math.operators;
                    mathOperators.add(OperatorType.ADD);
                    mathOperators.add(OperatorType.DIVIDE);
                    mathOperators.add(OperatorType.MODULUS);
                    mathOperators.add(OperatorType.MULTIPLY);
                    mathOperators.add(OperatorType.NEGATE);
                    mathOperators.add(OperatorType.POST_DECREMENT);
                    mathOperators.add(OperatorType.POST_INCREMENT);
                    mathOperators.add(OperatorType.PRE_DECREMENT);
                    mathOperators.add(OperatorType.PRE_INCREMENT);
                    mathOperators.add(OperatorType.SUBTRACT);
                    registerOperatorGroup(math);
                    OperatorGroup misc = new OperatorGroup((byte) 7);
                    ArrayList miscOperators = misc.operators;
                    miscOperators.add(OperatorType.ASSIGN);
                    miscOperators.add(OperatorType.CONST);
                    miscOperators.add(OperatorType.CREATE_ARRAY);
                    miscOperators.add(OperatorType.CREATE_OBJECT);
                    miscOperators.add(OperatorType.EXPRESSION_LIST);
                    miscOperators.add(OperatorType.GET);
                    miscOperators.add(OperatorType.GET_INDEX);
                    miscOperators.add(OperatorType.GET_PROPERTY);
                    miscOperators.add(OperatorType.NULL);
                    miscOperators.add(OperatorType.SET_PROPERTY);
                    miscOperators.add(OperatorType.TYPEOF);
                    miscOperators.add(OperatorType.UNDEFINED);
                    miscOperators.add(OperatorType.VAR);
                    registerOperatorGroup(misc);
                    return;
                }
            // Kind 16 leaves both slots null.
            case 16:
                return;
            case 18:
                // Sorted maps make evaluateCallbacks visit callbacks in ascending key order.
                primary = new TreeMap<>();
                secondary = new TreeMap<>();
                return;
            default:
                // Weak keys let entries vanish once nothing else references them; notifyListeners
                // locks on these same map objects while copying them.
                primary = Collections.synchronizedMap(new WeakHashMap<>());
                secondary = Collections.synchronizedMap(new WeakHashMap<>());
                return;
        }
    }

    /**
     * `inOrder` is accepted but not stored or read.
     */
    public TaggedHolder(Object primary, Object secondary, byte kind, boolean inOrder) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    /**
     * Kind 17 keeps only the message; `secondary` stays null.
     */
    public TaggedHolder(ProtoMessage message) {
        kind = 17;
        this.primary = message;
    }

    public TaggedHolder(Object primary, Object secondary, byte kind) {
        this.kind = kind;
        this.secondary = secondary;
        this.primary = primary;
    }

    /**
     * `size` fixes the number of metric slots; every index passed to the getOrCreate methods must
     * lie in 0..size-1, or the array throws IndexOutOfBoundsException.
     */
    public TaggedHolder(MetricFactory factory, int size) {
        kind = 15;
        this.secondary = factory;
        primary = new AtomicReferenceArray<>(size);
    }

    /**
     * The package name comes from one of the app's own string resources, so getStringResource
     * later looks names up in that same package.
     */
    public TaggedHolder(Context context) {
        kind = 1;
        Checks.notNull(context);
        Resources resources = context.getResources();
        primary = resources;
        secondary = resources.getResourcePackageName(R.string.common_google_play_services_unknown_issue);
    }

    /**
     * A listener bridge wrapping this holder is registered with the SDK; `primary` starts as an
     * empty set.
     */
    public TaggedHolder(AppMeasurementSdk sdk, EventCallback callback) {
        kind = 6;
        this.secondary = callback;
        sdk.registerOnMeasurementEventListener(new EventListenerBridge(this, (byte) 0));
        primary = new HashSet<>();
    }

    /**
     * Kind 13 keeps only the host; `primary` stays null.
     */
    public TaggedHolder(ComponentHost host) {
        kind = 13;
        this.secondary = host;
    }

    /**
     * `primary` must be the message to serialize and `secondary` either null or an array whose
     * first holder receives the stream pair used for syncing. The message goes to a uniquely named
     * temp file beside the target, then the temp file is renamed onto the target. Any failure
     * after the temp file is opened deletes it and reaches the caller as an IOException.
     */
    @Override
    public Object writeTempFile(OpenRequest request) {
        try {
            Uri target = request.uri;
            int myPid = android.os.Process.myPid();
            long id = Thread.currentThread().getId();
            long currentTimeMillis = System.currentTimeMillis();
            long count = TempFileNames.counter.getAndIncrement();
            int pidLen = String.valueOf(myPid).length();
            int idLen = String.valueOf(id).length();
            int timeLen = String.valueOf(currentTimeMillis).length();
            int countLen = String.valueOf(count).length();
            // The capacity is the exact length: the 14-character prefix plus one dash is the 15.
            // For pid 42, thread 7, time 1000 and count 3 this gives ".mobstore_tmp-42-7-1000-3",
            // 2+15+1+1+4+1+1 = 25 characters. The pid, thread, clock and counter together keep
            // names apart between processes and threads.
            String suffix = new StringBuilder(pidLen + 15 + idLen + 1 + timeLen + 1 + countLen).append(".mobstore_tmp-")
                    .append(myPid).append("-").append(id).append("-").append(currentTimeMillis).append("-")
                    .append(count).toString();
            // The data goes to a temporary sibling file that is renamed over the target at the end.
            Uri tempUri = target.buildUpon().path(String.valueOf(target.getPath()).concat(suffix)).build();
            StorageBackend backend = request.backend;
            OutputStream stream = backend.openForWrite(tempUri);
            // Streams are collected innermost first, starting with the raw backend stream;
            // wrappers are appended after it.
            ArrayList streams = new ArrayList<>();
            streams.add(stream);
            ArrayList transforms = request.transforms;
            // Leaving this labeled block early skips the wrapping and the reversal.
            wrapping: {
                if (!transforms.isEmpty()) {
                    ArrayList wrapped = new ArrayList<>();
                    Iterator iterator = transforms.iterator();
                    if (iterator.hasNext()) {
                        iterator.next().getClass();
                        Errors.unsupported();
                        streams = null;
                        break wrapping;
                    }
                    WrappedOutputStream wrapper;
                    if (!wrapped.isEmpty()) {
                        wrapper = new WrappedOutputStream(stream, wrapped);
                    } else {
                        wrapper = null;
                    }
                    if (wrapper != null) {
                        streams.add(wrapper);
                    }
                }
                Iterator iterator = request.observers.iterator();
                if (!iterator.hasNext()) {
                    // After reversing, index 0 is the outermost stream that serialization writes
                    // to, and the last element is the raw backend stream.
                    Collections.reverse(streams);
                } else {
                    if (iterator.next() == null) {
                        throw new NullPointerException();
                    }
                    Errors.unsupported();
                    streams = null;
                }
            }
            // Only when the raw stream can be synced does the first holder record the outermost
            // stream in `primary` and the raw stream in `secondary` for the flush and sync below.
            TaggedHolder[] holders = (TaggedHolder[]) this.secondary;
            if (holders != null) {
                TaggedHolder holder = holders[0];
                holder.getClass();
                OutputStream last = (OutputStream) ListUtils.last(streams);
                if (last instanceof SyncableFileStream) {
                    holder.secondary = last;
                    holder.primary = streams.get(0);
                }
            }
            try {
                OutputStream outputStream = (OutputStream) streams.get(0);
                try {
                    SerializableMessage serializable = (SerializableMessage) this.primary;
                    int size = serializable.serializedSize();
                    // The write buffer is never larger than 4096 bytes: a 100-byte message gets a
                    // 100-byte buffer, a 10000-byte message gets 4096.
                    int bufferSize = size > 4096 ? 4096 : size;
                    StreamProtoWriter writer = new StreamProtoWriter(outputStream, bufferSize);
                    serializable.writeTo(writer);
                    // `position` counts bytes still sitting in the buffer; they must be pushed to
                    // the stream before it is flushed or closed.
                    if (writer.position > 0) {
                        writer.flushBuffer();
                    }
                    // When sync holders were supplied, the outermost stream is flushed first so
                    // all wrapped bytes reach the file, then the descriptor is synced before the
                    // rename. A non-syncable raw stream makes this throw SyncException.
                    TaggedHolder[] syncHolders = (TaggedHolder[]) this.secondary;
                    if (syncHolders != null) {
                        TaggedHolder holder = syncHolders[0];
                        if (holder.secondary == null) {
                            throw new SyncException("Cannot sync underlying stream");
                        }
                        ((OutputStream) holder.primary).flush();
                        ((SyncableFileStream) holder.secondary).fileStream.getFD().sync();
                    }
                } catch (Throwable th) {
                    // Closing on failure keeps the descriptor from leaking, and any close error is
                    // attached to the original as a suppressed exception.
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                    }
                    throw th;
                }
                outputStream.close();
            } catch (Exception e) {
                try {
                    // A missing temp file at cleanup is ignored, since then there is nothing to
                    // remove.
                    backend.deleteFile(tempUri);
                } catch (FileNotFoundException e2) {
                }
                // Non-IO failures are wrapped so that callers only need to handle IOException
                // here.
                if (e instanceof IOException) {
                    throw (IOException) e;
                }
                throw new IOException(e);
            }
            // The target path is touched only after the temp file was written, synced if
            // requested, and closed.
            backend.rename(tempUri, target);
            return null;
        } catch (Throwable thrown) {
            // Rethrows any throwable unchanged, including checked ones this method does not
            // declare.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * `obj` is the connected client, `obj2` the completion to resolve, `primary` a name and
     * `secondary` a string array. The parcel is filled in this order: callback binder, name, an
     * int 0, the array, a null byte array; it is then sent with transaction code 1. The order of
     * writes must match the order in which the receiving side reads them.
     */
    @Override
    public final void accept(Object obj, Object obj2) {
        TaskCompletion completion = (TaskCompletion) obj2;
        BaseClient client = (ServiceClient) obj;
        CallbackStub callback = new CallbackStub(completion);
        BinderProxy proxy = (ServiceProxy) client.getService();
        String[] values = (String[]) this.secondary;
        String name = (String) this.primary;
        Parcel parcel = proxy.obtainData();
        ParcelHelper.writeBinder(parcel, callback);
        parcel.writeString(name);
        parcel.writeInt(0);
        parcel.writeStringArray(values);
        parcel.writeByteArray(null);
        proxy.transact(parcel, 1);
    }

    /**
     * Looks the name up as a string resource in the package stored at construction. For a name
     * with no such resource, getIdentifier returns 0 and this returns null instead of throwing.
     */
    public String getStringResource(String name) {
        Resources resources = (Resources) this.primary;
        int identifier = resources.getIdentifier(name, "string", (String) this.secondary);
        if (identifier == 0) {
            return null;
        }
        return resources.getString(identifier);
    }

    /**
     * Must run on the registrar's worker. The failed trigger in `primary` is re-queued, and the
     * retry delay in seconds doubles after each scheduled retry. With a limit of 10, failures
     * schedule retries after 1, 2, 4 and 8 seconds; the next failure finds 16 > 10, resets the
     * count to 1 and only logs, so nothing is scheduled until another failure occurs.
     */
    public void scheduleRegistrationRetry(Throwable th) {
        TriggerRegistrar registrar = (TriggerRegistrar) this.secondary;
        registrar.assertOnWorker();
        MeasurementService service = registrar.service;
        registrar.registering = false;
        registrar.pendingTriggers().add((TriggerRecord) this.primary);
        int limit = (Integer) MeasurementFlags.triggerRetryLimit.read(null);
        if (registrar.retryCount > limit) {
            registrar.retryCount = 1;
            LogMonitor monitor = service.log;
            MeasurementService.checkInitialized(monitor);
            monitor.warning.logTrailing(LogMonitor.safeArg(service.appMetadata().appId()), LogMonitor.safeArg(th.toString()),
                    "registerTriggerAsync failed. May try later. App ID, throwable");
            return;
        }
        LogMonitor monitor = service.log;
        MeasurementService.checkInitialized(monitor);
        monitor.warning.log("registerTriggerAsync failed. App ID, delay in seconds, throwable",
                LogMonitor.safeArg(service.appMetadata().appId()),
                LogMonitor.safeArg(String.valueOf(registrar.retryCount)), LogMonitor.safeArg(th.toString()));
        int delaySeconds = registrar.retryCount;
        // One delayed task is created on first use and reused for all later retries.
        DelayedTask retryTask = registrar.retryTask;
        if (retryTask == null) {
            retryTask = new DelayedTask(registrar, service, (byte) 1, false);
            registrar.retryTask = retryTask;
        }
        // The count is in seconds and the task takes milliseconds.
        retryTask.schedule(delaySeconds * 1000L);
        int count = registrar.retryCount;
        registrar.retryCount = count + count;
    }

    /**
     * Both maps are copied under their own locks, so callbacks run without holding either lock.
     * When `all` is true every entry is notified; otherwise only entries whose value is true are.
     */
    public void notifyListeners(boolean all, Status status) {
        HashMap primaryCopy;
        HashMap secondaryCopy;
        synchronized (((Map) this.primary)) {
            primaryCopy = new HashMap((Map) this.primary);
        }
        synchronized (((Map) this.secondary)) {
            secondaryCopy = new HashMap((Map) this.secondary);
        }
        for (Map.Entry entry : (Set<Map.Entry>) primaryCopy.entrySet()) {
            if (all || ((Boolean) entry.getValue()).booleanValue()) {
                entry.getKey().getClass();
                Errors.unsupported();
                return;
            }
        }
        // Each completion in the second map, or only those whose value is true when `all` is
        // false, is failed with a StatusException carrying `status`.
        for (Map.Entry entry : (Set<Map.Entry>) secondaryCopy.entrySet()) {
            if (all || ((Boolean) entry.getValue()).booleanValue()) {
                ((TaskCompletion) entry.getKey()).setError(new StatusException(status));
            }
        }
    }

    /**
     * `secondary` is another holder whose second map tracks pending completions; this drops the
     * completion stored in `primary` from it. The result itself is not inspected.
     */
    @Override
    public final void removeListener(AsyncResult result) {
        ((Map) ((TaggedHolder) this.secondary).secondary).remove((TaskCompletion) this.primary);
    }

    /**
     * Makes at most one more call through `api`, built from the stored params: either on
     * UnavailableException, or on a StatusException whose status code is 29514. A result with no
     * exception, or with any other exception, is returned unchanged.
     */
    @Override
    public Object resolveResult(AsyncResult result) {
        boolean unavailable = result.exception() instanceof UnavailableException;
        CallParams params = (CallParams) this.secondary;
        ClientApi api = (ClientApi) this.primary;
        if (unavailable) {
            return api.execute(params.toRequest());
        }
        if (!(result.exception() instanceof StatusException)) {
            return result;
        }
        StatusException exception = (StatusException) result.exception();
        return exception.status.getStatusCode() == 29514 ? api.execute(params.toRequest()) : result;
    }

    /**
     * Kind 11 hashes the string in `secondary` into 16 bytes and encodes them with the encoder in
     * `pair.first`; every other kind encodes the serialized bytes of the value in `secondary`.
     */
    @Override
    public Object get() {
        switch (this.kind) {
            case 11:
                {
                    ValuePair pair = (ValuePair) this.primary;
                    String str = (String) this.secondary;
                    Murmur3Hasher hasher = new Murmur3Hasher().putBytes(str.getBytes());
                    ByteBuffer byteBuffer = hasher.buffer;
                    // A single zero byte follows the string bytes. The buffer is processed once
                    // fewer than 8 bytes of room remain.
                    byteBuffer.put((byte) 0);
                    if (byteBuffer.remaining() < 8) {
                        hasher.processBuffer();
                    }
                    Murmur3Hasher finalHasher = hasher.putBytes("".getBytes());
                    finalHasher.processBuffer();
                    ByteBuffer tail = finalHasher.buffer;
                    // Flipping makes `remaining` equal the unprocessed tail bytes and reading
                    // start at index 0.
                    tail.flip();
                    // Mix in the remaining tail bytes (fewer than 16).
                    if (tail.remaining() > 0) {
                        int processed = finalHasher.length;
                        // The total length includes the tail bytes, because it is mixed into the
                        // final result.
                        finalHasher.length = tail.remaining() + processed;
                        long high = 0L;
                        long low = 0L;
                        // Cases fall through. Tail bytes 8 to 14 fill `high` and bytes 0 to 7 fill
                        // `low`. With 10 bytes left, bytes 9 and 8 go into `high` at shifts 8 and
                        // 0, then case 8 reads bytes 0 to 7 as one long into `low`. With 3 bytes
                        // left, bytes 2, 1 and 0 go into `low` at shifts 16, 8 and 0, and `high`
                        // stays 0.
                        switch (tail.remaining()) {
                            case 15:
                                high ^= (long) (tail.get(14) & 0xff) << 48;
                            case 14:
                                high ^= (long) (tail.get(13) & 0xff) << 40;
                            case 13:
                                high ^= (long) (tail.get(12) & 0xff) << 32;
                            case 12:
                                high ^= (long) (tail.get(11) & 0xff) << 24;
                            case 11:
                                high ^= (long) (tail.get(10) & 0xff) << 16;
                            case 10:
                                high ^= (long) (tail.get(9) & 0xff) << 8;
                            case 9:
                                high ^= (long) (tail.get(8) & 0xff);
                            case 8:
                                low = tail.getLong();
                                break;
                            case 7:
                                low ^= (long) (tail.get(6) & 0xff) << 48;
                            case 6:
                                low ^= (long) (tail.get(5) & 0xff) << 40;
                            case 5:
                                low ^= (long) (tail.get(4) & 0xff) << 32;
                            case 4:
                                low ^= (long) (tail.get(3) & 0xff) << 24;
                            case 3:
                                low ^= (long) (tail.get(2) & 0xff) << 16;
                            case 2:
                                low ^= (long) (tail.get(1) & 0xff) << 8;
                            case 1:
                                low ^= tail.get(0) & 0xff;
                                break;
                            default:
                                throw new AssertionError("Should never get here.");
                        }
                        long h1 = finalHasher.h1;
                        finalHasher.h1 = Long.rotateLeft(low * -8663945395140668459L, 31) * 5545529020109919103L ^ h1;
                        finalHasher.h2 ^= Long.rotateLeft(high * 5545529020109919103L, 33) * -8663945395140668459L;
                        // Marks the tail as consumed.
                        tail.position(tail.limit());
                    }
                    // Finalization XORs the length into both halves and adds each half into the
                    // other. Each half then goes through two rounds of shift-XOR-multiply, a last
                    // shift-XOR, and a second cross-addition.
                    long h1 = finalHasher.h1;
                    long total = finalHasher.length;
                    long h2 = total ^ finalHasher.h2;
                    long mixed1 = (h1 ^ total) + h2;
                    long mixed2 = h2 + mixed1;
                    long step1 = (mixed1 ^ mixed1 >>> 33) * -49064778989728563L;
                    long step2 = (step1 ^ step1 >>> 33) * -4265267296055464877L;
                    long step3 = (mixed2 ^ mixed2 >>> 33) * -49064778989728563L;
                    long step4 = (step3 ^ step3 >>> 33) * -4265267296055464877L;
                    long final2 = step4 ^ step4 >>> 33;
                    finalHasher.h2 = final2 + (finalHasher.h1 = (step2 ^ step2 >>> 33) + final2);
                    // Output layout: bytes 0 to 7 are h1 and bytes 8 to 15 are h2, each
                    // little-endian.
                    byte[] array = ByteBuffer.wrap(new byte[16]).order(ByteOrder.LITTLE_ENDIAN).putLong(finalHasher.h1)
                            .putLong(finalHasher.h2).array();
                    byte[] copy = array.clone();
                    return ((ByteEncoder) pair.first).encode(copy);
                }
            default:
                {
                    ValuePair pair = (ValuePair) this.primary;
                    ProtoValue value = (ProtoValue) this.secondary;
                    return ((ByteEncoder) pair.first).encode(value.toByteArray());
                }
        }
    }

    /**
     * Lazily fills slot `n` without locks. If the slot is empty a new metric is built and
     * installed by compare-and-set; a thread that loses the race returns the winner's metric and
     * drops its own. Every caller therefore gets the one metric stored at `n`, whatever its type,
     * and `name` and `local` only matter to the call that installs it.
     */
    public Metric getOrCreateSlot(int n, String name, boolean local) {
        AtomicReferenceArray slots = (AtomicReferenceArray) this.primary;
        Metric varCache = (Metric) slots.get(n);
        if (varCache == null) {
            BooleanMetric newVar = ((MetricFactory) this.secondary).createBooleanMetric(name, local);
            while (!slots.compareAndSet(n, null, newVar)) {
                varCache = (Metric) slots.get(n);
                if (varCache != null) {
                    return varCache;
                }
            }
            return newVar;
        }

        return varCache;
    }

    /**
     * Registers an operator group under the id of each of its operators.
     * @param operatorGroup The operator group.
     */
    public void registerOperatorGroup(OperatorGroup operatorGroup) {
        Iterator<OperatorType> it = operatorGroup.operators.iterator();
        while (it.hasNext()) {
            // Groups are keyed by the operator's numeric value in decimal, the same form
            // resolveOperator reads from a call; registering the same value twice keeps the later
            // group.
            String num = Integer.toString(it.next().value);
            ((HashMap) this.primary).put(num, operatorGroup);
        }
    }

    /**
     * Values that are not operator calls are returned as they are. A call goes to the group
     * registered for its operator string, or to the fallback group in `secondary` when none is
     * registered.
     */
    public ScriptValue resolveOperator(ScriptContext resolver, ScriptValue expression) {
        ScriptUtils.checkContext(resolver);
        if (expression instanceof OperatorCall) {
            OperatorCall call = (OperatorCall) expression;
            ArrayList arguments = call.arguments;
            String operatorString = call.operator;
            HashMap groups = (HashMap) this.primary;
            return (groups.containsKey(operatorString) ? (OperatorGroup) groups.get(operatorString)
                    : (OperatorGroup) this.secondary).evaluate(operatorString, resolver, arguments);
        }

        return expression;
    }

    /**
     * Same compare-and-set fill as getOrCreateSlot, but it builds a LongMetric with the factory's
     * clock; `startTime` only affects the metric actually installed.
     */
    public Metric getOrCreateTimedSlot(int n, long startTime, String name) {
        AtomicReferenceArray slots = (AtomicReferenceArray) this.primary;
        Metric varCache = (Metric) slots.get(n);
        if (varCache == null) {
            Clock clock = ((MetricFactory) this.secondary).clock;
            LongMetric newVar = new LongMetric(name, clock, startTime);
            while (!slots.compareAndSet(n, null, newVar)) {
                varCache = (Metric) slots.get(n);
                if (varCache != null) {
                    return varCache;
                }
            }
            return newVar;
        }

        return varCache;
    }

    /**
     * Runs the callbacks in `primary` in key order, each on a fresh snapshot of the state, then
     * the callbacks in `secondary` with no rollback. A single wrapper around the same pair goes to
     * every callback, so each callback sees what earlier ones kept.
     */
    public void evaluateCallbacks(ScriptContext resolver, ValuePair stateEvaluation) {
        ScriptValue callResult;

        int outcome;
        StateWrapper stateWrapper = new StateWrapper(stateEvaluation);

        TreeMap callbacks = (TreeMap) this.primary;
        for (Object key : callbacks.keySet()) {
            // The snapshot is taken per callback, so a rollback undoes only that callback's
            // changes. A result of 1 or 3 keeps them; 2 or a non-number restores the snapshot.
            ScriptState oldState = (ScriptState) ((ScriptState) stateEvaluation.second).clone();

            callResult = ((ScriptCallback) callbacks.get(key)).call(resolver, Collections.singletonList(stateWrapper));
            outcome = -1;
            if (callResult instanceof NumericValue) {
                outcome = ScriptUtils.toInt(((NumericValue) callResult).number);
            }

            // The state is rolled back when a callback returns 2 or no number.
            if (outcome == 2 || outcome == -1) {
                stateEvaluation.second = oldState;
            }
        }

        callbacks = (TreeMap) this.secondary;
        for (Object key : callbacks.keySet()) {
            callResult = ((ScriptCallback) callbacks.get(key)).call(resolver, Collections.singletonList(stateWrapper));

            if (callResult instanceof NumericValue) {
                ScriptUtils.toInt(((NumericValue) callResult).number);
            }

        }
    }

    /**
     * Same compare-and-set fill as getOrCreateSlot, building a StringMetric with the factory's
     * clock; `workflowId` only affects the metric actually installed.
     */
    public Metric getOrCreateNamedSlot(int n, String name, String workflowId) {
        AtomicReferenceArray slots = (AtomicReferenceArray) this.primary;
        Metric varCache = (Metric) slots.get(n);
        if (varCache == null) {
            Clock clock = ((MetricFactory) this.secondary).clock;
            StringMetric newVar = new StringMetric(name, clock, workflowId);
            while (!slots.compareAndSet(n, null, newVar)) {
                varCache = (Metric) slots.get(n);
                if (varCache != null) {
                    return varCache;
                }
            }
            return newVar;
        }

        return varCache;
    }

    /**
     * Blocks the calling thread until the fetch submitted to the source's executor finishes. A
     * null result changes nothing. Otherwise the settings are parsed from the fetched JSON, the
     * JSON gains `expires_at` and is cached to a file, and the instance id is saved. The new
     * settings are then published to the controller and its pending task. A failed cache write is
     * only logged; the settings are still applied.
     */
    @Override
    public AsyncResult onSuccess(Object obj) throws InterruptedException, ExecutionException, JSONException {
        SettingsController controller = (SettingsController) this.secondary;
        JSONObject object = ((SettingsSource) this.primary).executors.executor
                .submit(new TaggedCallable(this, (byte) 1)).get();
        FileWriter writer = null;
        if (object != null) {
            Settings settings = controller.parser.parse(object);
            CacheFile cacheFile = controller.cacheFile;
            long expiresAt = settings.expiresAt;
            if (Log.isLoggable("FirebaseCrashlytics", Log.VERBOSE)) {
                Log.v("FirebaseCrashlytics", "Writing settings to cache file...", null);
            }
            try {
                // The expiry is added only to the cached copy, after parsing, so the parsed
                // settings come from the fetched JSON as received.
                object.put("expires_at", expiresAt);
                writer = new FileWriter(cacheFile.file);
                writer.write(object.toString());
                writer.flush();
            } catch (Exception e) {
                Log.e("FirebaseCrashlytics", "Failed to cache settings", e);
            } finally {
                FileUtils.closeQuietly(writer, "Failed to close settings writer.");
            }
            SettingsController.logSettings(object, "Loaded settings: ");
            String instanceId = controller.appInstance.instanceId;
            SharedPreferences.Editor editor = controller.context
                    .getSharedPreferences("com.google.firebase.crashlytics", Context.MODE_PRIVATE).edit();
            editor.putString("existing_instance_identifier", instanceId);
            // apply() writes the preference asynchronously, so the id may not be on disk yet when
            // this method returns.
            editor.apply();
            controller.settings.set(settings);
            controller.settingsTask.get().setValue(settings);
        }
        return TaskResults.completed(null);
    }

    /**
     * At each call site `T` is inferred as RuntimeException, so callers need not declare the
     * checked exceptions they rethrow. The cast is erased at run time, so the original throwable
     * is thrown unchanged, and the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
