/*
 * Handles both buttons of LoginTask's connection-error dialog. Action 0 (Try Again) moves focus to
 * the login activity's email input, and any other action (Exit) finishes that activity.
 */
package app.login;

import android.content.DialogInterface;

final public class RetryDialogListener implements DialogInterface.OnClickListener {
    public final int action;
    public final LoginTask owner;

    public RetryDialogListener(LoginTask loginTask, int action) {
        this.action = action;
        this.owner = loginTask;
    }

    public final void onClick(DialogInterface dialog, int which) {
        switch (this.action) {
            case 0:
                this.owner.activity.emailInput.requestFocus();
                return;
            default:
                this.owner.activity.finish();
                return;
        }
    }
}
