package app.api.manager;

/** Runs a connection manager's connected handling on its handler thread. */
public final class ConnectedRunnable implements Runnable {
  public final ApiConnectionManager connectionManager;

  public ConnectedRunnable(ApiConnectionManager connectionManager) {
    this.connectionManager = connectionManager;
  }

  @Override
  public final void run() {
    ApiConnectionManager.onConnectedCallback(connectionManager);
  }
}
