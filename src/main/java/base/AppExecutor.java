package base;

import java.util.concurrent.Executor;

/**
 * An executor chosen by kind; kind 1 runs each command at once on the calling thread.
 */
public final class AppExecutor implements Executor {
    public final int kind;

    public AppExecutor(int kind) {
        this.kind = kind;
    }

    @Override
    public final void execute(Runnable command) {
        command.run();
    }
}
