/*
 * Runs the OTP-based password change as a background POST and shows the result on the login
 * screen. doInBackground sends the stored CSRF token, username, OTP and both password entries. It
 * returns either the server's own JSON body or a local fallback object with error true and a
 * message. onPostExecute runs on the UI thread and hides the progress indicator. On an error it
 * puts the message on the new-password field, and otherwise it resets the form to state 0 and
 * shows a success dialog.
 */
package app.login;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Pair;

import app.student.api.StudentApi;
import compat.DialogParams;
import dialog.DialogBuilder;

import com.syridex.student.common.activities.LoginActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

final public class ChangePasswordTask extends AsyncTask {
    public final LoginActivity activity;
    public final String username;
    public final String otp;
    public final String newPassword;
    public final String confirmPassword;

    public ChangePasswordTask(LoginActivity loginActivity, String username, String otp, String newPassword, String confirmPassword) {
        super();
        this.activity = loginActivity;
        this.username = username;
        this.otp = otp;
        this.newPassword = newPassword;
        this.confirmPassword = confirmPassword;
    }

    public final Object doInBackground(Object[] params) {
        Context context = this.activity.self;
        // The fallback starts as error true with "Unknown Error", and only its message is changed
        // below, so every path that does not return the parsed body gives an error result.
        JSONObject fallback = new JSONObject();
        try {
            fallback.put("error", true);
            fallback.put("error_msg", "Unknown Error");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        ArrayList<Pair<String, String>> pairs = new ArrayList<>();
        // The CSRF token comes from the SyridexStudent preferences, and an empty string is sent when
        // none is stored.
        pairs.add(new Pair<>("csrfmiddlewaretoken", context.getSharedPreferences("SyridexStudent", Context.MODE_PRIVATE).getString("csrftoken_value", "")));
        pairs.add(new Pair<>("username", this.username));
        pairs.add(new Pair<>("otp", this.otp));
        pairs.add(new Pair<>("password1", this.newPassword));
        pairs.add(new Pair<>("password2", this.confirmPassword));
        // The reply is read as an envelope with response_code, content_type and response, where
        // response holds the raw body text.
        JSONObject result = StudentApi.sendRequest(context, "https://portal.example", "/json/otp/perform/2/", "POST", pairs);
        try {
            String statusMessage;
            // A 200 whose content type lacks "json" still fails with "Invalid response type". Any
            // other code uses the raw body as the message, so code 403 with body "Forbidden" gives
            // error_msg "Forbidden".
            if (result.getInt("response_code") == 200) {
                if (result.getString("content_type").contains("json"))
                    return new JSONObject(result.getString("response"));
                statusMessage = "Invalid response type";
            } else
                statusMessage = result.getString("response");
            fallback.put("error_msg", statusMessage);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return fallback;
    }

    public final void onPostExecute(Object result) {
        JSONObject jsonObject = (JSONObject) result;
        super.onPostExecute(jsonObject);
        LoginActivity loginActivity = this.activity;
        loginActivity.showProgress(false);
        if (jsonObject != null) {
            try {
                // getBoolean throws if the server body has no "error" key. The exception is only
                // printed, so the user then sees the progress hidden and no message.
                if (jsonObject.getBoolean("error")) {
                    String errorMsg = jsonObject.getString("error_msg");
                    loginActivity.newPasswordInput.setError(errorMsg);
                    loginActivity.newPasswordInput.requestFocus();
                } else {
                    LoginActivity.setFormState(loginActivity, 0);
                    DialogBuilder alertDialogBuilder = new DialogBuilder(loginActivity.self);
                    DialogParams alertParams = alertDialogBuilder.params;
                    alertParams.title = "Success!";
                    alertParams.message = "Password changed successfully.";
                    // ButtonClickListener does nothing on click, so OK only dismisses the dialog.
                    alertDialogBuilder.setPositiveButton("OK", new ButtonClickListener(0));
                    alertDialogBuilder.create().show();
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }
}
