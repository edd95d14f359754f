// Stand-in for the measurement SDK's event API: listeners registered with a(...) receive each
// event that the SDK logs, here through logEvent.
package com.google.android.gms.measurement.api;

import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppMeasurementSdk {
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();

    public interface EventListener {
        void onEvent(String name, Bundle params);
    }

    public void a(EventListener listener) {
        listeners.add(listener);
    }

    public void logEvent(String name, Bundle params) {
        for (EventListener listener : listeners) {
            listener.onEvent(name, params);
        }
    }
}
