// Stand-in for Firebase messaging's completion callback: finishes the envelope's source once the
// intent has been handled.
package callbacks;

import app.messaging.IntentEnvelope;
import app.task.Task;
import app.task.TaskCompleteListener;

public final class CompletionCallback implements TaskCompleteListener {
    public final IntentEnvelope envelope;

    public CompletionCallback(int kind, IntentEnvelope envelope) {
        this.envelope = envelope;
    }

    @Override
    public void onComplete(Task task) {
        envelope.taskSource.trySetResult(null);
    }
}
