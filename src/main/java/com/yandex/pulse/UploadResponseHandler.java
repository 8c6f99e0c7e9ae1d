/*
 * Message callback whose branch is fixed by kind at construction. For upload results, message.arg1
 * is the HTTP status, or -1 when UploadRunnable caught a failure. The status decides whether the
 * staged log is dropped and whether the scheduler treats the upload as accepted.
 */
package com.yandex.pulse;

import android.os.Message;

import com.yandex.pulse.metrics.MetricsLogUploader;
import com.yandex.pulse.metrics.MetricsReportingService;

import callbacks.UploadCallbackAdapter;

public final class UploadResponseHandler implements com.yandex.pulse.utils.CallbackHandler.Callback {
    public final int kind;
    public final Object owner;

    @Override
    public final void handleMessage(final Message message) {
        // Kind 0 handles the result of a log upload; any other kind is passed to PulseService.
        switch (this.kind) {
            case 0: {
                final DefaultMetricsLogUploaderClient.LogUploader logUploader = (DefaultMetricsLogUploaderClient.LogUploader)this.owner;
                boolean accepted = false;
                final MetricsLogUploader.UploadCallback callback = logUploader.callback;
                // arg1 comes from UploadRunnable's obtainMessage(0, responseCode, 0).
                final int statusCode = message.arg1;
                final MetricsReportingService service = ((UploadCallbackAdapter)callback).target;
                // Every status is recorded, including -1 for a request that never got a response.
                MetricsReportingService.ResponseCodeHistogram.histogram.record(statusCode);
                final boolean succeeded = statusCode == 200;
                if (service.logStore.hasStagedLog()) {
                    final int length = service.logStore.getStagedLogData().length;
                    boolean discard;
                    if (!succeeded) {
                        // Failed logs over 102400 bytes are always discarded: a 150000-byte log
                        // with status 500 is dropped, while a 50000-byte log with 500 is kept for
                        // a retry and one with 400 is dropped.
                        if (length > 102400) {
                            MetricsReportingService.DiscardedLogSizeHistogram.histogram.record(length);
                            discard = true;
                        }
                        else {
                            discard = statusCode == 400;
                        }
                    }
                    else {
                        // Size is recorded in whole KiB, so a 5000-byte log records 4.
                        MetricsReportingService.UploadedLogSizeHistogram.histogram.record(length / 1024);
                        discard = false;
                    }
                    if (succeeded || discard) {
                        // Exactly one queue's staged log is discarded, with the initial queue
                        // checked first.
                        if (service.logStore.initialLogs.hasStagedLog()) {
                            service.logStore.initialLogs.discardStagedLog();
                        }
                        else {
                            service.logStore.ongoingLogs.discardStagedLog();
                        }
                        // With autoPersist on, both queues are saved after the discard so the
                        // on-disk state no longer holds the removed log.
                        if (service.logStore.autoPersist) {
                            service.logStore.initialLogs.persistUnsentLogs();
                            service.logStore.ongoingLogs.persistUnsentLogs();
                        }
                    }
                }
                // 200 and 400 both count as accepted, even when no log was staged.
                if (succeeded || statusCode == 400) {
                    accepted = true;
                }
                // Stops the scheduler when no logs remain; uploadFinished is still reported
                // afterward either way.
                if (!service.logStore.hasUnsentLogs()) {
                    service.scheduler.stop();
                }
                service.scheduler.uploadFinished(accepted);
                return;
            }
            default: {
                // For any non-zero kind, owner must be a PulseService or the cast throws.
                PulseService.handleServiceMessage((PulseService)this.owner, message);
                return;
            }
        }
    }

    public UploadResponseHandler(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
