package app.task;

/**
 * Exception raised by the task API to denote an exceptional case.
 */
public final class TaskException extends IllegalStateException {
    public static final int CODE = 0;

    /**
     * Instantiates a new TaskException with an optional message and a reference to the underlying
     * Throwable that caused the failure.
     * @param message Debug message for this exception.
     * @param cause Root cause of this exception.
     */
    public TaskException(String message, Throwable cause) {
        // Message and cause go unchanged to IllegalStateException, so this stays unchecked and
        // needs no throws clause.
        super(message, cause);
    }
}
