/*
 * Thin static wrappers: a READ_PHONE_STATE self-check, a permission request that always uses
 * StartActivity's request code, and a lookup of the alert colour resource.
 */
package util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import com.syridex.student.R;
import com.syridex.student.common.activities.StartActivity;

import compat.PermissionChecks;

/**
 * The phone-state permission and the alert colour.
 */
public final class ContextHelper {
    /** @return PERMISSION_GRANTED (0) when READ_PHONE_STATE is granted. */
    public static int checkPhoneStatePermission(Context context) {
        return PermissionChecks.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
    }

    public static void requestPermissions(Activity activity, String[] permissions) {
        // Results arrive in the calling activity's onRequestPermissionsResult under
        // StartActivity.REQUEST_CODE_PERMISSIONS, whichever activity made the request.
        activity.requestPermissions(permissions, StartActivity.REQUEST_CODE_PERMISSIONS);
    }

    public static int getAlertColor(Context context) {
        // Context.getColor needs API level 23 or later.
        return context.getColor(R.color.alert);
    }
}
