package app.api.manager;

import android.os.Bundle;

import app.connect.IAccountAccessor;
import app.keys.Status2;

import java.util.Set;

/**
 * The callbacks of a connection attempt; each user overrides the ones it takes part in.
 */
public interface ConnectionCallbacks extends CallbackListener {
  @Override
  default void onConnected(Bundle connectionHint) {}

  @Override
  default void onConnectionSuspended(int cause) {}

  default void onConnected(IAccountAccessor accountAccessor, Set scopes) {}

  default void onSuspended(int cause) {}

  default void onFailure(Status2 result) {}

  default void onPackageUnavailable() {}
}
