/*
 * Base screen that shows a portal page in a WebView and decides where each navigation goes.
 * onCreate wires back handling, shows a progress dialog and copies the saved session and CSRF
 * cookies into the WebView cookie store. It then enables JavaScript and DOM storage, lets the
 * subclass adjust settings and loads the portal origin plus getStartPath. AppWebViewClient calls
 * handleUrl for every navigation and hides the dialog when a page finishes.
 */
package app.webview;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.syridex.student.common.activities.StartActivity;

import compat.CompatActivity;

import storage.CookiePersistence;

public abstract class WebViewActivity extends CompatActivity {
    public WebView webView;
    public WebViewActivity activity;

    public ProgressDialog progressDialog;

    /**
     * Returns true when the WebView must not load the URL. Login URLs restart StartActivity and
     * close this screen, https URLs on the portal host load in place, and anything else, such as a
     * mailto link, goes to an outside app.
     */
    public boolean handleUrl(String str) {
        try {
            if (str.startsWith("https://portal.example/login/")) {
                startActivity(new Intent(this.activity, StartActivity.class));
                finish();
                return true;
            } else if (isPortalUrl(str)) {
                return false;
            } else {
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
                return true;
            }
        } catch (Exception e) {
            // If starting an activity throws, for example when no app handles the VIEW intent, the
            // WebView loads the URL itself; PDF data URLs fail without a log line.
            if (!str.startsWith("data:application/pdf")) {
                Log.w("WebViewActivity", "Error loading " + str);
            }
            return false;
        }
    }

    private static boolean isPortalUrl(String str) {
        Uri uri = Uri.parse(str);
        return "https".equalsIgnoreCase(uri.getScheme()) && "portal.example".equalsIgnoreCase(uri.getHost());
    }

    public abstract void configureWebView();

    public abstract String getStartPath();

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getDispatcher().addCallback(this, new WebBackCallback(this));
        setContentView(2131492896);
        // This is set before the dialog and handleUrl use it.
        this.activity = this;
        SharedPreferences prefs = getSharedPreferences("SyridexStudent", Context.MODE_PRIVATE);
        this.progressDialog = new ProgressDialog(this.activity);
        this.progressDialog.setMessage("Processing");
        this.progressDialog.show();
        this.webView = findViewById(2131296304);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(this.webView, true);
        // The cookies are written before loadUrl so the first request already carries them.
        cookieManager.setCookie("https://portal.example", CookiePersistence.readCookie(prefs, "sessionid").toString());
        cookieManager.setCookie("https://portal.example", CookiePersistence.readCookie(prefs, "csrftoken").toString());
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(false);
        // This runs after the default settings so a subclass can override them, and before the
        // clients are set and the first page loads.
        configureWebView();
        this.webView.setWebViewClient(new AppWebViewClient(this));
        this.webView.setWebChromeClient(new WebChromeClient());

        this.webView.loadUrl("https://portal.example" + getStartPath());
    }

    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        // The home (up) item closes the activity. All other items go to the base class.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
