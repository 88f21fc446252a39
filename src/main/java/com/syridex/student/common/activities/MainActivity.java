/*
 * Main web view screen that loads "/" and exposes WebAppInterface to page scripts as "Android".
 * One exact bus-tracking URL is caught and opens LocationActivity natively instead of loading in
 * the page. On creation it reads per-user preferences to decide whether to start
 * FCMRegistrationService. On API 23 and later it first asks for phone-state permission.
 */
package com.syridex.student.common.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.syridex.student.common.services.FCMRegistrationService;
import com.syridex.student.parent.activities.LocationActivity;

import app.login.WebAppInterface;

import app.webview.WebViewActivity;

import util.ContextHelper;

public class MainActivity extends WebViewActivity {

    @Nullable
    @Override
    public final String getStartPath() {
        return "/";
    }

    @Override
    public final boolean handleUrl(String url) {
        // Only an exact string match is intercepted. Any other URL, including one with a query or
        // fragment, goes to the base handling.
        if (url.equals("https://app.example/parent/track/bus/")) {
            startActivity(new Intent(activity, LocationActivity.class));
            return true;
        }

        return super.handleUrl(url);
    }

    @Override
    public final void configureWebView() {
        webView.addJavascriptInterface(
                new WebAppInterface(this),
                "Android"
        );
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The username saved in the shared "SyridexStudent" preferences names a per-user preferences
        // file. It is empty when no username is saved.
        String username = activity
                .getSharedPreferences("SyridexStudent", Context.MODE_PRIVATE)
                .getString("username", "");

        // With no saved username, the empty string becomes the preferences file name.
        SharedPreferences sharedPreferences = getSharedPreferences(
                username,
                Context.MODE_PRIVATE
        );

        String senderId = sharedPreferences.getString("fcm_sender_id", null);
        boolean registered = sharedPreferences.getBoolean("fcm_token_registered", false);

        // The service is skipped only when the stored sender id equals that literal and
        // registration is recorded. For example, a null sender id (nothing saved) always starts
        // it.
        if (!"YOUR_FCM_SENDER_ID".equals(senderId) || !registered) {
            Intent intent;

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
                intent = new Intent(activity, FCMRegistrationService.class);

            else {
                String permission = "android.permission.READ_PHONE_STATE";

                // A nonzero result means the permission is not granted. The request is made and
                // this call returns without starting the service.
                if (ContextHelper.checkPhoneStatePermission(MainActivity.this) != 0) {
                    ContextHelper.requestPermissions(MainActivity.this, new String[]{permission});
                    return;
                }

                intent = new Intent(activity, FCMRegistrationService.class);
            }

            startService(intent);
        }

    }

}
