/*
 * Runs the upload task on the main looper, starting with a one-minute interval. start posts the
 * task once and ignores further calls while started. uploadFinished sets the next interval and
 * posts again only while started. stop clears the flag and any pending post. The task is never
 * reposted here, so without a later uploadFinished call no further upload runs.
 */
package com.yandex.pulse.metrics;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the upload task on the main looper, one interval after start or after the last upload
 * finished. A refused upload doubles the interval, up to a cap; an accepted one resets it.
 */
public final class MetricsUploadScheduler {
    static final long INITIAL_INTERVAL_MS = 60 * 1000;
    static final long MAX_INTERVAL_MS = 60 * 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable uploadTask;
    private long interval = INITIAL_INTERVAL_MS;
    private boolean started;

    MetricsUploadScheduler(final Runnable uploadTask) {
        this.uploadTask = uploadTask;
    }

    public void start() {
        if (!this.started) {
            this.started = true;
            this.handler.postDelayed(this.uploadTask, this.interval);
        }
    }

    public void stop() {
        this.started = false;
        // The interval is kept, so a later start waits as long as the last backoff did.
        this.handler.removeCallbacks(this.uploadTask);
    }

    public void uploadFinished(final boolean accepted) {
        // Refusals double the interval from 60,000 ms: 2, 4, 8, 16 and 32 minutes, then 64, which
        // is capped at 60. An accepted upload returns it to one minute.
        this.interval = accepted ? INITIAL_INTERVAL_MS : Math.min(this.interval * 2, MAX_INTERVAL_MS);
        if (this.started) {
            this.handler.postDelayed(this.uploadTask, this.interval);
        }
    }
}
