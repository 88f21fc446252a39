/*
 * Sends raw Firebase messaging intents to FCMessagingService through handleIntent, then checks
 * what the shadow notification manager holds or what was stored. Setup logs in parent1 and grants
 * POST_NOTIFICATIONS, so posting is allowed before each test. Four cases are tried: a data push
 * carrying an alert JSON, a push with gcm.notification extras, the same push with alerts switched
 * off, and a new-token intent. Notification text is read through shownText, which insists on
 * exactly one posted notification.
 */
package com.syridex.student.common.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.PortalClient.await;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import server.PortalClient;
import server.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class FCMessagingServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the application's notification manager, where Robolectric records each
     * notification the service posts.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
    private FCMessagingService service;

    @Before
    public void setUp() throws Exception {
        PortalClient.start();
        PortalClient.logIn(context, "parent1", "bus123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        service = Robolectric.buildService(FCMessagingService.class).create().get();
    }

    private static Intent push() {
        // Action of an incoming message; the tests add payload keys to it as plain extras.
        return new Intent("com.google.firebase.MESSAGING_EVENT");
    }

    private String shownText(String key) {
        // Exactly one notification must exist, so a duplicate post or none fails here before any
        // text is read.
        assertEquals(1, notifications.size());
        return notifications.getAllNotifications().get(0).extras.getCharSequence(key).toString();
    }

    @Test
    public void stopAlertReadsReachedNearYourStop() {
        service.handleIntent(push().putExtra("asset", "Bus 11").putExtra("device", "7001")
                .putExtra("alert", "{\"alert_type\":4096,\"extra\":{\"fence_name\":\"Lake Road\"}}"));
        // The expected text has two spaces after the asset name, and this assertion pins that form
        // exactly.
        assertEquals("Bus 11  reached near your stop 'Lake Road'", shownText(Notification.EXTRA_TEXT));
    }

    @Test
    public void notificationPayloadPostsItsTitle() {
        service.handleIntent(push().putExtra("gcm.notification.title", "School closed")
                .putExtra("gcm.notification.body", "No buses today"));
        assertEquals("School closed", shownText(Notification.EXTRA_TITLE));
    }

    @Test
    public void alertsOffPostNothing() {
        // notify_alerts is written to the preferences file named after the username, and setting
        // it false suppresses this notification payload entirely.
        context.getSharedPreferences("parent1", 0).edit().putBoolean("notify_alerts", false).commit();
        service.handleIntent(push().putExtra("gcm.notification.title", "School closed"));
        assertEquals(0, notifications.size());
    }

    @Test
    public void newTokenIsStoredAndRegistered() throws Exception {
        SharedPreferences user = context.getSharedPreferences("parent1", 0);
        // The token arrives as a plain extra under the NEW_TOKEN action. It must reach parent1's
        // preferences, be marked registered, and appear in the server's pushTokens map.
        service.handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fresh-token"));
        assertEquals("fresh-token", user.getString("fcm_token", null));
        assertTrue(user.getBoolean("fcm_token_registered", false));
        assertTrue(PortalServer.pushTokens.get("parent1").containsValue("fresh-token"));
    }
}
