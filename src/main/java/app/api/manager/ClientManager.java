package app.api.manager;

import com.google.android.gms.common.api.Status;

/** Turns the status a call failed with into the exception its task fails with. */
public interface ClientManager {
  Exception toException(Status status);
}
