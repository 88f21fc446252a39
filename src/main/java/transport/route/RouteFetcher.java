/*
 * Polls the server for one student's route in an endless background loop, with passes at least ten
 * seconds apart. Each pass reads the context, student id, cancel flag and client messenger from
 * the shared LocationService, fetches the route JSON, copies it into the cached StudentRecord and
 * stores the record back in RouteCache. The client gets message what 0 on success or -2 on
 * failure, while an AUTH error stops the service and ends the loop without a message.
 */
package transport.route;

import android.os.AsyncTask;
import android.os.Message;
import android.os.RemoteException;

import app.student.api.RouteCache;
import app.student.api.RouteData;
import app.student.api.StudentApi;
import app.student.api.StudentRecord;
import app.student.api.Vehicle;
import app.student.api.VehicleLocation;

import com.syridex.student.common.services.LocationService;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background loop that polls one student's route, updates the shared cache and reports each result
 * to the bound client; it leaves the loop when the service sets cancelRequested or the server
 * answers AUTH.
 */
public final class RouteFetcher extends AsyncTask<Void, Void, Void> {

    public final LocationService service;

    public RouteFetcher(LocationService service) {
        this.service = service;
    }

    @Override
    public final Void doInBackground(Void... voids) {
        // Starting at zero makes the first timeDiff equal the current epoch time, far above 10000,
        // so the first poll runs without sleeping.
        long lastFire = 0;
        while (true) {

            long timeDiff = System.currentTimeMillis() - lastFire;

            // poll at most once every 10 seconds
            if (timeDiff < 10000L)
                try {
                    // Sleeps only the rest of the interval: a pass taking 3000 ms gives a 7000 ms
                    // wait. An interrupt is printed and the loop goes on early.
                    Thread.sleep(10000L - timeDiff);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            // Checked after the wait, so a cancel set during the sleep stops the loop before
            // another request is sent.
            if (service.cancelRequested) break;
            lastFire = System.currentTimeMillis();

            LocationService context = service.instance;
            int studentId = service.studentId;
            // Stays NOT_OK unless the success or AUTH branch below changes it, so every unmatched
            // response ends in the failure message.
            String status = "NOT_OK";
            RouteCache cache = RouteCache.getInstance(context);
            StudentRecord record = (StudentRecord) cache.records.get(studentId);
            // With no cached record a fresh one is built for this student; it reaches the cache
            // only once a response parses fully.
            if (record == null) {
                record = new StudentRecord();
                record.studentId = studentId;
            }
            RouteData route = record.route;
            // The placeholder is replaced with the id, so student 42 requests /json/transport/42/
            // with GET and no body.
            JSONObject response = StudentApi.sendRequest(context, "https://portal.example",
                    "/json/transport/__ph__/".replace("__ph__", String.valueOf(studentId)), "GET", null);
            try {
                if (response.getInt("response_code") == 200 && response.getString("content_type").contains("json")) {
                    JSONObject body = new JSONObject(response.getString("response"));
                    if (!body.getBoolean("error")) {
                        JSONObject routeJson = body.getJSONObject("data").getJSONObject("route");
                        // From here a missing key makes a get call throw JSONException, skipping
                        // the cache update and leaving NOT_OK, although fields assigned before the
                        // throw keep their new values.
                        record.studentName = routeJson.getString("student");
                        route.number = routeJson.getString("number");
                        // The assignment in the condition stores routeTime even when it is
                        // false; the times and vehicle then keep their earlier values.
                        if (route.routeTime = routeJson.getBoolean("route_time")) {
                            route.routeId = routeJson.getInt("id");
                            route.pickupStart = routeJson.getString("pickup_start");
                            route.pickupEnd = routeJson.getString("pickup_end");
                            route.dropStart = routeJson.getString("drop_start");
                            route.dropEnd = routeJson.getString("drop_end");
                            if (routeJson.has("vehicle")) {
                                // values read without being stored still have to be present
                                JSONObject vehicleJson = routeJson.getJSONObject("vehicle");
                                vehicleJson.getInt("id");
                                // A vehicle cleared by an earlier poll without one starts afresh.
                                if (route.vehicle == null) route.vehicle = new Vehicle();
                                route.vehicle.name = vehicleJson.getString("name");
                                vehicleJson.getString("type");
                                vehicleJson.getString("category");
                                vehicleJson.getBoolean("charging");
                                JSONObject deviceJson = vehicleJson.getJSONObject("device");
                                deviceJson.getLong("id");
                                deviceJson.getString("type");
                                JSONObject locationJson = vehicleJson.getJSONObject("location");
                                JSONObject latLngJson = locationJson.getJSONObject("latlng");
                                // The location object is taken from the vehicle and updated in
                                // place rather than created here.
                                VehicleLocation location = route.vehicle.location;
                                location.latLng = new LatLng(latLngJson.getDouble("lat"),
                                        latLngJson.getDouble("lng"));
                                location.address = locationJson.optString("address", "");
                                locationJson.getDouble("speed");
                                location.course = locationJson.getDouble("course");
                                locationJson.getBoolean("power");
                                location.status = locationJson.getInt("status");
                                location.timestamp = locationJson.getLong("timestamp");
                            } else {
                                // A route without a vehicle key clears the stored vehicle.
                                route.vehicle = null;
                            }
                        }
                        cache.put(record.studentId, record);
                        status = "OK";
                    } else if (body.getString("error_msg").equalsIgnoreCase("AUTH")) {
                        // An error body whose message is AUTH, in any letter case, selects the
                        // stop path; other errors stay NOT_OK.
                        status = "AUTH";
                    }
                }
            } catch (JSONException e) {
                // Parse failures are only printed and status stays NOT_OK, so the client still
                // gets the failure message.
                e.printStackTrace();
            }

            if (status.equals("AUTH")) {
                // AUTH stops the service and the polling, and sends no message to the client.
                service.stopSelf();
                break;
            } else if (status.equals("OK")) {
                try {
                    // Message what 0 tells the client that fresh route data is in the cache; a
                    // failed send is printed and polling continues.
                    service.clientMessenger.send(Message.obtain(null, 0));
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    service.clientMessenger.send(Message.obtain(null, -2));
                } catch (RemoteException e) {
                    // Unlike the success branch, a failed send here is rethrown, which ends
                    // doInBackground with an exception.
                    throw new RuntimeException(e);
                }
            }
        }
        return null;
    }
}
