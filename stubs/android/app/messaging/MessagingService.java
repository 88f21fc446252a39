// Stand-in for Firebase messaging's EnhancedIntentService: a Service that handles each intent,
// started or bound, on its own executor.
package app.messaging;

import android.app.Service;
import android.content.Intent;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class MessagingService extends Service {
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public abstract void handleIntent(Intent intent);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        executor.execute(() -> handleIntent(intent));
        return START_NOT_STICKY;
    }
}
