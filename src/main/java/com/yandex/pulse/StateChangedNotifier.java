/*
 * Runnable posted by MainThreadDispatcher.onStateChanged that calls onStateChanged on each
 * registered listener. The state value is stored but not passed in the call.
 */
package com.yandex.pulse;

import telemetry.TelemetryListener;

public final class StateChangedNotifier implements Runnable {
    public final MainThreadDispatcher owner;
    public final int state;

    @Override
    public final void run() {
        // Must run on the main thread, since getListeners throws elsewhere.
        for (TelemetryListener listener : this.owner.listeners.getListeners()) {
            listener.onStateChanged();
        }
    }

    public StateChangedNotifier(MainThreadDispatcher owner, int state) {
        this.owner = owner;
        this.state = state;
    }
}
