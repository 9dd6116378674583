package app.api.manager;

import api.client.StatusException;

import com.google.android.gms.common.api.Status;

/** Fails tasks with a {@link StatusException} that carries the status. */
public final class DefaultClientManager implements ClientManager {
  @Override
  public final Exception toException(Status status) {
    return new StatusException(status);
  }
}
