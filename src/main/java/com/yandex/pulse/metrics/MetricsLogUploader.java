/*
 * One method sends a log with its hash. UploadCallback declares no methods, so it is only a type
 * for callback objects.
 */
package com.yandex.pulse.metrics;

/**
 * Sends one log to the metrics server; the result goes to the uploader's UploadCallback.
 */
public interface MetricsLogUploader {
    /** Where an uploader reports the server's answer. */
    interface UploadCallback {
    }

    void uploadLog(byte[] data, String hash);
}
