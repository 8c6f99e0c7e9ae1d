/*
 * Handler callback that reports a power state change to the service. On message 0 it reads the
 * detector's current power state and battery level and passes them to the service behind the
 * detector's listener.
 */
package com.yandex.pulse;

import android.os.Message;

public final class PowerStateHandler implements com.yandex.pulse.utils.CallbackHandler.Callback {
    public final PowerStateChangeDetector detector;

    @Override
    public final void handleMessage(final Message message) {
        // Other message codes are ignored, as is message 0 once the detector is not started;
        // values are read when the message is handled, not when it was sent.
        if (message.what == 0 && this.detector.started) {
            final PowerStateChangeDetector.Listener listener = this.detector.listener;
            final int powerState = this.detector.powerState;
            final int batteryLevel = this.detector.batteryLevel;
            ((ServicePowerStateListener)listener).service.onPowerStateChanged(powerState, batteryLevel);
        }
    }

    public PowerStateHandler(PowerStateChangeDetector detector) {
        this.detector = detector;
    }
}
