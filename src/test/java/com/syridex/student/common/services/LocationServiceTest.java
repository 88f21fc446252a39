/*
 * Exercises LocationService's polling through its Messenger binding. bind creates the service for
 * a student id and sends it a message whose replyTo collects each reply's what code into replies.
 * Each test waits for the first reply and checks the StudentRecord the poll left in RouteCache. It
 * then unbinds and waits for the service's AsyncTask to finish, so no later poll can add replies.
 * A successful poll answers 0, and a poll for a student the server lacks answers -2. For student
 * 103 the service stops itself.
 */
package com.syridex.student.common.services;

import static org.junit.Assert.assertEquals;
import static server.PortalClient.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import app.student.api.RouteCache;
import app.student.api.StudentApi;
import app.student.api.StudentRecord;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.PortalClient;
import server.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Reply codes in arrival order; each assertion compares the whole list, so any extra reply
     * after unbind breaks the equality.
     */
    private final List<Integer> replies = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        PortalClient.start();
        PortalClient.logIn(context, "parent1", "bus123");
        // Empties the cached records so each test sees only what its own polls write.
        RouteCache.getInstance(context).records.clear();
    }

    /** Binds the service for the student and sends it a message with replyTo; waits for a reply. */
    private LocationService bind(Intent intent) throws Exception {
        LocationService service = Robolectric.buildService(LocationService.class, intent).create().get();
        Message hello = Message.obtain();
        // The reply handler runs on the main looper, which await idles, so replies land in the
        // list while a test waits.
        hello.replyTo = new Messenger(new Handler(Looper.getMainLooper(), msg -> replies.add(msg.what)));
        // onBind's binder is wrapped in a Messenger, and the hello message gives the service its
        // reply target.
        new Messenger(service.onBind(intent)).send(hello);
        return service;
    }

    private void unbind(LocationService service, Intent intent) throws Exception {
        service.onUnbind(intent);
        // Waiting for FINISHED means the poll loop has ended, so the reply list cannot grow after
        // unbind returns.
        await(() -> service.task.getStatus() == AsyncTask.Status.FINISHED);
    }

    @Test
    public void pollUpdatesTheRecordAndSendsZeroUntilUnbound() throws Exception {
        Intent intent = new Intent(context, LocationService.class).putExtra("student_id", 101);
        LocationService service = bind(intent);
        await(() -> !replies.isEmpty());
        assertEquals(List.of(0), replies);
        // The poll stored the fetched student under its id, with the name and vehicle position
        // from the server's data for student 101.
        StudentRecord record = (StudentRecord) RouteCache.getInstance(context).records.get(101);
        assertEquals("Asha Rao", record.studentName);
        assertEquals(12.9352, record.route.vehicle.location.latLng.latitude, 0);
        unbind(service, intent);
        assertEquals(List.of(0), replies);
    }

    @Test
    public void aPollWithAVehicleAfterOneWithoutStoresIt() throws Exception {
        StudentApi.loadStudent(context, 102); // route 2 has no vehicle
        // After 102 was loaded with no vehicle, moving it to route 1 on the server means the poll
        // below is the first to see a vehicle.
        PortalServer.data.getJSONObject("students").getJSONObject("102").put("route", 1);
        try {
            Intent intent = new Intent(context, LocationService.class).putExtra("student_id", 102);
            LocationService service = bind(intent);
            await(() -> !replies.isEmpty());
            unbind(service, intent);
        } finally {
            // Restores the shared server data even if a wait times out, because later tests expect
            // student 102 on route 2.
            PortalServer.data.getJSONObject("students").getJSONObject("102").put("route", 2);
        }
        assertEquals(List.of(0), replies);
        StudentRecord record = (StudentRecord) RouteCache.getInstance(context).records.get(102);
        assertEquals("Bus 11", record.route.vehicle.name);
    }

    @Test
    public void failedPollSendsMinusTwoAndAuthStopsTheService() throws Exception {
        // The server has no student 999, so the poll fails and the service answers -2.
        Intent missing = new Intent(context, LocationService.class).putExtra("student_id", 999);
        LocationService service = bind(missing);
        await(() -> !replies.isEmpty());
        assertEquals(List.of(-2), replies);
        unbind(service, missing);

        Intent other = new Intent(context, LocationService.class).putExtra("student_id", 103);
        LocationService stopped = bind(other);
        // For student 103 the service calls stopSelf; the next wait confirms its task ended too.
        await(() -> shadowOf(stopped).isStoppedBySelf());
        await(() -> stopped.task.getStatus() == AsyncTask.Status.FINISHED); // polls no more
        unbind(stopped, other);
        // Still a single -2, so the stopped service sent no reply for student 103.
        assertEquals(List.of(-2), replies);
    }
}
