/*
 * Runnable posted by MainThreadDispatcher.onEvent that calls onEvent on every listener held by the
 * dispatcher's registry. The event name, times and details are kept in public final fields; the
 * listener call takes no arguments.
 */
package com.yandex.pulse;

import telemetry.EventDetails;
import telemetry.TelemetryListener;

public final class EventNotifier implements Runnable {
    public final EventDetails details;
    public final String eventName;
    public final long firstTime;
    public final long lastTime;
    public final MainThreadDispatcher owner;
    public final long startTime;
    public final long endTime;
    
    @Override
    public final void run() {
        // getListeners throws IllegalStateException off the main thread, so this must run through
        // the dispatcher's main-looper handler.
        for (TelemetryListener listener : this.owner.listeners.getListeners()) {
            listener.onEvent();
        }
    }

    public EventNotifier(MainThreadDispatcher owner, String eventName, long startTime, long endTime,
            long firstTime, long lastTime, EventDetails details) {
        this.owner = owner;
        this.eventName = eventName;
        this.startTime = startTime;
        this.endTime = endTime;
        this.firstTime = firstTime;
        this.lastTime = lastTime;
        this.details = details;
    }
}
