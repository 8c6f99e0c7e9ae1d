/*
 * Holds the PulseService as a detector Listener. The interface declares no methods, so the single
 * final service field is all it carries.
 */
package com.yandex.pulse;

/**
 * The power-state listener that PulseService hands its detector; PowerStateHandler reads service.
 */
public final class ServicePowerStateListener implements PowerStateChangeDetector.Listener {
    public final PulseService service;

    public ServicePowerStateListener(PulseService service) {
        this.service = service;
    }
}
