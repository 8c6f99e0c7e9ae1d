/*
 * Holds telemetry listeners in a list that is handed out directly, with no copy. Access through
 * getListeners is allowed only on the main thread.
 */
package com.yandex.pulse;

import android.os.Looper;

import androidx.annotation.MainThread;

import java.util.ArrayList;
import java.util.List;

import telemetry.ListenerSource;
import telemetry.TelemetryListener;

public final class ListenerRegistry implements ListenerSource {
    public final ArrayList<TelemetryListener> listeners = new ArrayList<>();

    @MainThread
    public final List<TelemetryListener> getListeners() {
        // A thread without a looper gets null from myLooper, which also fails this check.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("must be called on the main thread");
        }
        return this.listeners;
    }
}
