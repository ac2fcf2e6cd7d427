/*
 * A one-shot wrapper: the first run passes its stored event to the registry, and every later run
 * does nothing.
 */
package app.dispatch;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

/**
 * Hands one event to a registry. It may be run both directly and from a handler queue, so only
 * the first run() counts.
 */
public final class DispatchRunnable implements Runnable {
    public final LifecycleRegistry registry;
    public final Lifecycle.Event event;
    public boolean executed;

    public DispatchRunnable(LifecycleRegistry registry, Lifecycle.Event event) {
        this.registry = registry;
        this.event = event;
    }

    @Override
    public void run() {
        if (!executed) {
            registry.handleLifecycleEvent(event);
            // Set only after handleLifecycleEvent returns, so if that call throws, a later run
            // delivers the event again.
            executed = true;
        }
    }
}
