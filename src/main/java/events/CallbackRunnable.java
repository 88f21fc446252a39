/*
 * In mode 21, calls onCanceled on the listener held by the given ListenerAdapter; that listener
 * must be an OnCanceledListener or the cast throws. Other modes do nothing.
 */
package events;

import app.task.ListenerAdapter;
import app.task.OnCanceledListener;

/**
 * Tells a ListenerAdapter's listener that its task was canceled (mode 21).
 */
public final class CallbackRunnable implements Runnable {
    public final int mode;
    public final Object adapter;

    public CallbackRunnable(int mode, Object adapter) {
        this.mode = mode;
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        if (mode == 21) {
            ((OnCanceledListener) ((ListenerAdapter) adapter).listener).onCanceled();
        }
    }
}
