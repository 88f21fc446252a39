/*
 * Drives the login screen against the PortalServer: password login, field errors, the
 * connection-error dialog, OTP login, password reset, and the session-limit device page with its
 * web bridge. Each test first starts the client, makes the login check, and only then builds the
 * activity. Requests finish off the main thread, so checks that follow a click use await where
 * they need a reply. Tests that change server state or the default socket factory restore it in
 * finally blocks.
 */
package com.syridex.student.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.PortalClient.await;
import static server.PortalClient.nextActivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import app.login.LoginWebBridge;
import app.student.api.StudentApi;

import com.syridex.student.R;

import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.PortalClient;
import server.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        PortalClient.start();
        // the login check of the start screen, which gives the CSRF cookie
        StudentApi.sendRequest(RuntimeEnvironment.getApplication(), PortalServer.HOST, "/json/login/", "GET", null);
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * In this screen's default mode, emailInput takes the username, otpInput the password, and
     * sendOtpButton submits.
     */
    private void passwordLogin(String username, String password) {
        activity.emailInput.setText(username);
        activity.otpInput.setText(password);
        activity.sendOtpButton.performClick();
    }

    /** Mode 1 or 2: the link to the mode, then Get OTP for the user. */
    private String requestOtp(int link, String username) throws Exception {
        activity.findViewById(link).performClick();
        activity.emailInput.setText(username);
        activity.loginButton.performClick();
        // The OTP request is asynchronous; the password field turning visible marks the reply.
        await(() -> activity.passwordInput.getVisibility() == View.VISIBLE);
        // Reads the OTP the server made for this user, so the test never has to guess it.
        return PortalServer.otps.get(username);
    }

    @Test
    public void passwordLoginOpensMainAndSavesTheUsername() throws Exception {
        passwordLogin("parent1", "bus123");
        assertEquals(MainActivity.class.getName(), nextActivity(activity));
        // A successful login stores the username in the activity's preferences.
        assertEquals("parent1", activity.preferences.getString("username", null));
    }

    @Test
    public void wrongOrEmptyPasswordMarksTheField() throws Exception {
        // An empty password is caught before any request: the field gets the required error and
        // state stays null.
        passwordLogin("parent1", "");
        assertEquals(activity.getString(R.string.error_field_required), activity.otpInput.getError());
        assertNull(activity.state);

        passwordLogin("parent1", "wrong");
        // A wrong password needs a server reply, so await waits for the field error.
        await(() -> activity.otpInput.getError() != null);
        assertEquals(activity.getString(0x7f110061), activity.otpInput.getError());
    }

    @Test
    public void noConnectionShowsTheErrorDialogWhoseExitFinishes() throws Exception {
        // Kept so finally can restore it; otherwise later tests in the same JVM could not connect.
        SSLSocketFactory trusted = HttpsURLConnection.getDefaultSSLSocketFactory();
        // An empty PKCS12 store yields a trust manager that trusts no certificate, so every HTTPS
        // handshake fails and login takes its no-connection path.
        KeyStore none = KeyStore.getInstance("PKCS12");
        none.load(null, null);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(none);
        SSLContext untrusting = SSLContext.getInstance("TLS");
        untrusting.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(untrusting.getSocketFactory());
        try {
            passwordLogin("parent1", "bus123");
            await(() -> ShadowAlertDialog.getLatestDialog() != null);
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
        }
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Connection Error!", shadowOf(dialog).getTitle());
        // After the looper runs the positive button's click, the activity is finishing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otpLoginWithTheServersOtp() throws Exception {
        String otp = requestOtp(R.id.forgotPassword, "parent1");
        // Picks a code that surely differs from the server's OTP, to get the wrong-code error
        // first.
        activity.passwordInput.setText("000000".equals(otp) ? "111111" : "000000");
        activity.sendOtpButton.performClick();
        await(() -> activity.passwordInput.getError() != null);
        assertEquals(activity.getString(0x7f11005e), activity.passwordInput.getError());

        activity.passwordInput.setText(otp);
        activity.sendOtpButton.performClick();
        assertEquals(MainActivity.class.getName(), nextActivity(activity));
    }

    @Test
    public void passwordResetChangesThePassword() throws Exception {
        // Here the showPassword link opens the reset mode for parent2.
        String otp = requestOtp(R.id.showPassword, "parent2");
        activity.passwordInput.setText(otp);
        activity.confirmPasswordInput.setText("new789");
        // Confirm and new password differ, so the first click stops with a mismatch error and no
        // progress view.
        activity.newPasswordInput.setText("other");
        activity.resetPasswordButton.performClick();
        assertEquals(activity.getString(R.string.error_passcode_don_t_match), activity.newPasswordInput.getError());
        assertEquals(View.GONE, activity.progressView.getVisibility());
        try {
            activity.newPasswordInput.setText("new789");
            activity.resetPasswordButton.performClick();
            await(() -> ShadowAlertDialog.getLatestDialog() != null);
            assertEquals("Success!", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle());
            // Logging in with the new password shows the server changed it.
            assertEquals("SUCCESS", PortalClient.logIn(activity, "parent2", "new789").getString("login"));
        } finally {
            // Restores parent2's password under the server lock so other tests can still log in
            // with it.
            synchronized (PortalServer.class) {
                PortalServer.data.getJSONObject("users").getJSONObject("parent2").put("password", "van456");
            }
        }
    }

    @Test
    public void sessionLimitOpensTheDevicePageWhoseBridgeGoesOn() throws Exception {
        // Opening a session first makes the activity's own login of parent2 go to the device page
        // instead of the main screen.
        PortalClient.logIn(activity, "parent2", "van456");
        passwordLogin("parent2", "van456");
        Intent[] started = new Intent[1];
        // Waits until an activity start is recorded and keeps its intent.
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        String token = started[0].getStringExtra("token");
        // The intent's token is the server's pending-login key for parent2.
        assertEquals("parent2", PortalServer.pendingLogins.get(token));

        DDLoginActivity devices = Robolectric.buildActivity(DDLoginActivity.class, started[0]).setup().get();
        // The device page loads the device-delete address for that token, with excess=1 in the
        // query.
        assertEquals("https://portal.example/list-device-delete-login/" + token + "/android/?excess=1",
                shadowOf(devices.webView).getLastLoadedUrl());
        CookieManager.getInstance().removeAllCookies(null);
        new LoginWebBridge(devices).goToStart(""); // the page holds no cookies
        // goToStart opens the start screen even with no cookie to copy.
        assertEquals(StartActivity.class.getName(), nextActivity(devices));
        // A session value that itself holds = plus an empty-valued cookie show how the bridge
        // parses the cookie string: everything after the first = is kept.
        CookieManager.getInstance().setCookie("https://portal.example", "sessionid=from=web");
        CookieManager.getInstance().setCookie("https://portal.example", "theme=");
        new LoginWebBridge(devices).goToStart("");
        StudentApi.sendRequest(devices, PortalServer.HOST, "/json/login/", "GET", null);
        assertEquals("from=web", devices.getSharedPreferences("SyridexStudent", 0).getString("sessionid_value", null));
        assertEquals(StartActivity.class.getName(), nextActivity(devices));
        // goToLogin leads back to the login screen.
        new LoginWebBridge(devices).goToLogin("");
        assertEquals(LoginActivity.class.getName(), nextActivity(devices));
    }
}
