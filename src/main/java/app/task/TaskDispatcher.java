package app.task;

import java.util.concurrent.Executor;

/**
 * TaskDispatcher listens to task complete, failure, and cancellation events. Completion is
 * dispatched on the configured executor; success, failure and cancellation are forwarded to the
 * given task.
 */
public final class TaskDispatcher implements OnSuccessListener, OnCanceledListener, OnFailureListener,
        TaskListener {

    public final int mode;
    public final Executor executor;
    public final Callback callback;
    public final Task task;

    /**
     * Initializes an instance of the TaskDispatcher.
     *
     * @param executor The executor to be used for dispatching tasks.
     * @param callback The callback run when the source task completes.
     * @param task     The Task that receives the forwarded events.
     * @param mode     Selects how the completion is dispatched.
     */
    public TaskDispatcher(Executor executor, Callback callback, Task task, int mode) {
        this.mode = mode;
        this.executor = executor;
        this.callback = callback;
        this.task = task;
    }

    @Override
    public final void onComplete(Task task) {
        // Mode 0 posts runnable variant 17. Every other mode value falls through to variant 18, so
        // mode is never rejected.
        switch (mode) {
            case 0:
                // The callback never runs inline on the completing thread; the outcome is always
                // handed to the executor first.
                executor.execute(new runner.ListenerRunnable(this, task, 17, false));
                return;
            default:
                executor.execute(new runner.ListenerRunnable(this, task, 18, false));
                return;
        }
    }

    @Override
    public void onCanceled() {
        // These three copy the source task's outcome onto the held task, so the two finish the
        // same way.
        task.cancel();
    }

    @Override
    public void onFailure(Exception exception) {
        task.setException(exception);
    }

    @Override
    public void onSuccess(Object result) {
        task.setResult(result);
    }
}
