// Stand-in for the measurement SDK's event API: listeners registered with
// registerOnMeasurementEventListener receive each event that the SDK logs, here through logEvent.
package com.google.android.gms.measurement.api;

import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppMeasurementSdk {
    private final List<OnEventListener> listeners = new CopyOnWriteArrayList<>();

    public interface OnEventListener {
        void onEvent(String origin, String name, Bundle params, long timestampInMillis);
    }

    public void registerOnMeasurementEventListener(OnEventListener listener) {
        listeners.add(listener);
    }

    public void logEvent(String origin, String name, Bundle params) {
        for (OnEventListener listener : listeners) {
            listener.onEvent(origin, name, params, System.currentTimeMillis());
        }
    }
}
