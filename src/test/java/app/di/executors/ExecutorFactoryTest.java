/*
 * Checks that each of the four predefined executor factories builds a coroutine dispatcher
 * wrapping the executor registered under its own qualifier. It also checks that a factory built
 * with an unlisted kind falls back to the UI-thread executor. The lookup passed to create is the
 * map's get, keyed by qualifier plus the Executor type.
 */
package app.di.executors;

import static org.junit.Assert.assertSame;

import com.google.firebase.annotations.concurrent.Background;
import com.google.firebase.annotations.concurrent.Blocking;
import com.google.firebase.annotations.concurrent.Lightweight;
import com.google.firebase.annotations.concurrent.UiThread;
import com.google.firebase.components.Qualified;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import kotlinx.coroutines.ExecutorCoroutineDispatcher;

import org.junit.Test;

public class ExecutorFactoryTest {
    @Test
    public void eachFactoryWrapsItsOwnQualifiedExecutor() {
        Class[] qualifiers = {Blocking.class, Lightweight.class, Background.class, UiThread.class};
        Map<Qualified, Executor> executors = new HashMap<>();
        for (Class qualifier : qualifiers) {
            executors.put(new Qualified(qualifier, Executor.class), Runnable::run);
        }
        ExecutorFactory[] factories = {ExecutorFactory.blockingExecutorFactory,
                ExecutorFactory.lightweightExecutorFactory, ExecutorFactory.backgroundExecutorFactory,
                ExecutorFactory.uiExecutorFactory};
        for (int kind = 0; kind < 4; kind++) {
            // The cast holds because create returns an executor-backed dispatcher, and getExecutor
            // exposes the executor it wraps.
            ExecutorCoroutineDispatcher wrapped = (ExecutorCoroutineDispatcher) factories[kind].create(executors::get);
            // assertSame checks identity, so the dispatcher must hold the very object stored under
            // that qualifier.
            assertSame(executors.get(new Qualified(qualifiers[kind], Executor.class)), wrapped.getExecutor());
        }
        // Kind 7 is none of the four used above; the assertion shows create then resolves the
        // UI-thread executor.
        ExecutorCoroutineDispatcher fallback = (ExecutorCoroutineDispatcher) new ExecutorFactory(7).create(executors::get);
        assertSame(executors.get(new Qualified(UiThread.class, Executor.class)), fallback.getExecutor());
    }
}
