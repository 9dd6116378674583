/*
 * Launches a stored intent from an activity, so the answer returns to that activity's
 * onActivityResult under the given request code.
 */
package app.connect;

import android.app.Activity;
import android.content.Intent;

/** Starts the intent for a result from an activity. */
public final class ActivityIntentListener extends IntentClickListener {
  public final Intent intent;
  public final Activity activity;
  public final int requestCode;

  public ActivityIntentListener(Intent intent, Activity activity, int requestCode) {
    this.intent = intent;
    this.activity = activity;
    this.requestCode = requestCode;
  }

  @Override
  public final void launch() {
    // With a null intent, launch does nothing.
    if (intent != null) {
      activity.startActivityForResult(intent, requestCode);
    }
  }
}
