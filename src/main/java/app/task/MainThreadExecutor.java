package app.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

/**
 * An executor that posts commands to a handler on the main looper, or wraps them and hands them
 * to a given executor service.
 */
public final class MainThreadExecutor implements Executor {
    public final Object delegate;
    public final int kind;

    /**
     * The default form posts to a Handler on the main looper, so commands run on the UI
     * thread.
     */
    public MainThreadExecutor() {
        this.kind = 0;
        this.delegate = new Handler(Looper.getMainLooper());
    }

    /**
     * The service is used as given, and this class never shuts it down.
     */
    public MainThreadExecutor(ExecutorService executorService) {
        this.kind = 1;
        this.delegate = executorService;
    }

    public final void execute(Runnable command) {
        // Kind 1 wraps each command before handing it to the service. Every other kind value takes
        // the handler path.
        switch (this.kind){
            case 1:
                runnables.WrappedRunnable wrapped = new runnables.WrappedRunnable(command, 2);
                ((Executor) this.delegate).execute(wrapped);
                return;
            default:
                ((Handler) this.delegate).post(command);
        }
    }
}
