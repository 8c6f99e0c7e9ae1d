/*
 * onEvent takes an event name, four long times and caller details. The other two methods each pass
 * a single value.
 */
package telemetry;

/**
 * Takes the events, state changes and times that are reported to the telemetry listeners.
 */
public interface EventSink {
    void onEvent(String eventName, long startTime, long endTime, long firstTime, long lastTime,
            EventDetails details);

    void onStateChanged(int state);

    void onTimeReported(long timestamp);
}
