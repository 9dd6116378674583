/*
 * Binder interface through which the broker reports a status code together with a service binder,
 * a bundle or a resolution result.
 */
package app.connect;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

/** The broker's answers to a service request. */
public interface ServiceCallbacks extends IInterface {
  void onPostInitComplete(int statusCode, IBinder service, Bundle data);

  void onBundleReceived(int statusCode, Bundle data);

  void onServiceLinked(int statusCode, IBinder service, ResolutionResult result);
}
