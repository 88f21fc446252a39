package app.messaging;

import android.content.Intent;

import async.TaskSource;

/**
 * Pairs an intent with a TaskSource created fresh for each envelope.
 */
public final class IntentEnvelope {
  public final Intent intent;
  public final TaskSource taskSource = new TaskSource();

  public IntentEnvelope(Intent intent) {
    this.intent = intent;
  }
}
