/*
 * Screen that reads the saved username, then reads the selected student id from that user's own
 * preferences, and takes the student's record from RouteCache. It starts OtpAndRouteTask on the
 * thread pool and binds LocationService for that student. Once the service is connected, it sends
 * the service a message whose replyTo messenger routes the service's replies to a LocationHandler
 * on the main thread. onDestroy undoes the binding.
 */
package com.syridex.student.parent.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import app.login.OtpAndRouteTask;
import app.student.api.RouteCache;
import app.student.api.StudentRecord;

import com.google.android.gms.maps.GoogleMap;
import com.syridex.student.common.services.LocationService;

import compat.CompatActivity;

/**
 * Tracks the bus of the student selected on the dashboard: draws the route's stops and, as
 * LocationService reports, the vehicle.
 */
public class LocationActivity extends CompatActivity implements ServiceConnection {
    public Context context;
    public Selection selection;
    public StudentRecord routeHolder;
    public GoogleMap map;

    /**
     * The selected student; index is their id, -1 when none is selected.
     */
    public static final class Selection {
        public final int index;

        public Selection(int index) {
            this.index = index;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Preferences have two levels: the shared file names the user, and that user's own file
        // holds current_student, which is -1 when nothing is saved.
        String username = getSharedPreferences("SyridexStudent", Context.MODE_PRIVATE).getString("username", "");
        selection = new Selection(getSharedPreferences(username, Context.MODE_PRIVATE).getInt("current_student", -1));
        StudentRecord record = (StudentRecord) RouteCache.getInstance(this).records.get(selection.index);
        // When the cache has no entry for the id, as with -1, a new StudentRecord with an empty
        // route is used so that routeHolder is never null.
        routeHolder = record != null ? record : new StudentRecord();
        map = new GoogleMap();
        new OtpAndRouteTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        bindService(new Intent(this, LocationService.class).putExtra("student_id", selection.index), this,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Message message = Message.obtain();
        // The reply messenger is the service's only path back to this screen, and each connection
        // creates a fresh LocationHandler.
        message.replyTo = new Messenger(new LocationHandler(this));
        try {
            new Messenger(service).send(message);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public void onDestroy() {
        // Pairs with the bindService call in onCreate.
        unbindService(this);
        super.onDestroy();
    }
}
