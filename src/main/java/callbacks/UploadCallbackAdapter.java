/*
 * Wraps a reporting service as an UploadCallback. Its only state is target, public and final, set
 * once by the constructor.
 */
package callbacks;

import com.yandex.pulse.metrics.MetricsLogUploader;
import com.yandex.pulse.metrics.MetricsReportingService;

/**
 * Points an uploader's answers at the reporting service that owns its logs.
 */
public final class UploadCallbackAdapter implements MetricsLogUploader.UploadCallback {
    public final MetricsReportingService target;

    public UploadCallbackAdapter(MetricsReportingService target) {
        this.target = target;
    }
}
