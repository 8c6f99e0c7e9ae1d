/*
 * Binds a Handler to the main looper and hands every message to one Callback. Messages sent from
 * any thread are therefore handled on the main thread by that callback, without the callback
 * subclassing Handler.
 */
package com.yandex.pulse.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A handler on the main looper that hands every message to its callback.
 */
public final class CallbackHandler extends Handler {
    public interface Callback {
        void handleMessage(Message message);
    }

    private final Callback callback;

    public CallbackHandler(final Callback callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(final Message message) {
        this.callback.handleMessage(message);
    }
}
