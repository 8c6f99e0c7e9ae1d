/*
 * Tracks the charging state and battery percentage from battery broadcasts and posts message 0 to
 * a main-looper CallbackHandler whenever either value changes. start registers the receiver and
 * stop unregisters it, both guarded by started, so repeated calls do nothing. The battery-changed
 * broadcast is sticky, so registering delivers the current state at once. onBatteryChanged stores
 * powerState and batteryLevel in the public fields before it sends the message. As a result,
 * PowerStateHandler reads the new values from this object.
 */
package com.yandex.pulse;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.yandex.pulse.utils.CallbackHandler;

/**
 * Watches the battery broadcasts. On a change of power state or battery level it stores both and
 * sends message 0, which PowerStateHandler hands to the listener.
 */
public final class PowerStateChangeDetector {
    /** The power states: on battery, or charging from any source. */
    public static final int POWER_STATE_BATTERY = 0;
    public static final int POWER_STATE_CHARGING = 1;

    /** Told of changes through PowerStateHandler. */
    public interface Listener {
    }

    public final Listener listener;
    public boolean started;
    /**
     * A value of -1 matches neither power state, so the first broadcast after construction always
     * counts as a change.
     */
    public int powerState = -1;
    public int batteryLevel = -1;

    private final Context context;
    private final CallbackHandler handler = new CallbackHandler(new PowerStateHandler(this));
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            onBatteryChanged(intent);
        }
    };

    public PowerStateChangeDetector(final Context context, final Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void start() {
        if (!this.started) {
            this.started = true;
            this.context.registerReceiver(this.receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        }
    }

    public void stop() {
        if (this.started) {
            this.started = false;
            this.context.unregisterReceiver(this.receiver);
        }
    }

    private void onBatteryChanged(final Intent intent) {
        // Any nonzero EXTRA_PLUGGED value counts as charging, whatever the source. A missing extra
        // defaults to 0, which means battery.
        final int state = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0
                ? POWER_STATE_CHARGING : POWER_STATE_BATTERY;
        // Converts the level to a percentage with integer division, multiplying first to keep
        // precision. For example, level 37 of scale 50 gives 3700 / 50 = 74. A scale extra of 0
        // would make this throw ArithmeticException.
        final int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Broadcasts often repeat the same values. Only a change in either one updates the fields
        // and sends a message.
        if (state != this.powerState || level != this.batteryLevel) {
            this.powerState = state;
            this.batteryLevel = level;
            this.handler.sendEmptyMessage(0);
        }
    }
}
