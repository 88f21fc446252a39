package app.task;

/**
 * A function that produces a new Task from a value.
 */
public interface Continuation {
    /**
     * Runs the function on the given value.
     * @param task The input value.
     * @return The Task returned by the function.
     */
    Task then(Object task);
}
