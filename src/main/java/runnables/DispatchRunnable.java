package runnables;

import com.syridex.student.common.activities.StartActivity;

/**
 * A StartActivity step posted to its handler: 22 runs the update check.
 */
public final class DispatchRunnable implements Runnable {
    public final int action;
    public final StartActivity activity;

    public DispatchRunnable(int action, StartActivity activity) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (action == 22) {
            activity.checkForUpdate();
        }
    }
}
