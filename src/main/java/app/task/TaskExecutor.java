/*
 * Declares a single method for running a Runnable off the calling thread.
 */
package app.task;

public interface TaskExecutor {
    // Runs the task off the calling thread.
    void executeOnPool(Runnable task);
}
