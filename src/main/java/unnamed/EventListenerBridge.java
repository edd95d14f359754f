package unnamed;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

import java.util.Set;

/** Hands the events whose names are in the holder's `primary` set to its EventCallback. */
public class EventListenerBridge implements AppMeasurementSdk.OnEventListener {
    private final TaggedHolder holder;

    public EventListenerBridge(TaggedHolder holder, byte kind) {
        this.holder = holder;
    }

    @Override
    public void onEvent(String origin, String name, Bundle params, long timestampInMillis) {
        // Other events are dropped, and the origin and timestamp are not passed on.
        if (((Set) holder.primary).contains(name)) {
            ((EventCallback) holder.secondary).onEvent(name, params);
        }
    }
}
