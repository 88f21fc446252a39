/*
 * Saves a push-messaging token for the signed-in user and starts a RegistrationTask thread for it,
 * either with a token passed in the intent or after fetching the current token from Firebase
 * Messaging. onHandleIntent runs on the IntentService worker thread: with a "token" extra it calls
 * registerFcmToken directly, otherwise it queues a FetchTokenTask on the messaging executor and
 * leaves the outcome to the success and failure listeners on the completion source's task.
 * registerFcmToken writes into a per-user preferences file, so the username must already be saved
 * in the app-wide preferences.
 */
package com.syridex.student.common.services;

import runnable.FetchTokenTask;

import callback.TokenFailureListener;

import worker.RegistrationTask;

import listener.TokenSuccessListener;

import core.AppHolder;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import app.task.Task;
import app.task.TaskCompletionSource;
import app.task.TaskExecutors;

import com.google.firebase.messaging.FirebaseMessaging;

public class FCMRegistrationService extends IntentService {

    public FCMRegistrationService() {
        // The string passed to the superclass names the IntentService worker thread.
        super("FCMRegistrationService");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        String token = intent.getStringExtra("token");
        if (token != null) {
            registerFcmToken(context, token);
        } else {
            FirebaseMessaging messaging;
            // Holding the FirebaseMessaging class lock serializes this instance lookup with any
            // other code that synchronizes on the same class.
            synchronized (FirebaseMessaging.class) {
                messaging = FirebaseMessaging.getInstance(AppHolder.getDefaultInstance());
            }
            // Fetch the current token on the messaging executor
            TaskCompletionSource source = new TaskCompletionSource();
            FetchTokenTask fetchTask = new FetchTokenTask(messaging, 8, source);
            messaging.executor.execute(fetchTask);
            Task tokenTask = source.task;
            // The success listener is registered without an executor, while failures are routed to
            // TaskExecutors.MAIN_THREAD.
            tokenTask.addOnSuccessListener(new TokenSuccessListener(context, '\0'));
            TokenFailureListener failureListener = new TokenFailureListener();
            tokenTask.addOnFailureListener(TaskExecutors.MAIN_THREAD, failureListener);
        }
    }

    public static void registerFcmToken(Context context, String token) {
        // The token is kept in a preferences file named by the username saved in "SyridexStudent",
        // so each user keeps their own token and flag.
        SharedPreferences preferences = context.getSharedPreferences("SyridexStudent", Context.MODE_PRIVATE);
        // The per-user file is looked up again on every call, so a changed username takes effect
        // with the next token.
        String username = preferences.getString("username", "");
        SharedPreferences userPreferences = context.getSharedPreferences(username, Context.MODE_PRIVATE);
        try {
            if (token != null) {
                Log.i("FCMRegistrationService", "FCM Registration Token: " + token);
                // The token is saved before the registration thread starts, so it stays stored
                // even if that thread later fails; apply() writes asynchronously.
                userPreferences.edit().putString("fcm_token", token).apply();
                new Thread(new RegistrationTask(context, token, userPreferences, 15)).start();
            } else {
                // A null token is turned into an exception so the catch block clears the
                // registered flag and logs the message.
                throw new Exception("Null FCM token received");
            }
        } catch (Exception e) {
            userPreferences.edit().putBoolean("fcm_token_registered", false).apply();
            Log.w("FCMRegistrationService", e.getMessage());
        }
    }
}
