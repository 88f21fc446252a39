/*
 * Logs in from the background with a password when the activity mode is 0 and with an OTP in any
 * other mode. The server reply becomes an integer status: 0 success, 1 generic failure, 2
 * unauthorised, 3 device limit, -1 and -2 for envelope codes -100 and -200, and any other HTTP
 * code passed through. userType and errorMessage are written in doInBackground and read in
 * onPostExecute. onPostExecute turns the status into navigation to MainActivity, an error on an
 * input field, or a blocking dialog. On a device-limit reply that carries a token, doInBackground
 * itself starts DDLoginActivity and finishes the login activity.
 */
package app.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;

import app.student.api.StudentApi;
import compat.DialogParams;
import dialog.DialogBuilder;

import com.syridex.student.common.activities.DDLoginActivity;
import com.syridex.student.common.activities.LoginActivity;
import com.syridex.student.common.activities.MainActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

final public class LoginTask extends AsyncTask {
    public final String username;
    public final String password;
    public final String otp;
    /**
     * Set before status 3 and before any passed-through HTTP code is returned. onPostExecute shows
     * it on the OTP input for those statuses.
     */
    public String errorMessage = "Unknown Error";
    public final LoginActivity activity;
    /**
     * Set only on success from the reply's "type" and passed to MainActivity as the "user_type"
     * extra.
     */
    public int userType = 0;

    public LoginTask(LoginActivity loginActivity, String username, String password, String otp) {
        super();
        this.activity = loginActivity;
        this.username = username;
        this.password = password;
        this.otp = otp;
    }

    public final Object doInBackground(Object[] params) {
        String url;
        ArrayList<Pair<String, String>> nvPairs = new ArrayList<>();
        // The CSRF token is read from the activity's preferences, and an empty string is sent when
        // none is stored.
        nvPairs.add(new Pair<>("csrfmiddlewaretoken", this.activity.preferences.getString("csrftoken_value", "")));
        nvPairs.add(new Pair<>("username", this.username));
        // Only mode 0 uses the plain login endpoint with a password. Every other mode posts the
        // OTP to step 1 of the OTP endpoint.
        if (this.activity.mode == 0) {
            url = "/json/login/";
            nvPairs.add(new Pair<>("password", this.password));
        } else {
            url = "/json/otp/perform/1/";
            nvPairs.add(new Pair<>("otp", this.otp));
        }
        // The fixed "login" = "Login" pair is sent in both modes.
        nvPairs.add(new Pair<>("login", "Login"));
        JSONObject jSONObject = StudentApi.sendRequest(this.activity.self, "https://portal.example", url, "POST", nvPairs);
        try {
            int responseCode = jSONObject.getInt("response_code");
            // Only a 200 reply is parsed. The codes -100 and -200 come from the envelope itself
            // and become the connection and no-internet dialogs.
            if (responseCode == 200) {
                if (jSONObject.getString("content_type").contains("json")) {
                    // From here jSONObject holds the server body, not the envelope.
                    jSONObject = new JSONObject(jSONObject.getString("response"));
                    if (this.activity.mode == 0) {
                        // getString throws when "login" is absent, and the catch below turns that
                        // into status 1.
                        if (jSONObject.getString("login").equals("SUCCESS")) {
                            this.userType = jSONObject.getInt("type");
                            return 0;
                        } else if (jSONObject.getString("login").equals("UNAUTH"))
                            return 2;
                        else if (jSONObject.getString("login").equals("SLIMIT")) {
                            // The device-limit message is kept for display. When "data" has a
                            // non-empty token, the device screen opens with that token and the
                            // "excess" count (optInt gives 0 if absent), and this activity
                            // finishes. Status 3 is returned in either case.
                            this.errorMessage = jSONObject.getString("error_msg");
                            JSONObject tokenObject = jSONObject.optJSONObject("data");
                            if (tokenObject != null) {
                                String ddLoginToken = tokenObject.optString("token");
                                if (!ddLoginToken.isEmpty()) {
                                    int deviceExcess = tokenObject.optInt("excess");
                                    Intent intent = new Intent(this.activity.self, DDLoginActivity.class);
                                    intent.putExtra("token", ddLoginToken);
                                    intent.putExtra("excess", deviceExcess);
                                    this.activity.startActivity(intent);
                                    this.activity.finish();
                                }
                            }
                            return 3;
                        }
                    } else if (jSONObject.getBoolean("error")) {
                        // Only activity mode 1 checks for SLIMIT. An error reply in any other
                        // non-zero mode, or with another login value, gives status 1.
                        if (this.activity.mode == 1 && jSONObject.getString("login").equals("SLIMIT")) {
                            this.errorMessage = jSONObject.getString("error_msg");
                            JSONObject tokenObject = jSONObject.optJSONObject("data");
                            if (tokenObject != null) {
                                String ddLoginToken = tokenObject.optString("token");
                                if (!ddLoginToken.isEmpty()) {
                                    int deviceExcess = tokenObject.optInt("excess");
                                    Intent intent = new Intent(this.activity.self, DDLoginActivity.class);
                                    intent.putExtra("token", ddLoginToken);
                                    intent.putExtra("excess", deviceExcess);
                                    this.activity.startActivity(intent);
                                    this.activity.finish();
                                }
                            }
                            return 3;
                        }
                        return 1;
                    } else {
                        // An OTP reply without error counts as success without checking "login";
                        // only "type" is read.
                        this.userType = jSONObject.getInt("type");
                        return 0;
                    }
                }
                // Reached for a non-JSON 200 and for a mode-0 reply whose login value is not
                // SUCCESS, UNAUTH or SLIMIT.
                return 1;
            } else if (responseCode == -100)
                return -1;
            else if (responseCode == -200)
                return -2;
            else {
                // For example, code 500 with body "Server Error" stores "500: Server Error" and
                // returns 500.
                this.errorMessage = responseCode + ": " + jSONObject.getString("response");
                return responseCode;
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            return 1;
        }
    }

    /**
     * Cancelling clears the activity state and hides progress the same way a finished run does,
     * but shows no message.
     */
    public final void onCancelled() {
        this.activity.state = null;
        this.activity.showProgress(false);
    }

    public final void onPostExecute(Object result) {
        String dialogTitle;
        String dialogMessage;
        boolean showDialog;
        Integer intValue = (Integer) result;
        this.activity.state = null;
        this.activity.showProgress(false);
        if (intValue == 0) {
            // The username is saved before MainActivity starts with the user type and the
            // activity's fragmentIndex, and then the login screen finishes.
            this.activity.preferences.edit().putString("username", this.username).apply();
            Intent fullDashboardActivity = new Intent(this.activity.self, MainActivity.class);
            fullDashboardActivity.putExtra("user_type", this.userType);
            fullDashboardActivity.putExtra("fragment", this.activity.fragmentIndex);
            this.activity.startActivity(fullDashboardActivity);
            this.activity.finish();
            dialogTitle = "";
            dialogMessage = "";
            showDialog = false;
        } else {
            View errorTextView = null;
            showDialog = false;
            dialogMessage = "";
            dialogTitle = "";
            // Status 2 and mode-0 failures mark the OTP input, and status 1 in other modes marks
            // the password input. Every remaining status, including 3 and passed-through HTTP
            // codes, shows errorMessage on the OTP input.
            if (intValue == 2) {
                this.activity.otpInput.setError(this.activity.getString(2131820641));
                errorTextView = this.activity.otpInput;
            } else if (intValue == 1) {
                if (this.activity.mode != 0) {
                    this.activity.passwordInput.setError(this.activity.getString(2131820638));
                    errorTextView = this.activity.passwordInput;
                } else {
                    this.activity.otpInput.setError(this.activity.getString(2131820637));
                    errorTextView = this.activity.otpInput;
                }
            } else if (intValue == -1) {
                dialogTitle = "Connection Error!";
                dialogMessage = "Could not connect to server. It could be due to slow internet connection. Try closing and re-opening the app";
                showDialog = true;
            } else if (intValue == -2) {
                dialogTitle = "No Internet!";
                dialogMessage = "Not connected to internet. Please check your internet connection.";
                showDialog = true;
            } else {
                this.activity.otpInput.setError(this.errorMessage);
                errorTextView = this.activity.otpInput;
            }
            // Each branch that leaves showDialog false also sets errorTextView, so focus always
            // has a target here.
            if (!showDialog) {
                errorTextView.requestFocus();
            }
        }
        // Only statuses -1 and -2 reach this dialog. It cannot be cancelled, so the user must pick
        // Exit (action 1, which finishes the activity) or Try Again (action 0, which focuses the
        // email input).
        if (showDialog) {
            DialogBuilder alertDialogBuilder = new DialogBuilder(this.activity.self);
            DialogParams alertParams = alertDialogBuilder.params;
            alertParams.title = dialogTitle;
            alertParams.message = dialogMessage;
            alertParams.cancelable = false;
            alertDialogBuilder.setPositiveButton("Exit", new RetryDialogListener(this, 1));
            RetryDialogListener retryDialogListener = new RetryDialogListener(this, 0);
            // The negative button is set straight through the shared params object instead of
            // through a builder method.
            alertParams.negativeButtonText = "Try Again";
            alertParams.negativeButtonListener = retryDialogListener;
            alertDialogBuilder.create().show();
        }
    }
}
