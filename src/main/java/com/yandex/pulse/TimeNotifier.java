/*
 * Runnable posted by MainThreadDispatcher.onTimeReported that calls onTimeReported on each
 * registered listener. The timestamp is stored but not passed in the call.
 */
package com.yandex.pulse;

import telemetry.TelemetryListener;

public final class TimeNotifier implements Runnable {
    public final MainThreadDispatcher owner;
    public final long timestamp;
    
    @Override
    public final void run() {
        // Runs on the main thread via the dispatcher's handler, as getListeners requires.
        for (TelemetryListener listener : this.owner.listeners.getListeners()) {
            listener.onTimeReported();
        }
    }

    public TimeNotifier(MainThreadDispatcher owner, long timestamp) {
        this.owner = owner;
        this.timestamp = timestamp;
    }
}
