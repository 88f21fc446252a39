/*
 * Checks CookiePersistence directly and through a real login and logout. A saved cookie reads back
 * from the SyridexStudent preferences, with its URI kept under the name plus _uri. Logout removes
 * sessionid_value but keeps csrftoken_value.
 */
package storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import app.student.api.StudentApi;

import java.net.HttpCookie;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.PortalClient;
import server.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class CookiePersistenceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("SyridexStudent", 0);

    @Test
    public void savedCookieReadsBack() throws Exception {
        CookiePersistence.saveCookie(prefs, new URI("https://portal.example"), "sessionid", new HttpCookie("sessionid", "abc"));
        HttpCookie cookie = CookiePersistence.readCookie(prefs, "sessionid");
        // HttpCookie.toString prints name=value without quotes only for version 0, so the cookie
        // read back carries version 0.
        assertEquals("sessionid=abc", cookie.toString());
        assertEquals("https://portal.example", prefs.getString("sessionid_uri", null));
    }

    @Test
    public void clearAfterLogoutDropsTheSession() throws Exception {
        PortalClient.start();
        PortalClient.logIn(context, "parent1", "bus123");
        assertTrue(prefs.contains("sessionid_value"));
        // Logout goes through the same request code as the app, so its reply updates the stored
        // cookies.
        StudentApi.sendRequest(context, PortalServer.HOST, "/json/logout/", "GET", null);
        assertFalse(prefs.contains("sessionid_value"));
        assertTrue(prefs.contains("csrftoken_value"));
    }
}
