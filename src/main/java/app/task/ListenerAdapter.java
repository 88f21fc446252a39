package app.task;

import base.AppExecutor;

import java.util.concurrent.Executor;

/**
 * The ListenerAdapter class forwards a task's outcome to one listener or continuation on the
 * provided Executor. The mode tells which kind of listener is held.
 */
public final class ListenerAdapter implements OnSuccessListener, OnCanceledListener, OnFailureListener,
        TaskListener {

    /**
     * The mode is fixed by the constructor: 0 cancel, 1 complete, 2 failure, 3 success, 4
     * continuation. It never changes afterwards.
     */
    public final int mode;
    public final Executor executor;
    public final Object listener;
    public final Object lock;

    /**
     * Initializes an instance of ListenerAdapter.
     * @param executor Executor to be used for dispatching events to listeners.
     * @param listener Listener for which the events are triggered.
     */
    public ListenerAdapter(AppExecutor executor, OnCanceledListener listener) {
        this.mode = 0;
        this.lock = new Object();
        this.executor = executor;
        this.listener = listener;
    }

    /**
     * Initializes an instance of ListenerAdapter
     * @param executor Executor to be used for dispatching events to listeners.
     * @param listener Listener for which the events are triggered.
     */
    public ListenerAdapter(Executor executor, TaskCompleteListener listener) {
        this.mode = 1;
        this.lock = new Object();
        this.executor = executor;
        this.listener = listener;
    }

    /**
     * Initializes an instance of ListenerAdapter
     * @param executor Executor to be used for dispatching events to listeners.
     * @param listener Listener for which the events are triggered.
     */
    public ListenerAdapter(Executor executor, OnFailureListener listener) {
        this.mode = 2;
        this.lock = new Object();
        this.executor = executor;
        this.listener = listener;
    }

    /**
     * Initializes an instance of ListenerAdapter for continuations
     * @param executor Executor to be used to run continuation.
     * @param continuation Continuation to be run.
     * @param task Task given to the continuation.
     */
    public ListenerAdapter(Executor executor, Continuation continuation, Task task) {
        // In this form lock holds the continuation and listener holds the task, so the field names
        // do not match their contents.
        this.mode = 4;
        this.executor = executor;
        this.lock = continuation;
        this.listener = task;
    }

    /**
     * Initializes an instance of ListenerAdapter
     * @param executor Executor to be used for dispatching events to listeners.
     * @param listener Listener for which the events are triggered.
     */
    public ListenerAdapter(Executor executor, OnSuccessListener listener) {
        this.mode = 3;
        this.lock = new Object();
        this.executor = executor;
        this.listener = listener;
    }

    /**
     * Posts only for a successful task. Failed and canceled outcomes are dropped without running
     * the listener.
     */
    private static void dispatchSuccess(ListenerAdapter self, Task task) {
        if (task.isSuccessful()) {
            // The null check runs under the lock, but the post happens after the lock is released,
            // so the executor never runs while the lock is held.
            synchronized (self.lock) {
                if (self.listener == null) {
                    return;
                }
            }

            self.executor.execute(new runner.ListenerRunnable(self, task, 21, false));
        }
    }

    /**
     * Posts for every outcome: success, failure or cancellation.
     */
    private static void dispatchComplete(ListenerAdapter self, Task task) {
        synchronized (self.lock) {
            if (self.listener == null) {
                return;
            }
        }

        self.executor.execute(new runner.ListenerRunnable(self, task, 19, false));
    }

    private static void dispatchFailure(ListenerAdapter self, Task task) {
        // Canceled tasks are excluded, so a cancellation reaches only cancel listeners and never
        // failure listeners.
        if (!task.isSuccessful() && !task.canceled) {
            synchronized (self.lock) {
                if (self.listener == null) {
                    return;
                }
            }

            self.executor.execute(new runner.ListenerRunnable(self, task, 20, false));
        }
    }

    private static void dispatchCanceled(ListenerAdapter self, Task task) {
        // Only canceled tasks reach the cancellation listener
        if (task.canceled) {
            synchronized (self.lock) {
                if (self.listener == null) {
                    return;
                }
            }

            self.executor.execute(new events.CallbackRunnable(21, self));
        }
    }

    @Override
    public final void onComplete(Task task) {
        // Any mode outside 0 to 3 is treated as a continuation and posted with no outcome check.
        switch (mode) {
            case 0:
                dispatchCanceled(this, task);
                return;
            case 1:
                dispatchComplete(this, task);
                return;
            case 2:
                dispatchFailure(this, task);
                return;
            case 3:
                dispatchSuccess(this, task);
                return;
            default:
                executor.execute(new runner.ListenerRunnable(this, task, 22, false));
                return;
        }
    }

    /**
     * These forwarders expect listener to be a Task, which holds only in the continuation form. In
     * other modes the cast throws ClassCastException.
     */
    @Override
    public void onCanceled() {
        ((Task)listener).cancel();
    }

    @Override
    public void onFailure(Exception exception) {
        ((Task)listener).setException(exception);
    }

    @Override
    public void onSuccess(Object result) {
        ((Task)listener).setResult(result);
    }
}
