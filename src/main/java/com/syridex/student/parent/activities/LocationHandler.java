/*
 * Main-thread handler for LocationService's replies to LocationActivity. On what 0 it rereads the
 * selected student's record from RouteCache and moves a single vehicle marker, created on first
 * use, to the vehicle's latest position and name. On what -2 it shows a non-cancelable error
 * dialog whose Ok button gets a DialogActionListener with action 1 on this handler. Other codes
 * are ignored.
 */
package com.syridex.student.parent.activities;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.login.DialogActionListener;
import app.student.api.RouteCache;
import app.student.api.StudentRecord;
import app.student.api.Vehicle;

import com.google.android.gms.maps.model.MarkerOptions;

import compat.DialogParams;

import dialog.DialogBuilder;

/**
 * LocationActivity's handler of LocationService's messages: 0 the student's record has a new
 * vehicle position, -2 the route could not be fetched.
 */
public final class LocationHandler extends Handler {
    public final LocationActivity activity;
    public MarkerOptions vehicleMarker;

    public LocationHandler(LocationActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // The position is read from the shared cache, not from the message, so the record
                // must already be stored; it is dereferenced with no null check.
                StudentRecord record = (StudentRecord) RouteCache.getInstance(activity).records.get(activity.selection.index);
                Vehicle vehicle = record.route.vehicle;
                // While no position has been reported, no marker is created.
                if (vehicle == null || vehicle.location.latLng == null) {
                    return;
                }
                // The marker is kept in this handler so that later updates move it instead of
                // adding another.
                if (vehicleMarker == null) {
                    vehicleMarker = activity.map.addMarker(new MarkerOptions());
                }
                vehicleMarker.position = vehicle.location.latLng;
                vehicleMarker.title = vehicle.name;
                return;
            case -2:
                DialogBuilder builder = new DialogBuilder(activity);
                DialogParams params = builder.params;
                params.title = "Error!";
                params.message = "Could not get the bus location.";
                params.cancelable = false;
                builder.setPositiveButton("Ok", new DialogActionListener(1, this));
                builder.create().show();
                return;
        }
    }
}
