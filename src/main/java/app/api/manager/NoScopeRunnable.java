package app.api.manager;

import app.keys.Status2;

/** Reports that there was nothing to sign in for: no scopes were asked for. */
public final class NoScopeRunnable implements Runnable {
  public final ClientConnectionHandler connectionHandler;

  public NoScopeRunnable(ClientConnectionHandler connectionHandler) {
    this.connectionHandler = connectionHandler;
  }

  @Override
  public final void run() {
    ClientConnectionHandler.getConnectionCallbacks(connectionHandler).onFailure(new Status2(4));
  }
}
