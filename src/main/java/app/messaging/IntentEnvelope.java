package app.messaging;

import android.content.Intent;

import app.task.TaskCompletionSource;

/**
 * Pairs an intent with a TaskCompletionSource created fresh for each envelope.
 */
public final class IntentEnvelope {
  public final Intent intent;
  public final TaskCompletionSource taskSource = new TaskCompletionSource();

  public IntentEnvelope(Intent intent) {
    this.intent = intent;
  }
}
