/*
 * Its three callbacks take no arguments, so listeners receive no event data.
 */
package telemetry;

/**
 * Implemented by the library's caller; told on the main thread of what is reported to an EventSink.
 */
public interface TelemetryListener {
    void onEvent();

    void onStateChanged();

    void onTimeReported();
}
