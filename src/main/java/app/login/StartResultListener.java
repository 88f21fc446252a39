/*
 * Callback for StartActivity's update-availability query that decides between starting the in-app
 * update flow and going on to the login check through LoginCheckTask.
 */
package app.login;

import android.content.IntentSender;

import app.task.OnFailureListener;
import app.task.OnSuccessListener;
import update.UpdateInfo;
import update.UpdateOptions;

import com.syridex.student.common.activities.StartActivity;

/**
 * Handles the result of an update-availability query for StartActivity. Action 0 starts the update
 * flow only when availability is 3. Other actions start it when availability is 2 and intentFor
 * returns non-null, and otherwise, or when the flow fails to start, move on to the login check.
 */
public final class StartResultListener implements OnSuccessListener, OnFailureListener {

    /**
     * With action 0 no branch starts LoginCheckTask. Under every other action, each outcome either
     * starts the update flow or runs the login check.
     */
    public final int action;
    public final StartActivity activity;

    public StartResultListener(StartActivity activity,
                               int action){
        this.action=action;
        this.activity=activity;
    }

    @Override
    public void onFailure(Exception e) {
        StartActivity activity=this.activity;

        // A failed query does not stop startup: the stack trace is printed and startup moves on to
        // the login check.
        e.printStackTrace();
        new LoginCheckTask(activity).execute((Void) null);
    }
    @Override
    public void onSuccess(Object result) {
        StartActivity activity=this.activity;
        UpdateInfo updateInfo =(UpdateInfo) result;

        switch(action){
            case 0:
                // Any other availability value, or a failure to send the update intent, leaves
                // action 0 with nothing further to do here.
                if(updateInfo.availability==3){
                    try {
                        activity.appUpdateManager.startUpdateFlow(
                                updateInfo,
                                activity.activity,
                                UpdateOptions.newBuilder()
                                        .build());
                    } catch (IntentSender.SendIntentException ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            default:
                // Both conditions must hold. Availability 2 with intentFor returning null goes to
                // the else branch, the same as any other availability.
                if (updateInfo.availability== 2
                        && updateInfo.intentFor(
                        UpdateOptions.newBuilder()
                                .build())
                        != null){
                    try {
                        activity.appUpdateManager.startUpdateFlow(
                                updateInfo,
                                activity.activity,
                                UpdateOptions.newBuilder()
                                        .build());
                    } catch (IntentSender.SendIntentException ex) {
                        ex.printStackTrace();
                        // If the update intent cannot be sent, startup falls back to the login
                        // check rather than stalling.
                        new LoginCheckTask(activity).execute((Void) null);
                    }
                }
                else{
                    new LoginCheckTask(activity).execute((Void) null);
                }
                break;
        }
    }
}
