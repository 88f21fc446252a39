package util.concurrent;

import atomic.AtomicOperations;

/**
 * {@code AtomicOperations} that implements atomic operations using plain reads and writes with the common future object locked (i.e using {@code synchronized
 * (future)} blocks). This should create a memory barrier causing each future (and related objects) to get into a "coherent" state when synchronized on the same future instance.
 */
public final class LockedUpdaters extends AtomicOperations {
    @Override
    public final void setNext(Waiter waiter, Waiter next) {
        // Waiter's fields are volatile, so these writes need no lock to become visible.
        waiter.next = next;
    }

    @Override
    public final void setThread(Waiter waiter, Thread thread) {
        waiter.thread = thread;
    }

    @Override
    public final boolean casFirstWaiter(AbstractFuture future,
                           Cancellation expect) {
        Cancellation newValue = Cancellation.INSTANCE;
        // Check and write are atomic only against other code that locks the same future instance.
        synchronized (future) {
            if (future.firstWaiter != expect) {
                return false;
            }
            future.firstWaiter = newValue;
            return true;
        }
    }

    @Override
    public final boolean casValue(AbstractFuture future, Object expect, Object newValue) {
        synchronized (future) {
            // This is a reference comparison, as compareAndSet does: an equal but distinct object
            // counts as a mismatch.
            if (future.value != expect) {
                return false;
            }
            future.value = newValue;
            return true;
        }
    }

    @Override
    public final boolean casLastWaiter(AbstractFuture future,
                          Waiter expect, Waiter newValue) {
        synchronized (future) {
            if (future.lastWaiter != expect) {
                return false;
            }
            future.lastWaiter = newValue;
            return true;
        }
    }
}
