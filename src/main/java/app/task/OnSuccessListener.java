package app.task;

/**
 * Callback given the result of a task that succeeded.
 */
public interface OnSuccessListener {
    void onSuccess(Object result);
}
