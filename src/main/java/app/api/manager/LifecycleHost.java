package app.api.manager;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.internal.LifecycleCallback;

/** A headless fragment that keeps lifecycle callbacks by name for its activity. */
public interface LifecycleHost {
  void addCallback(String callbackName, LifecycleCallback callback);

  LifecycleCallback getCallback(String callbackName, Class callbackType);

  Activity getHostActivity();

  void startActivityForResult(Intent intent, int requestCode);
}
