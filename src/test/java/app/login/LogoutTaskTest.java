/*
 * Runs a LogoutTask given a coordinate and an address against the PortalServer and waits until the
 * server's stored places end with that same address and position.
 */
package app.login;

import static server.PortalClient.await;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.PortalClient;
import server.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class LogoutTaskTest {
    @Test
    public void placeModeSendsThePlaceAndTheServerKeepsIt() throws Exception {
        PortalClient.start();
        Context context = RuntimeEnvironment.getApplication();
        new LogoutTask(new LatLng(12.9601, 77.6402), "Gate 2, North Road", context).execute();
        // The task runs off the test thread, so await polls; reads take the PortalServer.class
        // lock, as other tests do when touching its data.
        await(() -> {
            synchronized (PortalServer.class) {
                JSONArray places = PortalServer.data.optJSONArray("places");
                // Only the last entry is checked, so places left by earlier runs do not matter.
                org.json.JSONObject last = places.optJSONObject(places.length() - 1);
                return "Gate 2, North Road".equals(last.optString("address")) && last.optDouble("lat") == 12.9601
                        && last.optDouble("lng") == 77.6402;
            }
        });
    }
}
