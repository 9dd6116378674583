package app.location;

import android.os.IInterface;

/** Receives the outcome of a location-service call. */
public interface ConnectResponse extends IInterface {
  default void onCallback(RemoteCallback result) {}

  default void onFinished() {}
}
