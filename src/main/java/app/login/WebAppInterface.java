/*
 * Exposes two methods to JavaScript in the main activity's web view. logout posts a runnable to
 * the UI thread and returns true at once. saveSelectedStudentId stores the parsed id as
 * current_student and tells StudentApi.
 */
package app.login;

import android.content.Context;
import android.webkit.JavascriptInterface;

import app.student.api.StudentApi;
import app.webview.WebViewActivity;

import com.syridex.student.common.activities.MainActivity;

final public class WebAppInterface {
    public final MainActivity activity;

    public WebAppInterface(MainActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public boolean logout() {
        this.activity.runOnUiThread(new ConfirmLogoutRunnable(11, this));
        // True only means the runnable was posted; the logout step itself runs later on the UI
        // thread.
        return true;
    }

    @JavascriptInterface
    public void saveSelectedStudentId(String studentIdStr) {
        WebViewActivity activity = this.activity;
        try {
            int studentId = Integer.parseInt(studentIdStr);
            Context context = activity.activity;
            // The selection is stored in the preferences file named after the logged-in user.
            context.getSharedPreferences(context.getSharedPreferences("SyridexStudent", Context.MODE_PRIVATE).getString("username", ""), Context.MODE_PRIVATE)
                    .edit().putInt("current_student", studentId).apply();
            StudentApi.onStudentSelected(activity.activity, studentId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
