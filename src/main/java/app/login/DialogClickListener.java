/*
 * Dialog button listener for StartActivity whose behavior is fixed at construction by action: 0
 * runs the update check again, and any other value finishes the activity. The pressed button
 * (which) is ignored.
 */
package app.login;

import android.content.DialogInterface;

import com.syridex.student.common.activities.StartActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener{
    public final int action;
    public final StartActivity activity;

    public DialogClickListener(StartActivity activity,
                               int action){
        this.action=action;
        this.activity=activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which){
        switch(action){
            case 0:
                activity.checkForUpdate();
                break;
            default:
                activity.activity.finish();
                break;
        }
    }
}
