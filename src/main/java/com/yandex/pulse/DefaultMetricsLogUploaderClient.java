/*
 * Builds LogUploader instances that share one server URL and fixed request settings: a MIME type,
 * a user agent and a header name. Each uploadLog call starts a new thread that runs UploadRunnable
 * with the uploader, data and hash. The answer comes back through the uploader's CallbackHandler,
 * which is bound to the main looper. UploadResponseHandler is built with the uploader and 0.
 */
package com.yandex.pulse;

import com.yandex.pulse.metrics.MetricsLogUploader;
import com.yandex.pulse.utils.CallbackHandler;

/**
 * Creates the uploaders that POST logs to the metrics server.
 */
public final class DefaultMetricsLogUploaderClient {
    static final String MIME_TYPE = "text/plain; charset=utf-8";
    static final String USER_AGENT = "Pulse/1.0 (Android)";
    static final String HASH_HEADER_NAME = "X-Log-SHA1";

    /** Uploads on a background thread; the answer comes back as message 0 to handler. */
    public static final class LogUploader implements MetricsLogUploader {
        public final String serverUrl;
        public final String mimeType;
        public final String userAgent;
        public final String headerName;
        public final MetricsLogUploader.UploadCallback callback;
        public final CallbackHandler handler = new CallbackHandler(new UploadResponseHandler(this, 0));

        LogUploader(final String serverUrl, final String mimeType, final String userAgent,
                final String headerName, final MetricsLogUploader.UploadCallback callback) {
            this.serverUrl = serverUrl;
            this.mimeType = mimeType;
            this.userAgent = userAgent;
            this.headerName = headerName;
            this.callback = callback;
        }

        @Override
        public void uploadLog(final byte[] data, final String hash) {
            // A fresh thread per call, with no queue. A second call made before an earlier upload
            // ends runs alongside it.
            new Thread(new UploadRunnable(this, data, hash)).start();
        }
    }

    private final String serverUrl;

    public DefaultMetricsLogUploaderClient(final String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public MetricsLogUploader createUploader(final MetricsLogUploader.UploadCallback callback) {
        return new LogUploader(this.serverUrl, MIME_TYPE, USER_AGENT, HASH_HEADER_NAME, callback);
    }
}
