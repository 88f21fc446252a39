package androidx.fragment.app;

import app.webview.WebViewActivity;

import compat.BackPressCallback;

/**
 * Back on a web screen goes back in the web view's history, else closes the screen.
 */
public final class x_2 extends BackPressCallback {
    public final WebViewActivity activity;

    public x_2(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        if (activity.webView.canGoBack()) {
            activity.webView.goBack();
        } else {
            activity.finish();
        }
    }
}
