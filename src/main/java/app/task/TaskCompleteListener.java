package app.task;

/**
 * API used to register a listener to receive the task completion callback.
 */
public interface TaskCompleteListener {

    /**
     * Called when the task has completed successfully, with exception, or canceled.
     * @param task The Task that completed.
     */
    void onComplete(Task task);
}
