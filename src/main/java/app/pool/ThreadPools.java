/*
 * Holds one shared instance, built lazily by getInstance; its lock is a plain Object in mode 1.
 */
package app.pool;

import java.util.concurrent.Executors;

public final class ThreadPools extends storage.CookiePersistence {
    public static volatile ThreadPools instance;

    public final Object lock;

    public ThreadPools(int mode) {
        super(0);
        switch (mode) {
            case 1:
                lock = new Object();
                // the created pool is not kept
                Executors.newFixedThreadPool(4, new PoolThreadFactory());
                return;

            default:
                // Any other mode, including the 0 used by getInstance, nests a mode-1 instance as
                // the lock, so construction recurses only once.
                lock = new ThreadPools(1);
        }
    }

    public static ThreadPools getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (ThreadPools.class) {
            // The second check under the class monitor stops two racing callers from both
            // constructing, and volatile lets the first check skip locking.
            if (instance == null) {
                instance = new ThreadPools(0);
            }
        }
        return instance;
    }
}
