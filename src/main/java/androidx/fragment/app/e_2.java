package androidx.fragment.app;

import com.yandex.pulse.PowerStateChangeDetector;
import com.yandex.pulse.PulseService;

/**
 * The power-state listener that PulseService hands its detector; PowerStateHandler reads c.
 */
public final class e_2 implements PowerStateChangeDetector.Listener {
    public final PulseService c;

    public e_2(PulseService c) {
        this.c = c;
    }
}
