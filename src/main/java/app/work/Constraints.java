/*
 * Holds the device conditions a work spec waits for as public mutable fields, with a shared NONE
 * instance whose network type is 1.
 */
package app.work;

/**
 * What a work spec needs from the device before it may run. Network type 1 means none is needed.
 */
public final class Constraints {
    /**
     * NONE is one shared object, so changing its fields changes it for every holder.
     */
    public static final Constraints NONE = new Constraints(1);

    public int requiredNetworkType;
    public boolean requiresCharging;
    public boolean requiresDeviceIdle;
    public boolean requiresBatteryNotLow;
    public boolean requiresStorageNotLow;
    // -1 means no delay was set.
    public long triggerContentUpdateDelay = -1L;
    public long triggerMaxContentDelay = -1L;
    /**
     * Each instance gets its own empty trigger set.
     */
    public ContentUriTriggers contentUriTriggers = new ContentUriTriggers();

    public Constraints(int requiredNetworkType) {
        this.requiredNetworkType = requiredNetworkType;
    }
}
