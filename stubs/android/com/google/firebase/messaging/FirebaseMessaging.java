// Stand-in for Firebase's FirebaseMessaging: one instance per app, fetching the token on its own
// executor.
package com.google.firebase.messaging;

import core.AppHolder;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import support.ServiceRegistry;

public final class FirebaseMessaging {
    public static final ServiceRegistry tokenStore = new ServiceRegistry();
    private static FirebaseMessaging instance;

    public final AppHolder app;
    public final Executor executor = Executors.newSingleThreadExecutor();

    private FirebaseMessaging(AppHolder app) {
        this.app = app;
    }

    public static synchronized FirebaseMessaging getInstance(AppHolder app) {
        // A later app argument is ignored; Firebase keeps one instance per app.
        if (instance == null) {
            instance = new FirebaseMessaging(app);
        }
        return instance;
    }
}
