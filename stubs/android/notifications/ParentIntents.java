// Stand-in for androidx.core's NavUtils.getParentActivityIntent: the parent activity the manifest
// names for a component.
package notifications;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public final class ParentIntents {
    public static Intent getParentActivityIntent(Context context, ComponentName component)
            throws PackageManager.NameNotFoundException {
        String parent = context.getPackageManager().getActivityInfo(component, 0).parentActivityName;
        // There is no meta-data fallback here, unlike NavUtils, which also reads the
        // parent-activity meta-data.
        if (parent == null) {
            return null;
        }
        return new Intent().setComponent(new ComponentName(component.getPackageName(), parent));
    }
}
