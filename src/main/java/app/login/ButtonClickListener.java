package app.login;

import android.content.DialogInterface;

/**
 * The code passed in is stored, but onClick never branches on it, so every code gives the same
 * close-only click.
 */
final public class ButtonClickListener implements DialogInterface.OnClickListener {
    public final int code;

    public ButtonClickListener(int code) {
        this.code = code;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // Nothing to do; the dialog just closes.
    }
}
