/*
 * Launches a stored intent through a LifecycleHost, so the result comes back under the given
 * request code.
 */
package app.connect;

import android.content.Intent;

import app.api.manager.LifecycleHost;

/** Starts the intent for a result through a lifecycle fragment. */
public final class FragmentIntentListener extends IntentClickListener {
  public final Intent intent;
  public final LifecycleHost host;
  public final int requestCode;

  public FragmentIntentListener(Intent intent, LifecycleHost host, int requestCode) {
    this.intent = intent;
    this.host = host;
    this.requestCode = requestCode;
  }

  @Override
  public final void launch() {
    // With a null intent, launch does nothing.
    if (intent != null) {
      host.startActivityForResult(intent, requestCode);
    }
  }
}
