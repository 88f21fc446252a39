/*
 * Bound service that hands clients a Messenger and cancels a running route fetch when they unbind.
 * onBind records the "student_id" extra, -1 if absent, and returns the binder of a Messenger whose
 * handler is built with this service; onUnbind sets cancelRequested and cancels the task field if
 * set. Returning true from onUnbind asks the system to call onRebind for later binds.
 */
package com.syridex.student.common.services;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.Messenger;

import support.MessageHandler;

import transport.route.RouteFetcher;

public class LocationService extends Service {
    public static final int DEFAULT_VALUE = 0;

    public final Messenger messenger = new Messenger(new MessageHandler(this, 1));
    public Messenger clientMessenger;
    public LocationService instance;
    public RouteFetcher task;

    public int studentId;
    public boolean cancelRequested;

    @Override
    public final IBinder onBind(Intent intent) {
        studentId = intent.getIntExtra("student_id", -1);
        return messenger.getBinder();
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        AsyncTask task = this.task;
        if (task != null) {
            cancelRequested = true;
            task.cancel(true);
        }
        return true;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        instance = this;
    }
}
