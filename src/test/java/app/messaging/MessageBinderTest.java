/*
 * Binds a messaging service, hands its binder a push intent wrapped in an envelope, and checks
 * three things. The service's onMessageReceived runs on a thread other than the test's. It sees
 * only the plain extras as data. The envelope's task then completes successfully.
 */
package app.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.util.Map;

import messaging.IncomingMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageBinderTest {
    /**
     * Records the data map and the calling thread so the test can check both after the
     * asynchronous hand-off.
     */
    public static class RecordingService extends FirebaseMessagingService {
        /**
         * Volatile because the fields are written on the service's thread and read on the test
         * thread.
         */
        volatile Map<String, String> data;
        volatile Thread thread;

        @Override
        public void onMessageReceived(IncomingMessage message) {
            data = message.getData();
            thread = Thread.currentThread();
        }
    }

    @Test
    public void boundIntentIsHandledOnTheServiceExecutorThenTheEnvelopeCompletes() throws Exception {
        RecordingService service = Robolectric.buildService(RecordingService.class).create().get();
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("asset", "Bus 11").putExtra("gcm.notification.title", "Hello");
        IntentEnvelope envelope = new IntentEnvelope(push);
        ((MessageBinder) service.onBind(push)).bindIntent(envelope);
        // Polls up to 250 times at 20 ms, about five seconds in all, for the envelope's task to
        // complete.
        for (int i = 0; i < 250 && !envelope.taskSource.task.complete; i++) {
            Thread.sleep(20);
        }
        assertTrue(envelope.taskSource.task.isSuccessful());
        // The notification title extra is absent, so only plain extras such as asset reach the
        // data map.
        assertEquals(Map.of("asset", "Bus 11"), service.data);
        assertNotSame(Thread.currentThread(), service.thread);
    }
}
