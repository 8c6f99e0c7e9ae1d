/*
 * Turns histogram snapshots into gzipped logs, queues them and uploads them one at a time.
 * closeLog snapshots every histogram and compresses the bytes. It stores the result in the initial
 * queue the first time and in the ongoing queue afterwards, saves that queue if autoPersist is
 * set, and starts the scheduler. The scheduler later runs uploadNextLog. That method stages a log
 * if none is staged and hands its bytes and hex SHA-1 to the uploader, or stops the scheduler once
 * nothing is left.
 */
package com.yandex.pulse.metrics;

import android.content.Context;

import com.yandex.pulse.DefaultMetricsLogUploaderClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPOutputStream;

import callbacks.UploadCallbackAdapter;

/**
 * Closes the histograms' samples into gzipped logs, keeps them in the log store and has the
 * scheduler upload them, the staged one at a time.
 */
public final class MetricsReportingService {
    /**
     * Each holder's histogram is created, and so registered for snapshots, only when its holder
     * class is first used. Before that, no line for it appears in any log.
     */
    public static final class ResponseCodeHistogram {
        public static final Histogram histogram = new Histogram("Pulse.Upload.ResponseCode");
    }

    public static final class DiscardedLogSizeHistogram {
        public static final Histogram histogram = new Histogram("Pulse.Upload.DiscardedLogSize");
    }

    public static final class UploadedLogSizeHistogram {
        public static final Histogram histogram = new Histogram("Pulse.Upload.UploadedLogSizeKiB");
    }

    public final MetricsLogStore logStore;
    public final MetricsUploadScheduler scheduler;
    private final MetricsLogUploader uploader;
    /**
     * Per instance, so the first log each new service closes goes to the initial queue.
     */
    private boolean initialLogClosed;

    public MetricsReportingService(final Context context, final DefaultMetricsLogUploaderClient client) {
        this.logStore = new MetricsLogStore(context.getSharedPreferences("pulse_metrics", Context.MODE_PRIVATE));
        this.scheduler = new MetricsUploadScheduler(this::uploadNextLog);
        this.uploader = client.createUploader(new UploadCallbackAdapter(this));
    }

    public void closeLog() {
        final ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The try block closes the gzip stream before toByteArray runs, so the compressed data and
        // trailer are complete when the bytes are stored.
        try (GZIPOutputStream gzip = new GZIPOutputStream(log)) {
            gzip.write(Histogram.takeSnapshot());
        } catch (IOException e) {
            // Writing to an in-memory stream leaves no expected IOException. Any that occurs is
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
        final MetricsLogStore.LogQueue queue = this.initialLogClosed ? this.logStore.ongoingLogs : this.logStore.initialLogs;
        queue.storeLog(log.toByteArray());
        this.initialLogClosed = true;
        if (this.logStore.autoPersist) {
            queue.persistUnsentLogs();
        }
        // start does nothing while the scheduler already runs, so closing several logs keeps a
        // single upload chain.
        this.scheduler.start();
    }

    private void uploadNextLog() {
        // A log stays staged until it is discarded, so repeated runs resend the same head rather
        // than moving on to the next one.
        if (!this.logStore.hasStagedLog()) {
            this.logStore.stageNextLog();
        }
        if (!this.logStore.hasStagedLog()) {
            // Ends the chain when both queues are empty. The next closeLog starts it again.
            this.scheduler.stop();
            return;
        }
        final byte[] data = this.logStore.getStagedLogData();
        this.uploader.uploadLog(data, sha1Hex(data));
    }

    private static String sha1Hex(final byte[] data) {
        try {
            final StringBuilder hex = new StringBuilder();
            for (final byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                // The %02x format prints each byte as two unsigned hex digits, so -1 gives "ff"
                // and 10 gives "0a". A 20-byte digest gives 40 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
