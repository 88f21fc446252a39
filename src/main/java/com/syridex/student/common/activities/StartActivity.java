/*
 * Entry screen that checks for an app update before moving on to the login check. onCreate fetches
 * an UpdateManager from a component shared across activities. onPostCreate queues
 * checkUpdateRunnable on the main-thread handler, and onResume asks for update info again. The
 * outcome of the update flow arrives in onActivityResult, which shows a bar message and then runs
 * LoginCheckTask or checks again. A denied permission brings up a dialog offering Continue or
 * Exit.
 */
package com.syridex.student.common.activities;

import dialog.DialogBuilder;

import runnables.DispatchRunnable;

import update.UpdateComponent;
import update.UpdateComponentHolder;
import update.UpdateManager;
import update.UpdateModule;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syridex.student.R;

import compat.CompatActivity;
import compat.DialogParams;

import app.login.DialogClickListener;
import app.login.LoginCheckTask;
import app.login.StartResultListener;

import message.BarMessage;

import app.task.MainThreadExecutor;
import app.task.Task;
import app.task.TaskExecutors;

public class StartActivity extends CompatActivity {

    /**
     * Matched in onRequestPermissionsResult; REQUEST_CODE_UPDATE is matched in onActivityResult.
     */
    public static final int REQUEST_CODE_PERMISSIONS = 999;
    public static final int REQUEST_CODE_UPDATE = 30633;

    public int fragmentIndex;
    public StartActivity activity;
    public UpdateManager appUpdateManager;

    /**
     * A Handler built with no arguments is bound to the creating thread's looper, which is the
     * main thread for an activity field.
     */
    public final Handler handler = new Handler();
    public final DispatchRunnable checkUpdateRunnable = new DispatchRunnable(22, this);

    public View splashView;
    public View rootView;

    /**
     * Success and failure both report on the main thread. This is also called again after the user
     * cancels an update.
     */
    public final void checkForUpdate() {
        Task updateTask = appUpdateManager.requestUpdateInfo();
        MainThreadExecutor executor = TaskExecutors.MAIN_THREAD;

        updateTask.addOnSuccessListener(executor, new StartResultListener(this, 1));
        updateTask.addOnFailureListener(executor, new StartResultListener(this, 2));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_start);

        // The "fragment" extra, defaulting to 0.
        fragmentIndex = getIntent().getIntExtra("fragment", 0);

        activity = this;

        splashView = findViewById(R.id.splash_view);
        rootView = findViewById(R.id.activity_start);

        Context context = activity;
        UpdateComponent component;

        // the update component is created once and shared
        synchronized (UpdateComponentHolder.class) {
            // Holding the class lock means two activities starting together cannot both build a
            // component. The application context is preferred so the shared component does not
            // hold this activity, with the activity as the fallback.
            if (UpdateComponentHolder.component == null) {
                Context applicationContext = context.getApplicationContext();
                UpdateModule module = new UpdateModule(applicationContext != null ? applicationContext : context, '\0');
                UpdateComponentHolder.component = new UpdateComponent(module);
            }
            component = UpdateComponentHolder.component;
        }

        // Each activity instance gets its own manager from the shared component's provider.
        appUpdateManager = component.managerProvider.get();
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // Removing first means a repeated onPostCreate leaves one pending check, not two.
        handler.removeCallbacks(checkUpdateRunnable);
        handler.post(checkUpdateRunnable);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            boolean allPermissionGranted = true;

            // Every result must be granted for the flag to stay true. An empty array, as from an
            // interrupted request, leaves it true and shows no dialog.
            for (int result : grantResults)
                allPermissionGranted &= (result == PackageManager.PERMISSION_GRANTED);

            if (!allPermissionGranted) {
                DialogBuilder builder = new DialogBuilder(activity);

                DialogParams alertParams = builder.params;

                alertParams.title = "Permission not granted!";
                alertParams.message = "Some functionalities like alert, user's current " +
                        "location on map etc might not work. You might see app crash's as well.";
                // The dialog cannot be dismissed, so the user has to pick Continue or Exit. The
                // Exit button is set straight on the params rather than through the builder.
                alertParams.cancelable = false;

                builder.setPositiveButton("Continue", new DialogClickListener(this, 0));

                DialogClickListener exitListener = new DialogClickListener(this, 1);
                alertParams.negativeButtonText = "Exit";
                alertParams.negativeButtonListener = exitListener;

                builder.create().show();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Only a success listener is attached here, with index 0, so a failed request on resume
        // has no handler.
        Task updateTask = appUpdateManager.requestUpdateInfo();
        updateTask.addOnSuccessListener(
                TaskExecutors.MAIN_THREAD,
                new StartResultListener(this, 0)
        );
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK and any result other than cancel both continue to LoginCheckTask after a
        // message. Only RESULT_CANCELED asks for an update again.
        if (requestCode == REQUEST_CODE_UPDATE) {
            if (resultCode == RESULT_OK) {
                BarMessage.make(rootView, "Update completed!").show();

                new LoginCheckTask(this).execute((Void) null);

            } else if (resultCode == RESULT_CANCELED) {
                BarMessage.make(rootView, "Update cancelled!").show();

                checkForUpdate();

            } else {
                BarMessage.make(rootView, "Update failed!").show();

                new LoginCheckTask(this).execute((Void) null);
            }
        }
    }

}
