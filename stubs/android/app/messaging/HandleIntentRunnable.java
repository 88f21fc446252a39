// Stand-in for Firebase messaging's bound-intent runnable: handles the intent, then completes
// the source.
package app.messaging;

import android.content.Intent;

import app.task.TaskCompletionSource;

public final class HandleIntentRunnable implements Runnable {
    public final MessagingService service;
    public final Intent intent;
    public final TaskCompletionSource source;

    public HandleIntentRunnable(MessagingService service, Intent intent, TaskCompletionSource source, int kind) {
        this.service = service;
        this.intent = intent;
        this.source = source;
    }

    @Override
    public void run() {
        try {
            service.handleIntent(intent);
        } finally {
            source.setResult(null);
        }
    }
}
