/*
 * Binder that lets only callers with this process's UID hand an IntentEnvelope to
 * MessagingService. bindIntent runs a HandleIntentRunnable on the service's executor with a new
 * TaskCompletionSource. When that task completes, a CompletionCallback tied to the envelope runs
 * on a new AppExecutor.
 */
package app.messaging;

import android.content.Intent;
import android.os.Binder;
import android.util.Log;

import app.task.TaskCompletionSource;
import base.AppExecutor;

import callbacks.CompletionCallback;
import shared.ServiceBridge;

public final class MessageBinder extends android.os.Binder {
  public final ServiceBridge service;

  public MessageBinder(ServiceBridge messagingService) {
    this.service = messagingService;
  }

  public final void bindIntent(IntentEnvelope intentEnvelopee) {
    // Calls from another UID are rejected before any work is queued.
    if (Binder.getCallingUid() != android.os.Process.myUid()) {
      throw new SecurityException("Binding only allowed within app");
    }
    if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
      Log.d("FirebaseMessaging", "service received new intent via bind strategy");
    }
    Intent intent = intentEnvelopee.intent;
    MessagingService handler = (MessagingService) this.service.target;
    TaskCompletionSource taskSource = new TaskCompletionSource();
    HandleIntentRunnable runnable=new HandleIntentRunnable(handler, intent, taskSource, 1);
    handler.executor.execute(runnable);

    AppExecutor executor = new AppExecutor(1);
    CompletionCallback callback = new CompletionCallback(6, intentEnvelopee);
    taskSource.task.addCompleteListener(executor, callback);

  }
}
