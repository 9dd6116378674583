package api.client;

/** A client of one or more Apis, with the listener types its connections take. */
public abstract class ApiClient {
  public interface ConnectionCallbacks extends app.api.manager.ConnectionCallbacks {}

  public interface ConnectionListener extends ConnectionCallbacks {}

  public interface OnConnectionFailedListener extends app.api.manager.ConnectionFailedListener {}

  public interface FailureListener extends OnConnectionFailedListener {}
}
