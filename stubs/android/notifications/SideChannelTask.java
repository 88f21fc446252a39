// Stand-in for androidx.core's side-channel notify task.
package notifications;

import android.app.Notification;

/**
 * Unlike androidx's NotifyTask, carries no notification tag.
 */
public final class SideChannelTask {
    public final String packageName;
    public final int id;
    public final Notification notification;

    public SideChannelTask(String packageName, int id, Notification notification) {
        this.packageName = packageName;
        this.id = id;
        this.notification = notification;
    }
}
