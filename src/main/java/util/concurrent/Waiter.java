package util.concurrent;

/**
 * Linked list node of a bunch of waiting threads on a future.
 */
public final class Waiter {
    /**
     * A shared sentinel built with the int constructor, so it never captures the thread that
     * created it.
     */
    public static final Waiter MARKER = new Waiter(0);

    public volatile java.lang.Thread thread;
    public volatile Waiter next;

    /**
     * Waiter node for the current thread.
     */
    public Waiter() {
        // Records the creating thread through the active AtomicOperations.
        AbstractFuture.updater.setThread(this, Thread.currentThread());
    }

    /**
     * Empty node, used for the marker.
     */
    public Waiter(int i) {
    }
}
