package app.task;

/**
 * The continuation a TaskDispatcher runs on its source task once that completes.
 */
public interface Callback {
    Object then(Task task) throws Exception;
}
