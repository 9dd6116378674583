package app.api.manager;

import android.os.Bundle;

/** Told when a client's connection comes up or is suspended. */
public interface CallbackListener {
  void onConnected(Bundle connectionHint);

  void onConnectionSuspended(int cause);
}
