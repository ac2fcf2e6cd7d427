/*
 * execute only enqueues; the single worker takes tasks first in, first out from an unbounded
 * queue.
 */
package app.exec;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs tasks one at a time, in order, on one named worker thread. The thread is a daemon so it
 * never keeps the process alive.
 */
public final class BackgroundExecutor implements Executor {
    public static final String THREAD_NAME = "background";

    /**
     * The thread is created on the first execute. If a task throws, the executor replaces the dead
     * worker through this factory, so every worker gets the same name and daemon flag.
     */
    public final ExecutorService service = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable task) {
            Thread thread = new Thread(task, THREAD_NAME);
            thread.setDaemon(true);
            return thread;
        }
    });

    @Override
    public void execute(Runnable task) {
        service.execute(task);
    }
}
