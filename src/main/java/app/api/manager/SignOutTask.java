/*
 * Pending task that resets the connection manager's service client with a session id. The id is
 * the client handle's class name plus a suffix from StringDecoder; the handle is read when run
 * executes, not when the task is built.
 */
package app.api.manager;

import apkmanager.stringen.v1.StringDecoder;

import app.connect.RemoteServiceClient;

/** Disconnects a signed-out client. */
public final class SignOutTask implements RemoteServiceClient.PendingTask {
  public final ApiConnectionManager connectionManager;

  public SignOutTask(ApiConnectionManager connectionManager) {
    this.connectionManager = connectionManager;
  }

  @Override
  public final void run() {
    ApiConnectionManager.getClient(connectionManager).setSessionIdAndReset(
        connectionManager.getClientHandle().getClass().getName() + StringDecoder._se_v1("").intern());
  }
}
