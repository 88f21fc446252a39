package atomic;

import util.concurrent.AbstractFuture;
import util.concurrent.Cancellation;
import util.concurrent.Waiter;

/**
 * The atomic writes a future makes to its own fields and to its waiter nodes.
 */
public abstract class AtomicOperations {
    public abstract void setNext(Waiter waiter, Waiter next);

    public abstract void setThread(Waiter waiter, Thread thread);

    public abstract boolean casFirstWaiter(AbstractFuture future, Cancellation expect);

    public abstract boolean casValue(AbstractFuture future, Object expect, Object newValue);

    public abstract boolean casLastWaiter(AbstractFuture future, Waiter expect, Waiter newValue);
}
