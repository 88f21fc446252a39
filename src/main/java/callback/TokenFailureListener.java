/*
 * Logs a failed push-token fetch as a warning, together with its exception, and does nothing else.
 */
package callback;

import android.util.Log;

import app.task.OnFailureListener;

public final class TokenFailureListener implements OnFailureListener {
    @Override
    public final void onFailure(Exception exception) {
        Log.w("FCMRegistrationService", "Fetching FCM registration token failed", exception);
    }
}
