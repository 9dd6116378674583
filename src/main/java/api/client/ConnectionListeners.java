package api.client;

/** The listener types that a connection manager implements for its client. */
public final class ConnectionListeners {
  public interface ConnectionCallbacks extends ApiClient.ConnectionListener {}

  public interface ConnectionFailedListener extends ApiClient.FailureListener {}
}
