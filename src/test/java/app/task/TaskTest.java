/*
 * Checks the task machinery. Completion sources deliver a result or an exception to listeners
 * once. Listeners on the background executor have run by the time setResult returns, while those
 * without an executor wait for the main looper. Cancel reaches neither listener kind. Queued
 * dispatchers and continuation adapters pass the outcome on to another task.
 */
package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {
    /**
     * Shared log of listener calls in arrival order; JUnit makes a fresh instance per test, so it
     * starts empty each time.
     */
    private final List<Object> seen = new ArrayList<>();

    private void listen(Task task) {
        // Both listeners use the background executor; the log right after setResult shows they
        // have already run.
        task.addOnSuccessListener(TaskExecutors.backgroundExecutor, result -> seen.add("success " + result));
        task.addOnFailureListener(TaskExecutors.backgroundExecutor, e -> seen.add("failure " + e.getMessage()));
    }

    @Test
    public void resultReachesSuccessListenersOnTheirExecutors() {
        TaskCompletionSource source = new TaskCompletionSource();
        // A listener with no executor runs on the main looper and records whether it did.
        source.task.addOnSuccessListener(result -> seen.add("main " + result + " " + (Looper.myLooper() == Looper.getMainLooper())));
        listen(source.task);
        source.setResult("ok");
        assertEquals(List.of("success ok"), seen);
        // Only after the paused main looper is idled does the main-thread listener run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("success ok", "main ok true"), seen);
        // A second setResult throws, and trySetException returns false once the task is complete.
        assertThrows(TaskException.class, () -> source.setResult("again"));
        assertFalse(source.trySetException(new Exception("late")));
    }

    @Test
    public void exceptionReachesFailureListenersOnlyAndCancelNeither() {
        TaskCompletionSource failed = new TaskCompletionSource();
        assertTrue(failed.trySetException(new Exception("broken")));
        // Listeners added after failure still fire at once with the stored exception, and the
        // success listener stays silent.
        listen(failed.task);
        assertEquals(List.of("failure broken"), seen);
        assertThrows(TaskException.class, () -> failed.task.setException(new Exception("again")));

        Task canceled = new Task();
        listen(canceled);
        // The first cancel returns true and a repeat returns false; the unchanged log shows no
        // listener fired for the cancel.
        assertTrue(canceled.cancel());
        assertFalse(canceled.cancel());
        assertEquals(List.of("failure broken"), seen);
    }

    @Test
    public void dispatchersCarryTheOutcomeToTheTaskTheyHold() {
        Task held = new Task();
        TaskCompletionSource source = new TaskCompletionSource();
        // The last argument picks the mode: with 0 the function's return value becomes the held
        // task's result and a thrown exception its exception; with 1 the returned task is awaited
        // and its outcome copied.
        source.task.listenerQueue.add(new TaskDispatcher(TaskExecutors.backgroundExecutor, t -> t.result + "!", held, 0));
        source.setResult("a");
        assertEquals("a!", held.result);

        Task failed = new Task();
        source = new TaskCompletionSource();
        source.task.listenerQueue.add(new TaskDispatcher(TaskExecutors.backgroundExecutor, t -> {
            throw new IllegalStateException("bad");
        }, failed, 0));
        source.setResult("a");
        assertEquals("bad", failed.exception.getMessage());

        Task inner = new Task();
        Task chained = new Task();
        source = new TaskCompletionSource();
        source.task.listenerQueue.add(new TaskDispatcher(TaskExecutors.backgroundExecutor, t -> inner, chained, 1));
        source.setResult("a");
        // Mode 1 leaves the held task incomplete until the inner task finishes.
        assertFalse(chained.complete);
        inner.setResult("b");
        assertEquals("b", chained.result);
    }

    @Test
    public void continuationCarriesResultAndFailure() {
        // Returns an already completed task holding the value twice, so x becomes xx.
        Continuation twice = value -> {
            Task next = new Task();
            next.setResult(value + "" + value);
            return next;
        };
        Task held = new Task();
        TaskCompletionSource source = new TaskCompletionSource();
        source.task.listenerQueue.add(new ListenerAdapter(TaskExecutors.backgroundExecutor, twice, held));
        source.setResult("x");
        assertEquals("xx", held.result);

        Task heldFailure = new Task();
        Exception cause = new Exception("lost");
        source = new TaskCompletionSource();
        source.task.listenerQueue.add(new ListenerAdapter(TaskExecutors.backgroundExecutor, twice, heldFailure));
        source.trySetException(cause);
        // The held task gets the very same exception object, as assertSame shows.
        assertSame(cause, heldFailure.exception);
    }
}
