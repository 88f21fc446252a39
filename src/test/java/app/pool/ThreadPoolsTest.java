/*
 * Checks that ThreadPools.getInstance hands the same instance to eight threads that call it at
 * once.
 */
package app.pool;

import static org.junit.Assert.assertEquals;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ThreadPoolsTest {
    @Test
    public void racingThreadsGetOneInstance() throws Exception {
        Set<ThreadPools> seen = ConcurrentHashMap.newKeySet();
        // Every worker blocks on this latch, so all eight calls start together once it is counted
        // down.
        CountDownLatch go = new CountDownLatch(1);
        ExecutorService threads = Executors.newFixedThreadPool(8);
        for (int i = 0; i < 8; i++) {
            threads.execute(() -> {
                try {
                    go.await();
                } catch (InterruptedException e) {
                    return;
                }
                seen.add(ThreadPools.getInstance());
            });
        }
        go.countDown();
        threads.shutdown();
        threads.awaitTermination(10, TimeUnit.SECONDS);
        // The concurrent set keeps distinct instances only, so size 1 means every thread got the
        // same one.
        assertEquals(1, seen.size());
    }
}
