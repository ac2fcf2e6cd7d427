// Stands in for WorkManager's input merger that keeps the last value for each key.
package androidx.work;

/**
 * Only the class name is used: build() stores it in the work spec.
 */
public final class OverwritingInputMerger {
}
