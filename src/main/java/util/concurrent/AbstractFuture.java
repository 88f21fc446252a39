package util.concurrent;

import atomic.AtomicOperations;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.concurrent.locks.LockSupport;

/**
 * A future whose value is set once. Threads waiting in get() stand in a stack of Waiter nodes
 * (lastWaiter) until the value is set and they are released.
 */
public abstract class AbstractFuture {
    public static AtomicOperations updater;

    static {
        try {
            updater = new ReflectiveUpdaters(
                    AtomicReferenceFieldUpdater.newUpdater(Waiter.class, Thread.class, "thread"),
                    AtomicReferenceFieldUpdater.newUpdater(Waiter.class, Waiter.class, "next"),
                    AtomicReferenceFieldUpdater.newUpdater(AbstractFuture.class, Waiter.class, "lastWaiter"),
                    AtomicReferenceFieldUpdater.newUpdater(AbstractFuture.class, Cancellation.class, "firstWaiter"),
                    AtomicReferenceFieldUpdater.newUpdater(AbstractFuture.class, Object.class, "value"));
        } catch (RuntimeException | Error e) {
            // Field updaters can't be made here: fall back to locking the future.
            updater = new LockedUpdaters();
        }
    }

    /**
     * Stored as the value of a future completed with null, so that the future is done.
     */
    public static final Object NULL = new Object();

    public volatile Cancellation firstWaiter;
    public volatile Waiter lastWaiter;
    public volatile Object value;

    /**
     * Unparks every thread waiting on the future; no thread can wait on it after this.
     */
    public static void releaseWaiters(AbstractFuture future) {
        Waiter head;
        do {
            head = future.lastWaiter;
        } while (!updater.casLastWaiter(future, head, Waiter.MARKER));
        for (Waiter waiter = head; waiter != null; waiter = waiter.next) {
            Thread thread = waiter.thread;
            if (thread != null) {
                waiter.thread = null;
                LockSupport.unpark(thread);
            }
        }
        updater.casFirstWaiter(future, future.firstWaiter);
    }

    /**
     * Waits until the value is set, then returns it (null for NULL).
     */
    public Object get() throws InterruptedException {
        Object result = value;
        if (result != null) {
            return result == NULL ? null : result;
        }
        Waiter head = lastWaiter;
        Waiter node = null;
        while (head != Waiter.MARKER) {
            if (node == null) {
                node = new Waiter();
            }
            updater.setNext(node, head);
            if (updater.casLastWaiter(this, head, node)) {
                while (true) {
                    LockSupport.park(this);
                    if (Thread.interrupted()) {
                        updater.setThread(node, null);
                        throw new InterruptedException();
                    }
                    result = value;
                    if (result != null) {
                        return result == NULL ? null : result;
                    }
                }
            }
            head = lastWaiter;
        }
        return value == NULL ? null : value;
    }
}
