package util.concurrent;

/**
 * Marks a future's firstWaiter slot once its waiters have been released.
 */
public final class Cancellation {
    public static final Cancellation INSTANCE = new Cancellation();
}
