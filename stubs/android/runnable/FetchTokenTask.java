// Stand-in for Firebase messaging's token fetch: completes the source with the install's token.
package runnable;

import app.task.TaskCompletionSource;

import com.google.firebase.messaging.FirebaseMessaging;

public final class FetchTokenTask implements Runnable {
    public final FirebaseMessaging messaging;
    public final TaskCompletionSource source;

    public FetchTokenTask(FirebaseMessaging messaging, int kind, TaskCompletionSource source) {
        this.messaging = messaging;
        this.source = source;
    }

    @Override
    public void run() {
        source.setResult(FirebaseMessaging.tokenStore.getToken());
    }
}
