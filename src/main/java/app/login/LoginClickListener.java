/*
 * Handles taps on the login screen, where the fixed action code picks the job. Codes 0 to 2 switch
 * the form state, 3 validates and starts a login, 4 requests a one-time code for an email, and any
 * other code validates and submits a password change. Each submitting branch clears old field
 * errors and stops at the first empty required field by marking it and moving focus there.
 * Otherwise it shows progress and then starts its background task.
 */
package app.login;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.syridex.student.R;
import com.syridex.student.common.activities.LoginActivity;

public final class LoginClickListener implements View.OnClickListener {
	/**
	 * Selects the branch in onClick; every value other than 0 to 4 falls to the password-change
	 * branch.
	 */
	public final int action;
	public final LoginActivity activity;

	public LoginClickListener(LoginActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		View v;
		boolean cancel = false;
		LoginActivity activity = this.activity;
		switch (action) {
			case 0:
				LoginActivity.setFormState(activity, 0);
				break;
			case 1:
				LoginActivity.setFormState(activity, 1);
				break;
			case 2:
				LoginActivity.setFormState(activity, 2);
				break;
			case 3: {
				// A login task is already running
				if (activity.state != null) {
					return;
				}
				activity.emailInput.setError(null);
				activity.otpInput.setError(null);
				activity.passwordInput.setError(null);
				String email = activity.emailInput.getText().toString();
				// Which of otp or passcode is required depends on activity.mode: mode 0 needs the
				// code, mode 1 the passcode, and any other mode only the email.
				String otp = activity.otpInput.getText().toString();
				String passcode = activity.passwordInput.getText().toString();
				cancel = false;
				v = null;
				// Checks run in order and stop at the first failure, so at most one field is
				// marked; v is set whenever cancel is, so requestFocus below always has a target.
				if (TextUtils.isEmpty(email)) {
					 activity.emailInput.setError(activity.getString(R.string.error_field_required));
					 v = activity.emailInput;
					 cancel = true;
				} else if (activity.mode == 0 && TextUtils.isEmpty(otp)) {
					 activity.otpInput.setError(activity.getString(R.string.error_field_required));
					 v = activity.otpInput;
					 cancel = true;
				} else if (activity.mode == 1 && TextUtils.isEmpty(passcode)) {
					 activity.passwordInput.setError(activity.getString(R.string.error_field_required));
					 v = activity.passwordInput;
					 cancel = true;
				}
				if (cancel) {
					 v.requestFocus();
				} else {
					 activity.showProgress(true);
					 // The task is stored in activity.state before it runs, and that non-null
					 // value is what makes later clicks return early; it starts through execute
					 // rather than the thread pool the other two tasks use.
					 activity.state = new LoginTask(activity,
							email,
							otp,
							passcode
					 );
					 activity.state.execute(new Void[]{null});
				}
				break;
			}
			case 4: {
				activity.emailInput.setError(null);
				String email = activity.emailInput.getText().toString();
				if (TextUtils.isEmpty(email)) {
					 activity.emailInput.setError(activity.getString(R.string.error_field_required));
					 activity.emailInput.requestFocus();
				} else {
					 activity.showProgress(true);
					 // Only the email is needed here, and the task runs on the shared thread pool.
					 new OtpAndRouteTask(activity, email)
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				}
				break;
			}
			default:
				activity.emailInput.setError(null);
				activity.passwordInput.setError(null);
				activity.confirmPasswordInput.setError(null);
				activity.newPasswordInput.setError(null);
				String email = activity.emailInput.getText().toString();
				String password = activity.passwordInput.getText().toString();
				String passwordConfirm = activity.confirmPasswordInput.getText().toString();
				String newPassword = activity.newPasswordInput.getText().toString();
				cancel = false;
				v = null;
				if (TextUtils.isEmpty(email)) {
					activity.emailInput.setError(activity.getString(R.string.error_field_required));
					cancel = true;
					v = activity.emailInput;
				} else if (TextUtils.isEmpty(password)) {
					activity.passwordInput.setError(activity.getString(R.string.error_field_required));
					cancel = true;
					v = activity.passwordInput;
				} else if (TextUtils.isEmpty(passwordConfirm)) {
					activity.confirmPasswordInput.setError(activity.getString(R.string.error_field_required));
					cancel = true;
					v = activity.confirmPasswordInput;
				} else if (TextUtils.isEmpty(newPassword)) {
					activity.newPasswordInput.setError(activity.getString(R.string.error_field_required));
					cancel = true;
					v = activity.newPasswordInput;
				}
				// The match test runs only when all four fields are filled, so an empty field is
				// reported before a mismatch; for example confirm "abc" and new "abd" marks
				// newPasswordInput with the mismatch error.
				if (!cancel && !passwordConfirm.equals(newPassword)) {
					activity.newPasswordInput.setError(activity.getString(R.string.error_passcode_don_t_match));
					cancel = true;
					v = activity.newPasswordInput;
				}
				if (cancel) {
					v.requestFocus();
				} else {
					activity.showProgress(true);
					new ChangePasswordTask(activity, email, password, passwordConfirm, newPassword)
							.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
				}
				break;
		}
	}
}
