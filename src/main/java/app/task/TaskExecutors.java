package app.task;

import base.AppExecutor;

/**
 * Shared executors for dispatching task callbacks.
 */
public abstract class TaskExecutors {
    /**
     * Both executors are created once at class load and shared by all callers.
     */
    public static final MainThreadExecutor MAIN_THREAD = new MainThreadExecutor();
    public static final AppExecutor backgroundExecutor = new AppExecutor(1);
}
