package app.task;

/**
 * Queued on a task and called once it completes.
 */
public interface TaskListener {
    void onComplete(Task task);
}
