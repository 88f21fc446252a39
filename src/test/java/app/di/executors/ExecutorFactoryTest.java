package app.di.executors;

import static org.junit.Assert.assertSame;

import U1.r_2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.junit.Test;

public class ExecutorFactoryTest {
    @Test
    public void eachFactoryWrapsItsOwnQualifiedExecutor() {
        Class[] qualifiers = {T1.a_2.class, T1.c_2.class, T1.b_2.class, T1.d.class};
        Map<r_2, Executor> executors = new HashMap<>();
        for (Class qualifier : qualifiers) {
            executors.put(new r_2(qualifier, Executor.class), Runnable::run);
        }
        ExecutorFactory[] factories = {ExecutorFactory.blockingExecutorFactory,
                ExecutorFactory.lightweightExecutorFactory, ExecutorFactory.backgroundExecutorFactory,
                ExecutorFactory.uiExecutorFactory};
        for (int kind = 0; kind < 4; kind++) {
            G2.d wrapped = (G2.d) factories[kind].d(executors::get);
            assertSame(executors.get(new r_2(qualifiers[kind], Executor.class)), wrapped.executor);
        }
        G2.d fallback = (G2.d) new ExecutorFactory(7).d(executors::get);
        assertSame(executors.get(new r_2(T1.d.class, Executor.class)), fallback.executor);
    }
}
