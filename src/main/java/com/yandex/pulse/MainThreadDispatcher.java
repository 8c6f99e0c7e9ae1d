/*
 * Event sink that moves each callback onto the main thread. Each callback wraps its arguments in a
 * notifier Runnable and posts it to a main-looper Handler, so the caller never runs listener code
 * itself. Notifiers read the shared registry only when they run, so the listener set is the one
 * present at delivery time, not at posting time.
 */
package com.yandex.pulse;

import android.os.Handler;
import android.os.Looper;

import telemetry.EventDetails;
import telemetry.EventSink;

public final class MainThreadDispatcher implements EventSink {
    public final ListenerRegistry listeners;
    
    public final Handler mainHandler;
    
    public MainThreadDispatcher(final ListenerRegistry listeners) {
        // Bound to the main looper no matter which thread constructs the dispatcher.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.listeners = listeners;
    }

    @Override
    public void onEvent(String eventName, long startTime, long endTime, long firstTime,
            long lastTime, EventDetails details) {
        this.mainHandler.post(new EventNotifier(this, eventName, startTime, endTime, firstTime, lastTime, details));
    }

    @Override
    public void onStateChanged(int state) {
        this.mainHandler.post(new StateChangedNotifier(this, state));
    }

    @Override
    public void onTimeReported(long timestamp) {
        this.mainHandler.post(new TimeNotifier(this, timestamp));
    }
}
