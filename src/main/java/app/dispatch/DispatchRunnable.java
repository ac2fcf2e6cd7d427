package app.dispatch;

import androidx.lifecycle.b_2;
import androidx.lifecycle.f_2;

/**
 * Hands one event to a registry. It may be run both directly and from a handler queue, so only
 * the first run() counts.
 */
public final class DispatchRunnable implements Runnable {
    public final f_2 registry;
    public final b_2 event;
    public boolean executed;

    public DispatchRunnable(f_2 registry, b_2 event) {
        this.registry = registry;
        this.event = event;
    }

    @Override
    public void run() {
        if (!executed) {
            registry.handleLifecycleEvent(event);
            executed = true;
        }
    }
}
