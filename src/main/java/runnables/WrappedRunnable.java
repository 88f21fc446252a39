package runnables;

/**
 * Wraps a command handed to an executor service, and runs it.
 */
public final class WrappedRunnable implements Runnable {
    public final Runnable command;
    public final int kind;

    public WrappedRunnable(Runnable command, int kind) {
        this.command = command;
        this.kind = kind;
    }

    @Override
    public final void run() {
        command.run();
    }
}
