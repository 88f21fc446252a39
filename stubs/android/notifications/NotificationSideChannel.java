// Stand-in for androidx.core's side channel to notification listeners: each task it is sent is
// posted through the framework NotificationManager.
package notifications;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class NotificationSideChannel {
    public final Handler handler;

    public NotificationSideChannel(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        handler = new Handler(Looper.getMainLooper(), msg -> {
            SideChannelTask task = (SideChannelTask) msg.obj;
            manager.notify(task.id, task.notification);
            return true;
        });
    }
}
