package app.api.manager;

import app.keys.Status2;

/** Told when a client's connection fails. */
public interface FailedListener {
  void onConnectionFailed(Status2 result);
}
