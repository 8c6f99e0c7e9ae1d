/*
 * Supplies the TelemetryListener list through its one getter, getListeners.
 */
package telemetry;

import java.util.List;

public interface ListenerSource {
    List<TelemetryListener> getListeners();
}
