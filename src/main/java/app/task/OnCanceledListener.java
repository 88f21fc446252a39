package app.task;

/**
 * Callback for a task whose outcome is a cancellation.
 */
public interface OnCanceledListener {
    void onCanceled();
}
