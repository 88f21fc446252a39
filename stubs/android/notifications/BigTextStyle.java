// Stand-in for androidx.core's NotificationCompat.BigTextStyle.
package notifications;

public final class BigTextStyle {
    public CharSequence bigText;
}
