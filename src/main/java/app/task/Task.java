package app.task;

import java.util.concurrent.Executor;

/**
 * Represents an asynchronous operation. It completes once, with a result, an exception or a
 * cancellation, and then hands its outcome to every listener queued on it.
 */
public final class Task {
    public final Object lock = new Object();
    public boolean complete;
    public boolean canceled;
    public Object result;
    public Exception exception;
    public final ListenerQueue listenerQueue = new ListenerQueue();

    public final void setResult(Object result) {
        synchronized (lock) {
            if (complete) {
                throw new TaskException("Task is already complete", exception);
            }
            complete = true;
            this.result = result;
        }
        listenerQueue.flush(this);
    }

    public final void setException(Exception exception) {
        synchronized (lock) {
            if (complete) {
                throw new TaskException("Task is already complete", this.exception);
            }
            complete = true;
            this.exception = exception;
        }
        listenerQueue.flush(this);
    }

    /**
     * Completes the task as canceled.
     * @return false if the task had already completed.
     */
    public final boolean cancel() {
        synchronized (lock) {
            if (complete) {
                return false;
            }
            complete = true;
            canceled = true;
        }
        listenerQueue.flush(this);
        return true;
    }

    public final boolean isSuccessful() {
        synchronized (lock) {
            return complete && !canceled && exception == null;
        }
    }

    public final void addOnSuccessListener(OnSuccessListener listener) {
        addOnSuccessListener(TaskExecutors.MAIN_THREAD, listener);
    }

    public final void addOnSuccessListener(Executor executor, OnSuccessListener listener) {
        queue(new ListenerAdapter(executor, listener));
    }

    public final void addOnFailureListener(Executor executor, OnFailureListener listener) {
        queue(new ListenerAdapter(executor, listener));
    }

    public final void addCompleteListener(Executor executor, TaskCompleteListener listener) {
        queue(new ListenerAdapter(executor, listener));
    }

    // A listener added after completion is run at once.
    private void queue(TaskListener listener) {
        listenerQueue.add(listener);
        synchronized (lock) {
            if (!complete) {
                return;
            }
        }
        listenerQueue.flush(this);
    }
}
