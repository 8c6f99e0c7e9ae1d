package telemetry;

/**
 * Whatever the caller attaches to an event. The library passes it on and does not read it.
 */
public interface EventDetails {
}
