/*
 * Static helpers that build the high-importance alert notification channel and set the light,
 * vibration and badge options of a channel the caller passes in.
 */
package channels;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/**
 * The bus alerts' notification channel.
 */
public final class ChannelHelper {
    public static NotificationChannel create(String name) {
        // The channel id is fixed, so every call describes the same channel and only the name
        // shown to the user varies.
        return new NotificationChannel("ALERT_CHANNEL", name, NotificationManager.IMPORTANCE_HIGH);
    }

    public static void disableLights(NotificationChannel channel) {
        channel.enableLights(false);
    }

    public static void enableVibration(NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static void enableBadge(NotificationChannel channel) {
        channel.setShowBadge(true);
    }
}
