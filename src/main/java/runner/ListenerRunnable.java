/*
 * Runs one step of delivering a finished task's outcome, and the mode picks which step. Modes 17
 * and 18 run a TaskDispatcher's callback on the source task and complete the dispatcher's own
 * task: 17 with the returned value, 18 by chaining to the task the callback returns. Modes 19 to
 * 21 pass the outcome straight to a ListenerAdapter's complete, failure or success listener. Any
 * other mode treats the adapter's lock as a Continuation. Through forward's casts, the dispatcher
 * or adapter that receives a chained task's outcome must implement all three listener interfaces.
 */
package runner;

import app.task.Continuation;
import app.task.ListenerAdapter;
import app.task.OnCanceledListener;
import app.task.OnFailureListener;
import app.task.OnSuccessListener;
import app.task.Task;
import app.task.TaskCompleteListener;
import app.task.TaskDispatcher;
import app.task.TaskExecutors;

/**
 * Runs one delivery of a task's outcome, posted by a TaskDispatcher (17, 18) or a
 * ListenerAdapter (19 complete, 20 failure, 21 success, 22 continuation).
 */
public final class ListenerRunnable implements Runnable {
    public final Object adapter;
    public final Task task;
    public final int mode;

    public ListenerRunnable(Object adapter, Task task, int mode, boolean flag) {
        this.adapter = adapter;
        this.task = task;
        this.mode = mode;
    }

    @Override
    public final void run() {
        if (mode == 17 || mode == 18) {
            TaskDispatcher dispatcher = (TaskDispatcher) adapter;
            // A canceled source cancels the dependent task without running the callback.
            if (task.canceled) {
                dispatcher.task.cancel();
                return;
            }
            Object next;
            try {
                // An exception thrown by the callback fails the dependent task instead of reaching
                // the executor.
                next = dispatcher.callback.then(task);
            } catch (Exception e) {
                dispatcher.task.setException(e);
                return;
            }
            if (mode == 17) {
                dispatcher.task.setResult(next);
            } else {
                // For mode 18, the returned value must be a Task, and its outcome reaches the
                // dispatcher through forward.
                forward((Task) next, dispatcher);
            }
            return;
        }
        ListenerAdapter listenerAdapter = (ListenerAdapter) adapter;
        switch (mode) {
            case 19:
                ((TaskCompleteListener) listenerAdapter.listener).onComplete(task);
                return;
            case 20:
                ((OnFailureListener) listenerAdapter.listener).onFailure(task.exception);
                return;
            case 21:
                ((OnSuccessListener) listenerAdapter.listener).onSuccess(task.result);
                return;
            default:
                // Cancellation is checked first, because a canceled task has no exception yet
                // isSuccessful still returns false for it.
                if (task.canceled) {
                    listenerAdapter.onCanceled();
                } else if (!task.isSuccessful()) {
                    listenerAdapter.onFailure(task.exception);
                } else {
                    try {
                        forward(((Continuation) listenerAdapter.lock).then(task.result), listenerAdapter);
                    } catch (RuntimeException e) {
                        listenerAdapter.onFailure(e);
                    }
                }
        }
    }

    // Hands the outcome of the task a continuation returned on to the listener that waits for it.
    private static void forward(Task next, Object listener) {
        // A continuation that returns no task is reported to the listener as a
        // NullPointerException failure.
        if (next == null) {
            ((OnFailureListener) listener).onFailure(new NullPointerException("Continuation returned null"));
            return;
        }
        // Runs on the background executor and, as above, tests cancellation before success.
        next.addCompleteListener(TaskExecutors.backgroundExecutor, done -> {
            if (done.canceled) {
                ((OnCanceledListener) listener).onCanceled();
            } else if (done.isSuccessful()) {
                ((OnSuccessListener) listener).onSuccess(done.result);
            } else {
                ((OnFailureListener) listener).onFailure(done.exception);
            }
        });
    }
}
