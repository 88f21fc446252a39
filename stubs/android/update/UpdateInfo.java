// Stand-in for the app store's update info: 1 no update, 2 update available, 3 update in progress.
package update;

import android.content.Intent;
import android.net.Uri;

public final class UpdateInfo {
    public final String packageName;
    public final int availability;

    public UpdateInfo(String packageName, int availability) {
        this.packageName = packageName;
        this.availability = availability;
    }

    /**
     * @return the intent that opens the update, or null when there is none.
     */
    public Intent intentFor(UpdateOptions options) {
        if (availability == 1) {
            return null;
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    }
}
