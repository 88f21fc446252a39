package app.task;

import java.util.ArrayDeque;

/**
 * Listeners waiting for a task to complete. Each one runs once, on the first flush after it was
 * added.
 */
public final class ListenerQueue {
    private final ArrayDeque<TaskListener> queue = new ArrayDeque<>();

    public final void add(TaskListener listener) {
        synchronized (queue) {
            queue.add(listener);
        }
    }

    public final void flush(Task task) {
        while (true) {
            TaskListener listener;
            synchronized (queue) {
                listener = queue.poll();
            }
            if (listener == null) {
                return;
            }
            listener.onComplete(task);
        }
    }
}
