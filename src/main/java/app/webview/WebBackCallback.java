package app.webview;

import compat.BackPressCallback;

/**
 * Back on a web screen goes back in the web view's history, else closes the screen.
 */
public final class WebBackCallback extends BackPressCallback {
    public final WebViewActivity activity;

    public WebBackCallback(WebViewActivity activity) {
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
