// Stand-in for Firebase's FirebaseMessagingService: passes message intents to onMessageReceived
// and new tokens to onNewToken.
package com.google.firebase.messaging;

import android.content.Intent;
import android.os.IBinder;

import app.messaging.MessageBinder;
import app.messaging.MessagingService;

import messaging.IncomingMessage;

import shared.ServiceBridge;

public class FirebaseMessagingService extends MessagingService {
    @Override
    public IBinder onBind(Intent intent) {
        return new MessageBinder(new ServiceBridge(this));
    }

    @Override
    public void handleIntent(Intent intent) {
        if ("com.google.firebase.MESSAGING_EVENT".equals(intent.getAction())) {
            onMessageReceived(new IncomingMessage(intent.getExtras()));
        } else if ("com.google.firebase.messaging.NEW_TOKEN".equals(intent.getAction())) {
            onNewToken(intent.getStringExtra("token"));
        }
    }

    /** A message arrived. */
    public void onMessageReceived(IncomingMessage message) {
    }

    /** The install's token changed. */
    public void onNewToken(String token) {
    }
}
