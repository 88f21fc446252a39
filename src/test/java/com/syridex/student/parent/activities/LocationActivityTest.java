/*
 * Checks which markers LocationActivity draws on its GoogleMap for a selected student, with a real
 * LocationService bound through Robolectric's bindService shadow. open builds the service for a
 * student id and registers its binder for LocationService's component. Only then does it start the
 * activity, so the activity's bind receives that service. tearDown unbinds every service opened
 * and waits for its poll task to finish. Tests combine the current_student preference,
 * StudentApi.onStudentSelected and clearing RouteCache to choose whether stops come from the
 * server or from the cache. They edit the shared server data inside try/finally so later tests see
 * it unchanged.
 */
package com.syridex.student.parent.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.PortalClient.await;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import app.student.api.RouteCache;
import app.student.api.RouteData;
import app.student.api.StudentApi;
import app.student.api.StudentRecord;

import com.syridex.student.common.services.LocationService;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.PortalClient;
import server.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class LocationActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every service opened, kept so tearDown can stop its polling even when a test fails.
     */
    private final List<LocationService> services = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        PortalClient.start();
        PortalClient.logIn(context, "parent1", "bus123");
    }

    @After
    public void tearDown() throws Exception {
        for (LocationService service : services) {
            service.onUnbind(null);
            // task can still be null if polling never began, so the status is read only when it
            // exists.
            await(() -> service.task == null || service.task.getStatus() == AsyncTask.Status.FINISHED);
        }
    }

    /** Opens the screen with LocationService bound for the student it selects. */
    private LocationActivity open(int studentId) {
        Intent intent = new Intent(context, LocationService.class).putExtra("student_id", studentId);
        LocationService service = Robolectric.buildService(LocationService.class, intent).create().get();
        services.add(service);
        // Registered before the activity is built, so the bindService call made during setup
        // connects to this service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context, LocationService.class), service.onBind(intent));
        return Robolectric.buildActivity(LocationActivity.class).setup().get();
    }

    /** The markers drawn, by title. */
    private static Map<String, LatLng> drawn(GoogleMap map) {
        Map<String, LatLng> drawn = new HashMap<>();
        // Markers are keyed by title, so a later marker with the same title replaces the earlier
        // one here.
        for (MarkerOptions marker : map.markers) {
            drawn.put(marker.title, marker.position);
        }
        return drawn;
    }

    @Test
    public void stopsAndTheVehicleAreDrawnAndStopsComeFromTheCacheNextTime() throws Exception {
        context.getSharedPreferences("parent1", 0).edit().putInt("current_student", 101).commit();
        // Stores 101 as parent1's current student and selects it, so the screen has a student
        // whose stops and vehicle the server supplies.
        StudentApi.onStudentSelected(context, 101);
        LocationActivity activity = open(101);
        // Four markers: the three stops plus the vehicle, titled Bus 11.
        await(() -> activity.map.markers.size() == 4);
        Map<String, LatLng> drawn = drawn(activity.map);
        assertEquals(Set.of("Green Park", "Lake Road", "School Gate", "Bus 11"), drawn.keySet());
        assertEquals(77.6245, drawn.get("Bus 11").longitude, 0);
        assertEquals(12.9300, drawn.get("Green Park").latitude, 0);

        StudentApi.onStudentSelected(context, 101);
        // With every server session cleared, the three stops drawn below must come from the cache,
        // and no vehicle marker appears.
        PortalServer.sessions.clear();
        LocationActivity again = open(101);
        await(() -> again.map.markers.size() == 3);
        assertEquals(Set.of("Green Park", "Lake Road", "School Gate"), drawn(again.map).keySet());
    }

    @Test
    public void aRouteWithoutRouteTimeDrawsItsStopsAndNoVehicle() throws Exception {
        // Route 1 without route_time; the assertion below expects its stops and no vehicle marker.
        PortalServer.data.getJSONObject("routes").getJSONObject("1").put("route_time", false);
        try {
            context.getSharedPreferences("parent1", 0).edit().putInt("current_student", 101).commit();
            RouteCache.getInstance(context).records.clear(); // as on a fresh start
            // Empties both the record and fence caches, so stops are fetched rather than reused.
            RouteCache.getInstance(context).fenceCache.clear();
            StudentApi.onStudentSelected(context, 101);
            RouteData route = ((StudentRecord) RouteCache.getInstance(context).records.get(101)).route;
            route.number = null; // the first poll writes it again
            LocationActivity activity = open(101);
            // Waits for at least the stops and for a poll to refill number, so the set checked
            // below includes anything that poll drew.
            await(() -> activity.map.markers.size() >= 3 && route.number != null);
            Thread.sleep(100); // the poll's message 0 reaches the main looper
            // Idling runs that message's handler before the markers are read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Set.of("Green Park", "Lake Road", "School Gate"), drawn(activity.map).keySet());
        } finally {
            PortalServer.data.getJSONObject("routes").getJSONObject("1").put("route_time", true);
        }
    }

    @Test
    public void aSiblingOnTheSameRouteDrawsTheStopsCachedForTheOther() throws Exception {
        // Puts student 102 on route 1 for this test only; the finally block returns it to route 2.
        PortalServer.data.getJSONObject("students").getJSONObject("102").put("route", 1);
        try {
            RouteCache.getInstance(context).records.clear(); // as on a fresh start
            RouteCache.getInstance(context).fenceCache.clear();
            context.getSharedPreferences("parent1", 0).edit().putInt("current_student", 102).commit();
            StudentApi.onStudentSelected(context, 102);
            LocationActivity first = open(102);
            await(() -> first.map.markers.size() == 4);
            StudentApi.onStudentSelected(context, 102); // caches 102's stops under route 1

            context.getSharedPreferences("parent1", 0).edit().putInt("current_student", 101).commit();
            StudentApi.onStudentSelected(context, 101);
            LocationActivity sibling = open(101);
            // Student 101 shares route 1, so its screen can draw the stops cached for 102; at
            // least three markers allows a vehicle marker to appear or not.
            await(() -> sibling.map.markers.size() >= 3);
            // containsAll rather than equals, because a vehicle marker may be drawn as well.
            assertTrue(drawn(sibling.map).keySet().containsAll(Set.of("Green Park", "Lake Road", "School Gate")));
        } finally {
            PortalServer.data.getJSONObject("students").getJSONObject("102").put("route", 2);
        }
    }

    @Test
    public void noSelectedStudentShowsTheRouteError() throws Exception {
        // No current_student is stored, so the screen has no route to load; the service is bound
        // for student -1.
        open(-1);
        await(() -> {
            // Other dialogs may be showing, so each is checked, and only an AlertDialog with this
            // exact message ends the wait.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog && "Error getting route data!".equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                    return true;
                }
            }
            return false;
        });
    }
}
