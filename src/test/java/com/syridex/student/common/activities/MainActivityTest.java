/*
 * Drives the main screen with parent1 logged in and phone-state permission granted. The web view
 * gets the saved session cookie and loads the portal root, and handleUrl keeps portal pages and
 * routes the rest elsewhere. The token registration service is started and completes, and a
 * selected student is stored and cached. Logout either clears the token and session on the server
 * or, when the server refuses, shows an error and keeps the screen open.
 */
package com.syridex.student.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.PortalClient.await;
import static server.PortalClient.nextActivity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.webkit.CookieManager;

import app.login.WebAppInterface;
import app.student.api.RouteCache;
import app.student.api.StudentApi;

import com.syridex.student.common.services.FCMRegistrationService;
import com.syridex.student.parent.activities.LocationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.PortalClient;
import server.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Per-user preferences, named after the username, hold current_student and the token fields.
     */
    private final SharedPreferences user = context.getSharedPreferences("parent1", 0);

    @Before
    public void setUp() throws Exception {
        PortalClient.start();
        PortalClient.logIn(context, "parent1", "bus123");
        // Granted for every test, since the token test expects the registration service to be
        // started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * Starts logout through the page bridge and presses the confirm dialog's positive button.
     */
    private void confirmLogout(MainActivity activity) {
        new WebAppInterface(activity).logout();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void webViewLoadsThePortalWithTheSavedSession() {
        String session = context.getSharedPreferences("SyridexStudent", 0).getString("sessionid_value", null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(CookieManager.getInstance().getCookie("https://portal.example").contains("sessionid=" + session));
        assertEquals("https://portal.example/", shadowOf(activity.webView).getLastLoadedUrl());
    }

    @Test
    public void handleUrlKeepsPortalUrlsAndSendsOthersOn() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // false means the web view loads the portal page itself; true means the activity handled
        // the URL by starting something else.
        assertFalse(activity.handleUrl("https://portal.example/parent/"));
        // A track URL on another host opens the location screen.
        assertTrue(activity.handleUrl("https://app.example/parent/track/bus/"));
        assertEquals(LocationActivity.class.getName(), nextActivity(activity));
        // Any other link is handed on as a view intent.
        assertTrue(activity.handleUrl("https://example.org/notice.pdf"));
        assertEquals(Intent.ACTION_VIEW, nextActivity(activity));
        // The portal's login page goes to the start screen and finishes this activity.
        assertTrue(activity.handleUrl("https://portal.example/login/"));
        assertEquals(StartActivity.class.getName(), nextActivity(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withPhoneStateTheTokenIsRegistered() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent start = shadowOf(activity).getNextStartedService();
        assertEquals(FCMRegistrationService.class.getName(), start.getComponent().getClassName());
        // onHandleIntent is called directly with the recorded intent, since nothing runs the
        // started service here.
        Robolectric.buildService(FCMRegistrationService.class, start).create().get().onHandleIntent(start);
        // The flag is set once the server accepts the token; the token saved under fcm_token must
        // then be among parent1's tokens.
        await(() -> user.getBoolean("fcm_token_registered", false));
        assertTrue(PortalServer.pushTokens.get("parent1").containsValue(user.getString("fcm_token", null)));
    }

    @Test
    public void selectedStudentIsStoredAndCached() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cleared after setup so the containsKey check shows saveSelectedStudentId loaded student
        // 102.
        RouteCache.getInstance(context).records.clear();
        new WebAppInterface(activity).saveSelectedStudentId("102");
        assertEquals(102, user.getInt("current_student", -1));
        assertTrue(RouteCache.getInstance(context).records.containsKey(102));
    }

    @Test
    public void confirmedLogoutDropsTokenAndSession() throws Exception {
        // A registered token gives the logout something to drop.
        StudentApi.registerFcmToken(context, "token-1");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        confirmLogout(activity);
        assertEquals(LoginActivity.class.getName(), nextActivity(activity));
        assertTrue(PortalServer.pushTokens.get("parent1").isEmpty());
        assertTrue(PortalServer.sessions.isEmpty());
    }

    @Test
    public void refusedLogoutShowsTheError() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clearing every server session makes the logout request fail.
        PortalServer.sessions.clear();
        confirmLogout(activity);
        // The error dialog appears only after the request returns, so await polls the latest
        // dialog's title.
        await(() -> "Error".equals(String.valueOf(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle())));
        AlertDialog error = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("User could not be logged out. Please try again", shadowOf(error).getMessage());
        shadowOf(Looper.getMainLooper()).idle();
        // Once the looper has run, the activity is still open.
        assertFalse(activity.isFinishing());
    }
}
