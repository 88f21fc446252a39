// Stand-in for androidx.core's NotificationManagerCompat: the framework NotificationManager, and
// the side channel it creates once.
package notifications;

import android.app.NotificationManager;
import android.content.Context;

public final class AlertNotifier {
    public static final Object LOCK = new Object();
    public static NotificationSideChannel sideChannel;

    public final NotificationManager notificationManager;

    public AlertNotifier(Context context) {
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
