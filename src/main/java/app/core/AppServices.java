/*
 * getInstance builds the single AppServices lazily under the class lock, so two threads' first
 * calls cannot create two; its callers then share one background executor.
 */
package app.core;

import app.exec.BackgroundExecutor;

/**
 * Process-wide services, created on first use.
 */
public final class AppServices {
    public static AppServices instance;

    public final AppExecutors executors = new AppExecutors();

    public AppServices() {
    }

    public static synchronized AppServices getInstance() {
        if (instance == null) {
            instance = new AppServices();
        }
        return instance;
    }

    public static final class AppExecutors {
        public final BackgroundExecutor backgroundExecutor = new BackgroundExecutor();
    }
}
