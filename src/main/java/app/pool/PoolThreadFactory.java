/*
 * Thread factory that gives each thread it creates a numbered name.
 */
package app.pool;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names the threads of the app's pool.
 */
public final class PoolThreadFactory implements ThreadFactory {
	/**
	 * Atomic so that threads created at the same time get distinct numbers; incrementAndGet makes
	 * the first thread pool-thread-1.
	 */
	private final AtomicInteger count = new AtomicInteger();

	@Override
	public final Thread newThread(Runnable runnable) {
		return new Thread(runnable, "pool-thread-" + count.incrementAndGet());
	}
}
