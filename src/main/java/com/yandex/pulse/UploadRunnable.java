/*
 * Blocking HTTP POST of one prepared log body to the uploader's server URL. It sets content type,
 * gzip encoding, user agent and one extra header from the uploader, writes the body, then reads
 * the status. The status, or -1 if anything throws, goes to the uploader's handler as message 0
 * with the status in arg1.
 */
package com.yandex.pulse;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class UploadRunnable implements Runnable {
    public final byte[] body;
    public final String headerValue;
    public final DefaultMetricsLogUploaderClient.LogUploader uploader;

    @Override
    public final void run() {
        HttpURLConnection httpURLConnection = null;
        int responseCode;
        try {
            httpURLConnection = (HttpURLConnection)new URL(this.uploader.serverUrl).openConnection();
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setRequestProperty("Content-Type", this.uploader.mimeType);
            // The body is written unchanged, so it must already be gzip-compressed.
            httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
            httpURLConnection.setRequestProperty("User-Agent", this.uploader.userAgent);
            httpURLConnection.setRequestProperty(this.uploader.headerName, this.headerValue);
            // Fixed-length mode means exactly body.length bytes must be written before the
            // response is read.
            httpURLConnection.setFixedLengthStreamingMode(this.body.length);
            httpURLConnection.setDoOutput(true);
            final OutputStream outputStream = httpURLConnection.getOutputStream();
            try {
                outputStream.write(this.body);
            }
            finally {
                // The stream is closed even if the write fails, before asking for the response
                // code.
                outputStream.close();
            }
            responseCode = httpURLConnection.getResponseCode();
        }
        catch (Throwable e) {
            // Any Throwable, including failures to connect or write, is reported as status -1.
            responseCode = -1;
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            // Sent on the failure path too, so the response handler always hears about the
            // attempt.
            this.uploader.handler.obtainMessage(0, responseCode, 0).sendToTarget();
            return;
        }
        httpURLConnection.disconnect();
        this.uploader.handler.obtainMessage(0, responseCode, 0).sendToTarget();
    }

    public UploadRunnable(DefaultMetricsLogUploaderClient.LogUploader uploader, byte[] body, String headerValue) {
        this.uploader = uploader;
        this.body = body;
        this.headerValue = headerValue;
    }
}
