/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications and records refreshed
 * tokens for the signed-in user. onMessageReceived loads the per-user preferences, drops
 * everything when "notify_alerts" is off, then reads the data payload: an embedded "notification"
 * JSON string, an alert with a ready "msg", or a stop arrival or departure alert built from the
 * fence name; without usable data it falls back to the message's own notification. onNewToken
 * saves the token and registers it through StudentApi. showNotification builds, styles and posts
 * the notification using the context and preferences fields those callbacks set.
 */
package com.syridex.student.common.services;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import messaging.IncomingMessage;
import app.student.api.StudentApi;

import com.syridex.student.common.activities.StartActivity;
import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.ArrayList;

import notifications.AlertBuilder;
import notifications.AlertNotifier;
import notifications.AudioAttrs;
import notifications.BigTextStyle;
import notifications.NotificationSideChannel;
import notifications.ParentIntents;
import notifications.SideChannelTask;

import org.json.JSONException;
import org.json.JSONObject;

import compat.PermissionChecks;

import util.ContextHelper;

public class FCMessagingService extends FirebaseMessagingService {

    /**
     * Set by onMessageReceived on every message and by onNewToken only while preferences is still
     * null; showNotification reads both.
     */
    public Context context;
    public SharedPreferences preferences;

    @Override
    public final void onMessageReceived(IncomingMessage message) {
        context = getApplicationContext();
        // The inner lookup reads the saved username from the app-wide file, and that value names
        // the per-user file holding alert settings and the token.
        preferences = getSharedPreferences(getSharedPreferences("SyridexStudent", Context.MODE_PRIVATE).getString("username", ""), Context.MODE_PRIVATE);
        // Alerts default to on when the setting was never saved.
        if (!preferences.getBoolean("notify_alerts", true)) {
            return;
        }
        // An empty data map skips JSON parsing and falls through to the notification payload
        // check.
        if (message.getData() != null && message.getData().size > 0) {
            try {
                JSONObject data = new JSONObject(message.getData());
                if (data.has("notification")) {
                    // The "notification" value is itself a JSON string and is parsed again; its
                    // title and body are shown under the fixed device id with notification id 0.
                    JSONObject notification = new JSONObject((String) data.get("notification"));
                    showNotification(987654354566778634L, 0,
                            notification.getString("title"), notification.getString("body"));
                    return;
                }
                String asset = data.getString("asset");
                JSONObject alert = new JSONObject(data.getString("alert"));
                int type = alert.getInt("alert_type");
                String title = alert.optString("title", asset);
                String text;
                // optString gives an empty string for a missing "msg", so only a non-empty message
                // is shown as-is, with the alert type as notification id.
                if (!(text = alert.optString("msg")).equals("")) {
                    // A missing "device" falls back to the same fixed id used for payload
                    // notifications.
                    showNotification(data.optLong("device", 987654354566778634L), type, title, text);
                    return;
                }
                // Without a message, only types 4096 and 8192 get text built from
                // extra.fence_name; any other type returns without a notification.
                switch (type) {
                    case 4096:
                        text = asset + "  reached near your stop '" + alert.getJSONObject("extra").
                                getString("fence_name") + "'";
                        break;
                    case 8192:
                        text = asset + "  left from stop '" + alert.getJSONObject("extra").
                                getString("fence_name") + "'";
                        break;
                    default:
                        return;
                }
                // Here "device" is required: getLong throws if it is missing, the catch below
                // swallows that, and no notification is shown.
                showNotification(data.getLong("device"), type, title, text);
                return;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (message.getNotification() != null) {
            showNotification(987654354566778634L, 0,
                    message.getNotification().title, message.getNotification().body);
        }
    }

    @Override
    public final void onNewToken(String token) {
        try {
            // Fields are loaded only when preferences is still null; otherwise the per-user file
            // chosen by the last message is reused.
            if (preferences == null) {
                context = getApplicationContext();
                preferences = getSharedPreferences(getSharedPreferences("SyridexStudent", Context.MODE_PRIVATE).
                        getString("username", ""), Context.MODE_PRIVATE);
            }
            preferences.edit().putString("fcm_token", token).apply();
            // Registration runs synchronously in this callback; any result other than "SUCCESS"
            // clears the registered flag, and an exception leaves the flag unchanged while the
            // token stays saved.
            String result = StudentApi.registerFcmToken(context, token);
            if (result.equals("SUCCESS")) {
                preferences.edit().putBoolean("fcm_token_registered", true).apply();
            } else {
                preferences.edit().putBoolean("fcm_token_registered", false).apply();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs context and preferences to be set by onMessageReceived or onNewToken first.
     */
    public final void showNotification(long deviceId, int notificationId, String title, String message) {
        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), 2131623936);
        int alertColor;
        // From Android M the color comes through ContextHelper; older versions read a color
        // resource directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alertColor = ContextHelper.getAlertColor(this.context);
        } else {
            alertColor = this.context.getResources().getColor(2131099700);
        }
        AlertBuilder builder = new AlertBuilder(this, "ALERT_CHANNEL");
        builder.setAutoCancel(true);
        builder.notification.icon = 2131230928;
        builder.setLargeIcon(largeIcon);
        builder.color = alertColor;
        // Title, text and expanded text all pass through limitLength before being set.
        builder.contentTitle = AlertBuilder.limitLength(title);
        builder.contentText = AlertBuilder.limitLength(message);

        BigTextStyle builderStyle = new BigTextStyle();
        builderStyle.bigText = AlertBuilder.limitLength(message);
        builder.setStyle(builderStyle);

        // Vibration, lights and sound are set on the notification itself only before Android O;
        // from O on these come from the notification channel, here "ALERT_CHANNEL".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            int flags = 0;
            // Vibrate for 500ms, pause for 200, and then vibrate for another 500ms
            builder.notification.vibrate = new long[]{500, 200, 500};
            // Make the LED blink red
            builder.notification.ledARGB = Color.RED;
            // Make it blink for 800ms and pause for 5000ms
            builder.notification.ledOnMS = 800;
            builder.notification.ledOffMS = 5000;
            flags |= Notification.FLAG_SHOW_LIGHTS;
            // Clears FLAG_SHOW_LIGHTS and then ORs back the flags collected above, so the lights
            // flag ends up set and all other flags are kept.
            builder.notification.flags = (builder.notification.flags & (~Notification.FLAG_SHOW_LIGHTS)) | flags;
            // The sound resource id comes from the per-user "notification_sound" setting, with a
            // built-in resource as default, and forms an android.resource URI in this app's
            // package.
            String resourcePath = "android.resource://" + getPackageName() + "/" + preferences.getInt("notification_sound",
                    2131755008);
            Uri alertSound = Uri.parse(resourcePath);
            builder.notification.sound = alertSound;
            builder.notification.audioStreamType = Notification.STREAM_DEFAULT;
            builder.notification.audioAttributes = AudioAttrs.build(AudioAttrs.setUsage(AudioAttrs.setContentType(
                    AudioAttrs.createBuilder(), AudioAttributes.CONTENT_TYPE_SONIFICATION),
                    AudioAttributes.USAGE_NOTIFICATION));
        }

        builder.priority = Notification.PRIORITY_MAX;

        // intent and pending intent
        Intent contentIntent = new Intent(this, StartActivity.class);
        contentIntent.putExtra("fragment", 3);
        ArrayList<Intent> intents = new ArrayList<Intent>();
        ComponentName target = new ComponentName(this, StartActivity.class);
        // Each parent is inserted at the starting size, so it goes before those found earlier:
        // with parents P1 then P2 the list becomes [P2, P1], root first.
        int i = intents.size();
        try {
            while (true) {
                // Walks the parent-activity chain declared for StartActivity until
                // getParentActivityIntent returns null.
                Intent parent = ParentIntents.getParentActivityIntent(this, target);
                if (parent == null) break;
                intents.add(i, parent);
                target = parent.getComponent();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("TaskStackBuilder", "Bad ComponentName while traversing activity parent metadata");
            // A bad component name in the chain is rethrown unchecked, so showNotification ends
            // before anything is posted.
            throw new IllegalArgumentException(e);
        }
        // The content intent, opening StartActivity with fragment 3, goes last so it sits on top
        // of the back stack.
        intents.add(contentIntent);
        if (!intents.isEmpty()) {
            Intent[] arr = intents.toArray(new Intent[intents.size()]);
            // Only the first intent is copied and given the new-task flags, so launching the stack
            // starts a fresh task with the parents beneath StartActivity.
            arr[0] = new Intent(arr[0]).addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_TASK_ON_HOME
            );
            // Request code 0 is shared by every alert, so FLAG_UPDATE_CURRENT updates the extras
            // of an earlier matching pending intent instead of making a new one; Android S and
            // later require FLAG_IMMUTABLE or FLAG_MUTABLE.
            PendingIntent pi = PendingIntent.getActivities(this, 0, arr, PendingIntent.FLAG_UPDATE_CURRENT
                    | PendingIntent.FLAG_IMMUTABLE, null);
            builder.contentIntent = pi;
        } else {
            throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
        }

        Context context = this.context;
        AlertNotifier nm = new AlertNotifier(context);

        // Without notification permission the built notification is quietly not posted.
        if (PermissionChecks.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
            // The decimal device id and notification id are joined and the string is hashed, so
            // the same pair reuses one slot and replaces the earlier alert; device 42 with type
            // 4096 hashes "424096", as does device 4 with type 24096.
            int id = (String.valueOf(deviceId) + String.valueOf(notificationId)).hashCode();
            Notification notification = builder.build();
            Bundle extras = notification.extras;
            // When the extras ask for the side channel, the notification is queued to the side
            // channel's handler and any system copy with the same id is cancelled.
            if (extras != null && extras.getBoolean("android.support.useSideChannel")) {
                // Deliver through the side channel instead of the system notification manager
                SideChannelTask task = new SideChannelTask(context.getPackageName(), id, notification);
                // The shared side channel is created lazily under the lock, so concurrent callers
                // create only one instance.
                synchronized (AlertNotifier.LOCK) {
                    if (AlertNotifier.sideChannel == null) {
                        AlertNotifier.sideChannel = new NotificationSideChannel(context.getApplicationContext());
                    }
                    AlertNotifier.sideChannel.handler.obtainMessage(0, task).sendToTarget();
                }
                nm.notificationManager.cancel(null, id);
            } else {
                nm.notificationManager.notify(null, id, notification);
            }
        }
    }
}
