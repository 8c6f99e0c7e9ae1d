/*
 * Wires a metrics reporting service to a power-state detector and runs a repeating timer on the
 * main looper. start starts the detector and schedules MESSAGE_CLOSE_LOG after the interval.
 * handleServiceMessage closes a log and schedules the next one, so a log closes every half hour.
 * onPowerStateChanged records the state and level into two static histograms, and their samples go
 * into the next closed log.
 */
package com.yandex.pulse;

import android.content.Context;
import android.os.Message;

import com.yandex.pulse.metrics.Histogram;
import com.yandex.pulse.metrics.MetricsReportingService;
import com.yandex.pulse.utils.CallbackHandler;

/**
 * The metrics library's entry: created with the server's URL and started by its caller. It records
 * the power state and closes a log of the histograms at every interval; the reporting service
 * uploads the logs.
 */
public final class PulseService {
    static final int MESSAGE_CLOSE_LOG = 0;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, which is thirty minutes. It is computed in int and fits well
     * within range.
     */
    static final long CLOSE_LOG_INTERVAL_MS = 30 * 60 * 1000;

    private static final Histogram POWER_STATE_HISTOGRAM = new Histogram("Pulse.PowerState");
    private static final Histogram BATTERY_LEVEL_HISTOGRAM = new Histogram("Pulse.BatteryLevel");

    public final MetricsReportingService reportingService;
    public final PowerStateChangeDetector powerStateChangeDetector;
    private final CallbackHandler handler = new CallbackHandler(new UploadResponseHandler(this, 1));

    public PulseService(final Context context, final String serverUrl) {
        this.reportingService = new MetricsReportingService(context, new DefaultMetricsLogUploaderClient(serverUrl));
        this.powerStateChangeDetector = new PowerStateChangeDetector(context, new ServicePowerStateListener(this));
    }

    public void start() {
        this.powerStateChangeDetector.start();
        // start has no guard. Each call queues another message, and every handled message
        // schedules itself again, so two calls give two closing cycles.
        this.handler.sendEmptyMessageDelayed(MESSAGE_CLOSE_LOG, CLOSE_LOG_INTERVAL_MS);
    }

    public void onPowerStateChanged(final int powerState, final int batteryLevel) {
        POWER_STATE_HISTOGRAM.record(powerState);
        BATTERY_LEVEL_HISTOGRAM.record(batteryLevel);
    }

    static void handleServiceMessage(final PulseService service, final Message message) {
        // Any other message code is ignored.
        if (message.what == MESSAGE_CLOSE_LOG) {
            service.reportingService.closeLog();
            // The delay counts from when this message is handled, so the cycle drifts by however
            // long closeLog takes.
            service.handler.sendEmptyMessageDelayed(MESSAGE_CLOSE_LOG, CLOSE_LOG_INTERVAL_MS);
        }
    }
}
