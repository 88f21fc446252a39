/*
 * For action 11 only, builds and shows a Yes/No logout dialog on the activity of the
 * WebAppInterface passed as target. Its Yes button gets a DialogActionListener with action 0 on
 * that same interface, and its No button carries only a label.
 */
package app.login;

import compat.DialogParams;

import dialog.DialogBuilder;

/**
 * Work posted to the UI thread: 11 asks a WebAppInterface's user to confirm the logout.
 */
public final class ConfirmLogoutRunnable implements Runnable {
    public final int action;
    public final Object target;

    public ConfirmLogoutRunnable(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        // Any other action code does nothing, and target is cast only inside this branch.
        if (action == 11) {
            WebAppInterface webAppInterface = (WebAppInterface) target;
            DialogBuilder builder = new DialogBuilder(webAppInterface.activity);
            DialogParams params = builder.params;
            params.title = "Logout";
            params.message = "Do you want to log out?";
            builder.setPositiveButton("Yes", new DialogActionListener(0, webAppInterface));
            params.negativeButtonText = "No";
            builder.create().show();
        }
    }
}
