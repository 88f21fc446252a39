// Stand-in for AppCompat's AppCompatActivity (with androidx.activity's back-press dispatcher):
// a framework Activity whose back press runs the callback added to its dispatcher.
package compat;

import android.app.Activity;

public class CompatActivity extends Activity {
    private final BackPressDispatcher dispatcher = new BackPressDispatcher();

    public BackPressDispatcher getDispatcher() {
        return dispatcher;
    }

    @Override
    public void onBackPressed() {
        if (dispatcher.callback != null) {
            dispatcher.callback.handleOnBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
