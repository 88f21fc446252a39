// Stand-in for the material library's Snackbar: shows the text as a short Toast.
package message;

import android.view.View;
import android.widget.Toast;

public final class BarMessage {
    public final Toast toast;

    private BarMessage(Toast toast) {
        this.toast = toast;
    }

    public static BarMessage make(View view, CharSequence text) {
        return new BarMessage(Toast.makeText(view.getContext(), text, Toast.LENGTH_SHORT));
    }

    public void show() {
        toast.show();
    }
}
