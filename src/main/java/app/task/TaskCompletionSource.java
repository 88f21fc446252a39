package app.task;

import common.Preconditions;

/**
 * For implementors of this API. TaskCompletionSource is used to complete a task with a result or
 * an exception.
 */
public final class TaskCompletionSource {

    public final Task task;

    /**
     * TaskCompletionSource constructor
     */
    public TaskCompletionSource() {
        task = new Task();
    }

    /**
     * Sets the value as the result of the Task and marks the Task as success.
     * @param result The result of the task.
     */
    public final void setResult(Object result) {
        task.setResult(result);
    }

    /**
     * Sets the Task's exception and marks the Task as complete, unless it has already completed.
     * @param exception The exception to be set.
     * @return True if the exception was set, false if the Task had already completed.
     */
    public final boolean trySetException(Exception exception) {
        Preconditions.checkNotNull(exception, "Exception must not be null");
        // The complete flag is tested and set under the task lock, so exactly one completion wins
        // even when several threads race.
        synchronized (task.lock) {
            if (task.complete) {
                return false;
            }
            task.complete = true;
            task.exception = exception;
        }
        // Listeners are flushed only after the lock is released, so callbacks never run while it
        // is held.
        task.listenerQueue.flush(task);
        return true;
    }

    /**
     * Sets the result and marks the Task as complete, unless it has already completed.
     * @param result The result object to be set.
     */
    public final void trySetResult(Object result) {
        // Unlike trySetException, a null value is accepted here and a second call is silently
        // ignored.
        synchronized (task.lock) {
            if (task.complete) {
                return;
            }
            task.complete = true;
            task.result = result;
        }
        task.listenerQueue.flush(task);
    }
}
