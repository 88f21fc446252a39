/*
 * Hands the WebView's navigation and page-finished events to the owning activity: both URL-loading
 * overloads defer to handleUrl, where true keeps the WebView from loading.
 */
package app.webview;

import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class AppWebViewClient extends WebViewClient {
    public final WebViewActivity activity;

    public AppWebViewClient(WebViewActivity webViewActivity) {
        this.activity = webViewActivity;
    }

    public final void onPageFinished(WebView webView, String str) {
        this.activity.progressDialog.hide();
    }

    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        // The request form reduces to its URL string, so both overloads share one set of rules.
        String url = request.getUrl().toString();
        return this.activity.handleUrl(url);
    }

    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        return this.activity.handleUrl(str);
    }
}
