package app.connect;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import app.api.manager.LifecycleHost;
import apkmanager.stringen.v1.StringDecoder;

/**
 * Dialog click listener that launches an {@link Intent} and then dismisses the dialog.
 */
public abstract class IntentClickListener implements DialogInterface.OnClickListener {

  /**
   * Build a click listener that launches the given {@link Intent} using
   * a {@link LifecycleHost}.
   */
  public static IntentClickListener forFragment(
      final LifecycleHost lifecycleHost,
      final Intent intent, int requestCode) {
    return new FragmentIntentListener(
        intent, lifecycleHost, requestCode);
  }

  /**
   * Build a click listener that launches the given {@link Intent} using
   * an {@link Activity}.
   */
  public static IntentClickListener forActivity(Activity activity,
      Intent intent, int requestCode) {
    return new ActivityIntentListener(intent, activity, requestCode);
  }

  public abstract void launch();

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    try {
      launch();
    } catch (ActivityNotFoundException e) {
      // Pick the log message depending on the build fingerprint.
      String message = StringDecoder._se_v1("").intern();
      String altMessage = StringDecoder._se_v1("").intern();
      String fingerprint = Build.FINGERPRINT;
      boolean matched = true == fingerprint.contains(StringDecoder._se_v1("").intern());
      String error = matched ? altMessage : message;
      Log.e(StringDecoder._se_v1("").intern(),
          error, e);
    } finally {
      dialog.dismiss();
    }
  }
}
