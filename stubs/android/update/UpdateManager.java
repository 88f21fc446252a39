// Stand-in for the app store's in-app update manager. No store is reached: it answers that no
// update is available (1) unless a test sets another availability.
package update;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;

import app.task.Task;

import com.syridex.student.common.activities.StartActivity;

public final class UpdateManager {
    public final Context context;
    public int availability = 1;

    public UpdateManager(Context context) {
        this.context = context;
    }

    public Task requestUpdateInfo() {
        Task task = new Task();
        task.setResult(new UpdateInfo(context.getPackageName(), availability));
        return task;
    }

    /**
     * Opens the store's page for the update; its result comes back to the activity's
     * onActivityResult under StartActivity.REQUEST_CODE_UPDATE.
     */
    public void startUpdateFlow(UpdateInfo info, Activity activity, UpdateOptions options)
            throws IntentSender.SendIntentException {
        activity.startActivityForResult(info.intentFor(options), StartActivity.REQUEST_CODE_UPDATE);
    }
}
