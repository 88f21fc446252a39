/*
 * Drives the student API helpers against the PortalServer. It covers raw requests with status,
 * content type and session handling, loading students into the shared route cache, and token
 * registration. It also covers reverse geocoding with its fallbacks and quota switch, and vehicle
 * icon choice. Each test starts the client and empties the cache's records. The cache's address
 * list and the preferences carry across calls within a test, so later assertions depend on earlier
 * calls in the same method.
 */
package app.student.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import server.PortalClient;
import server.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class StudentApiTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("SyridexStudent", 0);
    /**
     * One shared cache instance; the tests read its records map and addresses list directly.
     */
    private final RouteCache cache = RouteCache.getInstance(context);

    @Before
    public void setUp() throws Exception {
        PortalClient.start();
        // Clearing records keeps the record-count check in the loading test exact.
        cache.records.clear();
    }

    @Test
    public void sendRequestReadsRepliesAndKeepsTheSession() throws Exception {
        // A GET with a null body; the reply is a JSON object holding response_code, content_type
        // and the raw response text.
        JSONObject reply = StudentApi.sendRequest(context, PortalServer.HOST, "/json/login/", "GET", null);
        assertEquals(200, reply.getInt("response_code"));
        assertTrue(reply.getString("content_type").contains("application/json"));
        assertEquals("UNAUTH", new JSONObject(reply.getString("response")).getString("login"));

        reply = StudentApi.sendRequest(context, PortalServer.HOST, "/json/student/999/", "GET", null);
        // Errors do not throw: a 404 comes back with the plain-text body under response.
        assertEquals(404, reply.getInt("response_code"));
        assertEquals("No such student", reply.getString("response"));

        assertEquals("SUCCESS", PortalClient.logIn(context, "parent1", "bus123").getString("login"));
        // Login stores the session id in preferences, and the next request sends it, so the login
        // check now reports a type.
        assertNotEquals("", prefs.getString("sessionid_value", ""));
        reply = StudentApi.sendRequest(context, PortalServer.HOST, "/json/login/", "GET", null);
        assertEquals(1, new JSONObject(reply.getString("response")).getInt("type"));
    }

    @Test
    public void loadStudentCachesTheStudentUnderItsId() throws Exception {
        PortalClient.logIn(context, "parent1", "bus123");
        StudentApi.loadStudent(context, 101);
        StudentRecord record = (StudentRecord) cache.records.get(101);
        assertEquals(101, record.studentId);
        assertEquals("Asha Rao", record.studentName);
        assertEquals(1, record.route.routeId);
        assertEquals("Bus 11", record.route.vehicle.name);
        // A delta of 0 demands the exact longitude.
        assertEquals(77.6245, record.route.vehicle.location.latLng.longitude, 0);

        StudentApi.loadStudent(context, 102);
        record = (StudentRecord) cache.records.get(102);
        assertEquals("07:15", record.route.pickupStart);
        // Student 102's route has no vehicle, so vehicle stays null.
        assertNull(record.route.vehicle);
        // Pointing the student at route 1 on the server, and restoring route 2 in finally, shows
        // that a reload replaces the cached record.
        PortalServer.data.getJSONObject("students").getJSONObject("102").put("route", 1);
        try {
            StudentApi.loadStudent(context, 102); // now with a vehicle
        } finally {
            PortalServer.data.getJSONObject("students").getJSONObject("102").put("route", 2);
        }
        assertEquals("Bus 11", ((StudentRecord) cache.records.get(102)).route.vehicle.name);

        StudentApi.loadStudent(context, 103);
        // An unknown student adds nothing, leaving only the records for 101 and 102.
        assertFalse(cache.records.containsKey(103));
        assertEquals(2, cache.records.size());
    }

    @Test
    public void registerFcmTokenNeedsASession() throws Exception {
        // Without a session the server answers NOT_OK.
        assertEquals("NOT_OK", StudentApi.registerFcmToken(context, "token-a"));
        PortalClient.logIn(context, "parent1", "bus123");
        assertEquals("SUCCESS", StudentApi.registerFcmToken(context, "token-b"));
        assertTrue(PortalServer.pushTokens.get("parent1").containsValue("token-b"));
    }

    @Test
    public void reverseGeocodeRanksGoogleResultsAndFallsBackToNominatim() {
        LatLng stop = new LatLng(12.9352, 77.6245);
        // The address list size before the calls, used to find the entries these calls add.
        int cached = cache.addresses.size();
        assertEquals("Lake Road Bus Stop, Lake Road, Eastfield", StudentApi.reverseGeocode(context, stop));
        assertTrue(StudentApi.useGoogleGeocoder);

        int used = PortalServer.geocodeUsed;
        // Setting the used count to the quota makes the server refuse the Google lookup, so the
        // second call falls back and the flag turns off.
        PortalServer.geocodeUsed = PortalServer.geocodeQuota;
        try {
            assertEquals("Lake Road, Eastfield", StudentApi.reverseGeocode(context, stop));
        } finally {
            PortalServer.geocodeUsed = used;
        }
        // A nonzero google_done value is stored when the switch happens.
        assertNotEquals(0, prefs.getLong("google_done", 0));
        assertFalse(StudentApi.useGoogleGeocoder);
        // The first call's address sits at index cached and the fallback's at cached + 1.
        assertEquals("Lake Road, Eastfield", ((CachedAddress) cache.addresses.get(cached + 1)).address);
        // With the flag off, a repeat call still gives the fallback address even though the quota
        // count was restored.
        assertEquals("Lake Road, Eastfield", StudentApi.reverseGeocode(context, stop));
    }

    /** The device's geocoder, which knows one address wherever it is asked. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Robolectric routes Geocoder.getFromLocation here, returning the same two address lines
         * for any coordinate.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address found = new Address(Locale.getDefault());
            found.setAddressLine(0, "Far Lane");
            found.setAddressLine(1, "Hilltown");
            return List.of(found);
        }
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void reverseGeocodeFallsBackToTheNativeGeocoderWhenNoAddressIsFound() {
        // No address is known near this coordinate, so the result is the device geocoder's two
        // lines joined with a comma.
        assertEquals("Far Lane, Hilltown", StudentApi.reverseGeocode(context, new LatLng(13.5, 78.5)));
    }

    @Test
    public void vehicleIconsSkipTheMissingThirdAndCapAtFive() {
        // Asking for 3 gives the bus_2 drawable and asking for 7 gives bus_5.
        assertEquals(com.syridex.student.R.drawable.ic_vhl_bus_2, StudentApi.getVehicleIconRes(context, 3));
        assertEquals(com.syridex.student.R.drawable.ic_vhl_bus_5, StudentApi.getVehicleIconRes(context, 7));
    }
}
