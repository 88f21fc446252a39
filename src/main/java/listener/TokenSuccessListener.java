/*
 * Success listener that casts a fetched token to String and passes it, with the context given at
 * construction, to FCMRegistrationService.registerFcmToken.
 */
package listener;

import android.content.Context;

import app.task.OnSuccessListener;

import com.syridex.student.common.services.FCMRegistrationService;

/**
 * Registers the push token once it has been fetched.
 */
public final class TokenSuccessListener implements OnSuccessListener {
    public final Context context;

    public TokenSuccessListener(Context context, char flag) {
        this.context = context;
    }

    @Override
    public final void onSuccess(Object token) {
        // A result that is not a String makes this cast throw ClassCastException.
        FCMRegistrationService.registerFcmToken(context, (String) token);
    }
}
