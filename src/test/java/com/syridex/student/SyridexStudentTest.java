/*
 * Checks application start-up. Session and CSRF cookies saved in preferences are put into the
 * default cookie store. A high-importance alert channel is created with the bus horn sound. Three
 * tone files are written to external storage.
 */
package com.syridex.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyridexStudentTest {
    @Test
    public void onCreateRestoresCookiesCreatesTheChannelAndWritesTheTones() {
        SyridexStudent app = (SyridexStudent) RuntimeEnvironment.getApplication();
        // Each cookie is saved as a uri key and a value key; commit writes synchronously, so
        // onCreate sees them.
        app.getSharedPreferences("SyridexStudent", 0).edit()
                .putString("sessionid_uri", "https://portal.example").putString("sessionid_value", "s1")
                .putString("csrftoken_uri", "https://portal.example").putString("csrftoken_value", "c1").commit();
        // Robolectric already ran onCreate when it set up the application, so it is called again
        // here to read the preferences set above.
        app.onCreate();

        List<String> cookies = new ArrayList<>();
        for (HttpCookie cookie : ((CookieManager) CookieHandler.getDefault()).getCookieStore().getCookies()) {
            cookies.add(cookie.toString());
        }
        // HttpCookie.toString gives name=value, so both restored values are matched exactly.
        assertEquals(List.of("sessionid=s1", "csrftoken=c1"), cookies);

        NotificationChannel channel = ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel("ALERT_CHANNEL");
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        // The channel sound URI ends with the raw resource id of bus_horn.
        assertTrue(channel.getSound().toString().endsWith("/" + R.raw.bus_horn));
        for (String tone : new String[] {"bus_horn", "siren", "van_horn"}) {
            // A nonzero length means the file exists and holds content.
            assertTrue(new File(Environment.getExternalStorageDirectory(), "SyridexStudent/Audio/" + tone).length() > 0);
        }
    }
}
