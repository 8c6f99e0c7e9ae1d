package com.yandex.pulse;

import android.os.Handler;
import android.os.Looper;

import telemetry.EventSink;

public final class MainThreadDispatcher implements EventSink {
    public final ListenerRegistry listeners;
    
    public final Handler mainHandler;
    
    public MainThreadDispatcher(final ListenerRegistry listeners) {
        // Bound to the main looper, so posted notifiers run on the only thread where
        // ListenerRegistry permits reading listeners.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.listeners = listeners;
    }
}
