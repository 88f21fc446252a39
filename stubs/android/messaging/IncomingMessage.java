// Stand-in for Firebase's RemoteMessage: the data and the notification of a push intent's extras.
package messaging;

import android.os.Bundle;

import collection.PayloadData;

public final class IncomingMessage {
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    public final Bundle extras;

    public IncomingMessage(Bundle extras) {
        this.extras = extras == null ? new Bundle() : extras;
    }

    /** The string extras other than the notification's. */
    public PayloadData getData() {
        PayloadData data = new PayloadData();
        for (String key : extras.keySet()) {
            Object value = extras.get(key);
            if (value instanceof String && !key.startsWith(NOTIFICATION_PREFIX)) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    /** The notification payload, or null when the message has none. */
    public Notification getNotification() {
        String title = extras.getString(NOTIFICATION_PREFIX + "title");
        String body = extras.getString(NOTIFICATION_PREFIX + "body");
        return title == null && body == null ? null : new Notification(title, body);
    }

    public static final class Notification {
        public final String title;
        public final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }
    }
}
