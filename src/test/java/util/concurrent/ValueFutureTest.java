/*
 * Checks that completing a ValueFuture releases a thread blocked in get, under both atomic updater
 * strategies. The static AbstractFuture.updater is swapped for LockedUpdaters in one test and
 * restored after every test. waitIn starts a thread in get and returns only once its node appears
 * in lastWaiter. Completion must hand that thread the value, null included, and a second complete
 * must return false.
 */
package util.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import atomic.AtomicOperations;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;

public class ValueFutureTest {
    /**
     * Captured when the test object is built, so restore can reset the shared static after a test
     * replaced it.
     */
    private final AtomicOperations reflective = AbstractFuture.updater;

    @After
    public void restore() {
        AbstractFuture.updater = reflective;
    }

    /** A thread waiting in future.get(), once its node is pushed. */
    private static CompletableFuture<Object> waitIn(ValueFuture future) throws InterruptedException {
        CompletableFuture<Object> waiting = CompletableFuture.supplyAsync(() -> {
            try {
                return future.get();
            } catch (InterruptedException e) {
                // An interrupt comes back as the result value, so it fails the equality checks
                // instead of being lost.
                return e;
            }
        });
        // Spins until the waiter is pushed, so complete runs only after the other thread is really
        // blocked in get.
        while (future.lastWaiter == null) {
            Thread.sleep(5);
        }
        return waiting;
    }

    private static void completeReleasesWaiter() throws Exception {
        ValueFuture future = new ValueFuture();
        CompletableFuture<Object> waiting = waitIn(future);
        assertTrue(future.complete("done"));
        assertEquals("done", waiting.get(5, TimeUnit.SECONDS));
        assertFalse(future.complete("second"));
        assertEquals("done", future.get());
        // After the waiter is released, firstWaiter holds Cancellation.INSTANCE.
        assertEquals(Cancellation.INSTANCE, future.firstWaiter);
    }

    @Test
    public void waiterReleasedByCompleteWithNullReturnsNull() throws Exception {
        ValueFuture future = new ValueFuture();
        CompletableFuture<Object> waiting = waitIn(future);
        assertTrue(future.complete(null));
        assertNull(waiting.get(5, TimeUnit.SECONDS));
        assertFalse(future.complete("later"));
        assertNull(future.get());
    }

    @Test
    public void completeReleasesWaiterUnderReflectiveUpdaters() throws Exception {
        assertTrue(reflective instanceof ReflectiveUpdaters);
        completeReleasesWaiter();
    }

    @Test
    public void completeReleasesWaiterUnderLockedUpdaters() throws Exception {
        AbstractFuture.updater = new LockedUpdaters();
        completeReleasesWaiter();
    }
}
