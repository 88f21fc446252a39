/*
 * Login form that switches between an email-and-OTP layout and a password layout. onCreate binds
 * every view and gives each link or button a LoginClickListener carrying this activity and an
 * action index. The fields are public because helpers such as LoginClickListener and
 * VisibilityAnimatorListener work on the activity directly. setFormState records the mode and sets
 * panel visibility, clearing any field it hides. showProgress cross-fades the form and the
 * progress view.
 */
package com.syridex.student.common.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.syridex.student.R;

import compat.CompatActivity;

import app.login.LoginClickListener;
import app.login.LoginTask;
import app.login.VisibilityAnimatorListener;

public class LoginActivity extends CompatActivity {

    /**
     * Modes stored in mode. Modes 1 and 2 give the same layout in setFormState, so only code that
     * reads mode can tell them apart.
     */
    private static final int DEFAULT_STATE = 0;
    private static final int ENTER_PASSWORD_LOGIN = 1;
    private static final int ENTER_PASSWORD_FORGOT = 2;

    public View progressView;
    public View formView;
    public EditText emailInput;
    public View otpPanel;
    public EditText otpInput;
    public View passwordPanel;
    public EditText passwordInput;
    public View confirmPanel;
    public EditText confirmPasswordInput;
    public View newPasswordPanel;
    public EditText newPasswordInput;

    public TextView forgotPasswordLink;
    public TextView backToLoginLink;
    public Button loginButton;
    public Button resetPasswordButton;
    public Button sendOtpButton;

    /**
     * Starts null; nothing in this class assigns it.
     */
    public LoginTask state = null;
    public int mode = DEFAULT_STATE;
    /**
     * Comes from the "fragment" intent extra, defaulting to 0.
     */
    public int fragmentIndex;
    public SharedPreferences preferences;
    /**
     * Set to this in onCreate and handed to every click listener.
     */
    public LoginActivity self;

    /**
     * mode is stored before the switch, even for an unknown value. An unknown value then returns
     * after showing the email field, leaving every other view as it was, including the reset
     * button.
     */
    public static void setFormState(final LoginActivity loginActivity, final int showMode) {
        loginActivity.mode = showMode;

        loginActivity.emailInput.setVisibility(View.VISIBLE);

        switch (showMode) {
            // OTP entry: the email, OTP field and send button show, and the password fields and
            // login button are hidden and cleared.
            case DEFAULT_STATE: {
                loginActivity.forgotPasswordLink.setVisibility(View.VISIBLE);
                loginActivity.otpInput.setVisibility(View.VISIBLE);
                loginActivity.otpPanel.setVisibility(View.VISIBLE);
                loginActivity.sendOtpButton.setVisibility(View.VISIBLE);

                loginActivity.backToLoginLink.setVisibility(View.GONE);
                loginActivity.passwordPanel.setVisibility(View.GONE);
                hideField(loginActivity.passwordInput);

                loginActivity.confirmPanel.setVisibility(View.GONE);
                hideField(loginActivity.confirmPasswordInput);
                loginActivity.newPasswordPanel.setVisibility(View.GONE);
                hideField(loginActivity.newPasswordInput);

                loginActivity.loginButton.setVisibility(View.GONE);

                break;
            }

            case ENTER_PASSWORD_LOGIN:
            // Password entry: the login button and back link show, and the OTP field is cleared
            // along with every other panel.
            case ENTER_PASSWORD_FORGOT: {
                loginActivity.loginButton.setVisibility(View.VISIBLE);
                loginActivity.backToLoginLink.setVisibility(View.VISIBLE);
                loginActivity.forgotPasswordLink.setVisibility(View.GONE);

                loginActivity.passwordPanel.setVisibility(View.GONE);
                hideField(loginActivity.passwordInput);

                loginActivity.otpPanel.setVisibility(View.GONE);
                hideField(loginActivity.otpInput);
                loginActivity.confirmPanel.setVisibility(View.GONE);
                hideField(loginActivity.confirmPasswordInput);
                loginActivity.newPasswordPanel.setVisibility(View.GONE);
                hideField(loginActivity.newPasswordInput);

                loginActivity.sendOtpButton.setVisibility(View.GONE);

                break;
            }

            default:
                return;
        }

        // Reached only for the two known modes, so the reset button is hidden in both layouts.
        loginActivity.resetPasswordButton.setVisibility(View.GONE);
    }

    /**
     * Text is cleared before hiding, so a field that is shown again later does not bring back old
     * input.
     */
    public static void hideField(EditText editText) {
        editText.setText(null);
        editText.setVisibility(View.GONE);
    }

    /**
     * Visibility flips at once, and then alpha fades over the platform's short animation time.
     * Each listener gets the show flag and an index, 0 for the form and 1 for the progress view.
     */
    public final void showProgress(final boolean show) {
        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        formView.setVisibility(show ? View.GONE : View.VISIBLE);
        formView.animate().setDuration(shortAnimTime).alpha(show ? 0.0f : 1f).setListener(new VisibilityAnimatorListener(this, show, 0));

        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        progressView.animate().setDuration(shortAnimTime).alpha(show ? 1f : 0.0f).setListener(new VisibilityAnimatorListener(this, show, 1));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The starting layout comes from the XML. setFormState is not called here, so mode stays 0
        // until a listener changes it.
        setContentView(R.layout.activity_login);

        Intent intent = getIntent();
        fragmentIndex = intent.getIntExtra("fragment", 0);

        self = this;
        preferences = getSharedPreferences("SyridexStudent", Context.MODE_PRIVATE);

        emailInput = findViewById(R.id.email);

        otpPanel = findViewById(R.id.otp_panel);
        otpInput = findViewById(R.id.otp);

        passwordPanel = findViewById(R.id.password_panel);
        passwordInput = findViewById(R.id.login_password);

        confirmPanel = findViewById(R.id.confirm_password_panel);
        confirmPasswordInput = findViewById(R.id.confirm_password);

        newPasswordPanel = findViewById(R.id.new_password_panel);
        newPasswordInput = findViewById(R.id.new_password);

        backToLoginLink = findViewById(R.id.backToLoginLink);
        // Indices passed to LoginClickListener: 0 back, 1 forgot password, 2 show password, 3 send
        // OTP, 4 login, 5 reset password.
        backToLoginLink.setOnClickListener(new LoginClickListener(self, 0));

        forgotPasswordLink = findViewById(R.id.forgotPassword);
        forgotPasswordLink.setOnClickListener(new LoginClickListener(self, 1));

        // The show-password link is kept only as a local, because nothing in this class changes
        // its visibility.
        TextView showPasswordLink = findViewById(R.id.showPassword);
        showPasswordLink.setOnClickListener(new LoginClickListener(self, 2));

        sendOtpButton = findViewById(R.id.send_otp);
        sendOtpButton.setOnClickListener(new LoginClickListener(self, 3));

        loginButton = findViewById(R.id.login_button);
        loginButton.setOnClickListener(new LoginClickListener(self, 4));

        resetPasswordButton = findViewById(R.id.reset_password);
        resetPasswordButton.setOnClickListener(new LoginClickListener(self, 5));

        // These two must be bound before showProgress is called, or it fails on null views.
        formView = findViewById(R.id.login_form);
        progressView = findViewById(R.id.login_progress);
    }

}
