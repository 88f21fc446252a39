package app.login;

import android.content.DialogInterface;
import android.os.AsyncTask;

import com.syridex.student.parent.activities.LocationActivity;
import com.syridex.student.parent.activities.LocationHandler;

final public class DialogActionListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Object target;

    public DialogActionListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    /**
     * Action 0 casts target to WebAppInterface and runs a LogoutTask on the thread pool. Any other
     * action expects the target to be a LocationHandler, and finishes it.
     */
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:
                WebAppInterface webAppInterface = (WebAppInterface) this.target;
                new LogoutTask(webAppInterface.activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                break;

            default:
                LocationActivity activity = ((LocationHandler) this.target).activity;
                activity.finish();
                break;
        }
    }
}
