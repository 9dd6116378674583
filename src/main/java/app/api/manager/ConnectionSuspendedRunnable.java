package app.api.manager;

/** Runs a connection manager's suspension handling on its handler thread. */
public final class ConnectionSuspendedRunnable implements Runnable {
  public final ApiConnectionManager connectionManager;
  public final int cause;

  public ConnectionSuspendedRunnable(ApiConnectionManager connectionManager, int cause) {
    this.connectionManager = connectionManager;
    this.cause = cause;
  }

  @Override
  public final void run() {
    ApiConnectionManager.retryConnect(connectionManager, cause);
  }
}
