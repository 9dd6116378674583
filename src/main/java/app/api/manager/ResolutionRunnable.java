package app.api.manager;

import android.app.Activity;
import android.app.PendingIntent;

import app.connect.Preconditions;
import app.keys.Status2;

import com.google.android.gms.common.api.GoogleApiActivity;

/**
 * Starts resolving a connection failure while the callback's activity is started: the failure's
 * own resolution, else the error dialog, else the failure is reported as it is.
 */
public final class ResolutionRunnable implements Runnable {
  public final ResolutionCallback callback;
  public final ConnectRequest request;

  public ResolutionRunnable(ResolutionCallback callback, ConnectRequest request) {
    this.callback = callback;
    this.request = request;
  }

  @Override
  public final void run() {
    if (!callback.started) {
      return;
    }
    Status2 status = request.getStatus();
    Activity activity = callback.b();
    if (status.hasResolution()) {
      callback.a.startActivityForResult(
          GoogleApiActivity.a(activity, (PendingIntent) Preconditions.checkNotNull(status.getResolution()),
              request.getRequestCode(), false),
          1);
      return;
    }
    if (callback.availability.isUserResolvable(status.getStatusCode())) {
      callback.availability.showErrorDialogForFragment(activity, callback.a, status.getStatusCode(), 2, callback);
      return;
    }
    ResolutionCallback.reportError(callback, status, request.getRequestCode());
  }
}
