/*
 * Sends a push token to the server through StudentApi.registerFcmToken and records in the given
 * preferences whether the server answered SUCCESS.
 */
package worker;

import android.content.Context;
import android.content.SharedPreferences;

import app.student.api.StudentApi;

/**
 * Registers the push token with the server and records whether it took.
 */
public final class RegistrationTask implements Runnable {
    public final Context context;
    public final String token;
    public final SharedPreferences preferences;

    public RegistrationTask(Context context, String token, SharedPreferences preferences, int kind) {
        this.context = context;
        this.token = token;
        this.preferences = preferences;
    }

    @Override
    public final void run() {
        String result = StudentApi.registerFcmToken(context, token);
        // Any other answer, null included, stores false, so a failed attempt resets the flag;
        // apply writes to disk asynchronously.
        preferences.edit().putBoolean("fcm_token_registered", "SUCCESS".equals(result)).apply();
    }
}
