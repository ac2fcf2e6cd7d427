/*
 * Runs each submitted task either inline on the calling thread, when mode is 0, or by handing it
 * to the shared background executor for every other mode.
 */
package app.exec;

import app.core.AppServices;

import java.util.concurrent.Executor;

public final class ModeExecutor implements Executor {
    public final int mode;

    public ModeExecutor(int mode) {
        this.mode = mode;
    }

    @Override
    public final void execute(Runnable command) {
        switch (mode) {
            case 0:
                // Mode 0 runs the task on the calling thread.
                command.run();
                break;
            // Any nonzero mode goes this way, negative values included, and the background
            // executor is looked up from AppServices on each call.
            default:
                AppServices.getInstance().executors.backgroundExecutor.execute(command);
        }
    }
}
