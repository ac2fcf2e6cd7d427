// Stands in for androidx.lifecycle's Lifecycle.Event: the lifecycle events a registry receives.
package androidx.lifecycle;

public enum b_2 {
    ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY
}
