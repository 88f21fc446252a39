/*
 * Performs the future's field updates with AtomicReferenceFieldUpdater instances supplied by the
 * constructor: setNext and setThread use lazySet, while the three cas methods run a compareAndSet
 * retry loop. Each cas method returns true once its swap succeeds and false once the field holds
 * something other than the expected value.
 */
package util.concurrent;

import atomic.AtomicOperations;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * {@link AtomicOperations} backed by {@link AtomicReferenceFieldUpdater}s.
 */
public final class ReflectiveUpdaters extends AtomicOperations {
    /**
     * Each updater comes from the caller and serves one field: thread and next on Waiter, and
     * lastWaiter, firstWaiter and value on AbstractFuture.
     */
    public final AtomicReferenceFieldUpdater<Waiter, java.lang.Thread> threadUpdater;
    public final AtomicReferenceFieldUpdater<Waiter, Waiter> nextUpdater;
    public final AtomicReferenceFieldUpdater<AbstractFuture, Waiter> lastWaiterUpdater;
    public final AtomicReferenceFieldUpdater<AbstractFuture, Cancellation> firstWaiterUpdater;
    public final AtomicReferenceFieldUpdater<AbstractFuture, Object> valueUpdater;

    public ReflectiveUpdaters(AtomicReferenceFieldUpdater<Waiter, java.lang.Thread> threadUpdater, AtomicReferenceFieldUpdater<Waiter, Waiter> nextUpdater, AtomicReferenceFieldUpdater<AbstractFuture, Waiter> lastWaiterUpdater, AtomicReferenceFieldUpdater<AbstractFuture, Cancellation> firstWaiterUpdater, AtomicReferenceFieldUpdater<AbstractFuture, Object> valueUpdater) {
        this.threadUpdater = threadUpdater;
        this.nextUpdater = nextUpdater;
        this.lastWaiterUpdater = lastWaiterUpdater;
        this.firstWaiterUpdater = firstWaiterUpdater;
        this.valueUpdater = valueUpdater;
    }

    @Override
    public final void setNext(Waiter waiter, Waiter next) {
        // lazySet is an ordered write without a full fence, so other threads may see the new next
        // slightly later than after a volatile write.
        nextUpdater.lazySet(waiter, next);
    }

    @Override
    public final void setThread(Waiter waiter, java.lang.Thread newValue) {
        threadUpdater.lazySet(waiter, newValue);
    }

    @Override
    public final boolean casFirstWaiter(AbstractFuture future,
                           Cancellation expect) {
        // The swap target is fixed to Cancellation.INSTANCE; callers supply only the expected
        // value.
        Cancellation update = Cancellation.INSTANCE;
        // retry while the field still holds the expected value
        do {
            // A failed compareAndSet is retried only while the field still reads as expect; once
            // another thread has stored a different value the method gives up and returns false.
            if (firstWaiterUpdater.compareAndSet(future, expect, update)) {
                return true;
            }
        } while (firstWaiterUpdater.get(future) == expect);
        return false;
    }

    @Override
    public final boolean casValue(AbstractFuture future,
                     Object expect, Object update) {
        do {
            if (valueUpdater.compareAndSet(future, expect, update)) {
                return true;
            }
        } while (valueUpdater.get(future) == expect);
        return false;
    }

    @Override
    public final boolean casLastWaiter(AbstractFuture future,
                          Waiter expect, Waiter update) {
        do {
            if (lastWaiterUpdater.compareAndSet(future, expect, update)) {
                return true;
            }
        } while (lastWaiterUpdater.get(future) == expect);
        return false;
    }
}
