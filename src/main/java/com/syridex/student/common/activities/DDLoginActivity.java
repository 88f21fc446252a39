/*
 * Web view screen that builds its start path from the "token" and "excess" intent extras and
 * exposes LoginWebBridge to page scripts under the name "Android".
 */
package com.syridex.student.common.activities;

import android.content.Intent;

import androidx.annotation.Nullable;

import app.login.LoginWebBridge;

import app.webview.WebViewActivity;

public class DDLoginActivity extends WebViewActivity {

    @Nullable
    @Override
    public final String getStartPath() {
        Intent intent = getIntent();

        String token = intent.getStringExtra("token");

        // With no token the start path is null. Otherwise excess defaults to 1, so token abc gives
        // /list-device-delete-login/abc/android/?excess=1.
        if (token == null)
            return null;

        int excess = intent.getIntExtra("excess", 1);

        return "/list-device-delete-login/__tph__/android/?excess=__eph__"
                .replace("__tph__", token)
                .replace("__eph__", String.valueOf(excess));
    }

    @Override
    public final void configureWebView() {
        webView.addJavascriptInterface(new LoginWebBridge(DDLoginActivity.this), "Android");
    }

}
