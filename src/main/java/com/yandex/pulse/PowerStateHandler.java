package com.yandex.pulse;

import android.os.Message;

import androidx.fragment.app.e_2;

public final class PowerStateHandler implements com.yandex.pulse.utils.CallbackHandler.Callback {
    public final PowerStateChangeDetector detector;

    @Override
    public final void handleMessage(final Message message) {
        final PowerStateChangeDetector powerStateChangeDetector = this.detector;
        // Only message 0 is acted on, and only while the detector is started. Messages that arrive
        // after it stops are dropped.
        if (message.what == 0 && powerStateChangeDetector.started) {
            final PowerStateChangeDetector.Listener listener = powerStateChangeDetector.listener;
            // State and level are read when the message is handled, so they reflect the detector's
            // latest values, not those at send time.
            final int powerState = powerStateChangeDetector.powerState;
            final int batteryLevel = powerStateChangeDetector.batteryLevel;
            ((PulseService)((e_2)listener).c).onPowerStateChanged(powerState, batteryLevel);
        }
    }

    public PowerStateHandler(PowerStateChangeDetector detector) {
        this.detector = detector;
    }
}
